/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.WeiboShareSDK. Its IWeiboShareAPI answers
 * as a device without the Weibo app: not installed, and nothing is registered or sent.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboShareException;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppInstalled() {
                return false;
            }

            @Override
            public boolean checkEnvironment(boolean showDownloadDialog) throws WeiboShareException {
                throw new WeiboShareException("Weibo is not installed");
            }

            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean sendRequest(SendMessageToWeiboRequest request) {
                return false;
            }
        };
    }
}
