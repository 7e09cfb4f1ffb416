/*
 * Stand-in for the QQ open SDK's com.tencent.connect.auth.QQToken (the session a Tencent object holds).
 */
package com.tencent.connect.auth;

public class QQToken {
    public final String appId;
    public String accessToken;
    public String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
