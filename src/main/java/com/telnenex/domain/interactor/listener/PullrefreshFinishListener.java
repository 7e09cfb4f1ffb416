/*
 * Receives the results of refresh, initial launch load and load-more; each success hands back a
 * NewsCover list, and each failure hands back an int error code.
 */
package com.telnenex.domain.interactor.listener;

import com.telnenex.model.entity.NewsCover;

import java.util.List;

public interface PullrefreshFinishListener {

    void onRequestSuccess(List<NewsCover> newsCovers);

    void onRequestFailed(int errorCode);

    void onInitLanuchDataSuccess(List<NewsCover> newsCovers);

    void onInitLanuchDataFailed(int errorCode);

    void onLoadMoreSuccess(List<NewsCover> newsCovers);

    void onLoadMoreFailed(int errorCode);
}
