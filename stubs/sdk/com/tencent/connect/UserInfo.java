/*
 * Stand-in for the QQ open SDK's com.tencent.connect.UserInfo (fetches the signed-in QQ user's
 * profile). QQ's servers can't be reached here, so the request ends in the listener's onError.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "QQ user info is not available", "no QQ service on this device"));
    }
}
