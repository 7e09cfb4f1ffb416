/*
 * Stand-in for the QQ open SDK's com.tencent.connect.auth.QQToken (the session a Tencent object holds).
 */
package com.tencent.connect.auth;

public class QQToken {
    public String accessToken;
    public String openId;
}
