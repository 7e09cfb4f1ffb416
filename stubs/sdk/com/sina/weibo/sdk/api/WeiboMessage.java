/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.WeiboMessage (the shared message).
 */
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
