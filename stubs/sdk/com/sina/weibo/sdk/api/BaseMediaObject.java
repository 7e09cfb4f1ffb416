/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.BaseMediaObject (what a Weibo message carries).
 */
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}
