/*
 * Stand-in for the QQ open SDK's com.tencent.tauth.Tencent (QQ sign-in and sharing to QQ and
 * Qzone). It answers as a device without the QQ app: sign-in and shares end in the listener's
 * onError, and it makes no token; only a token the caller sets itself is kept.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * expiresIn is ignored in this stub, so a session set here never expires; the QQ SDK keeps an
     * expiry time from it.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    public String getAccessToken() {
        return token.accessToken;
    }

    public String getOpenId() {
        return token.openId;
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token.accessToken != null && token.openId != null;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        notInstalled(listener);
    }

    public void logout(Context context) {
        token.accessToken = null;
        token.openId = null;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    /** No request ever went to the QQ app, so there is no result to hand over. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void notInstalled(IUiListener listener) {
        listener.onError(new UiError(-6, "QQ is not installed", "no QQ app on this device"));
    }
}
