/*
 * Reports pull-to-refresh results back to the list: initial, refresh and load-more each have a
 * success callback with news covers and a failure callback with an error code.
 */
package com.telnenex.onionnews.mvp.view;

import com.telnenex.model.entity.NewsCover;

import java.util.List;

public interface PullRefershView {

    void onRefreshSuccess(List<NewsCover> mNewsCoverList);
    void onRefreshFailed(int errorCode);
    void onLoadMoreSuccess(List<NewsCover> mNewsCoverList);
    void onLoadMoreFailed(int errorCode);
    void onInitLaunchDataSuccess(List<NewsCover> mPullableList);
    void onInitLanuchDataFailed(int errorCode);
}
