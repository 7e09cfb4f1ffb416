/*
 * Carries the result or error of a DataGate-style data request.
 */
package com.telnenex.data.manager;

public interface CallBack {
    void OnSuccess(Object data);
    void OnFailed(Object error);
}
