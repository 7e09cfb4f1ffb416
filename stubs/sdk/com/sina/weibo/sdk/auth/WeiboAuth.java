/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.WeiboAuth (authorisation on Weibo's web page).
 * Weibo can't be reached here, so the authorisation ends in onWeiboException and makes no token.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboAuth {
    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
    }

    public void anthorize(WeiboAuthListener listener) {
        listener.onWeiboException(new WeiboException("Weibo authorisation page is not reachable"));
    }
}
