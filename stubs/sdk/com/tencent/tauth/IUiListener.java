/*
 * Stand-in for the QQ open SDK's com.tencent.tauth.IUiListener (Tencent's callback for sign-in,
 * user info and shares). Only the members the app calls.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
