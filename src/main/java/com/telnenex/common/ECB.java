/*
 * Callback contract: implementers receive a result object on either success or failure.
 */
package com.telnenex.common;

/**
 * 回调
 */
public interface  ECB{
    public abstract void onSuccess(Object result);
    public abstract void onFailed(Object result);
}
