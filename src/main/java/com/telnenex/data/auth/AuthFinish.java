/*
 * Receives the outcome of an asynchronous authentication request, success or failure.
 */
package com.telnenex.data.auth;

public interface AuthFinish {
    public void onSuccess(Object result);
    public void onFailed(Object errMsg);
}
