/*
 * Declares three parameterless requests: fresh news, initial launch data, and loading more.
 */
package com.telnenex.domain.interactor.in;

public interface PullRefreshInteractor {

    void requestNewsData();

    void initLanuchData();

    void requestMoreData();
}
