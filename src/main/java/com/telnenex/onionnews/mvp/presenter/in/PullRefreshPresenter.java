/*
 * Declares the calls a pull-to-refresh list makes for initial, refreshed and further news.
 */
package com.telnenex.onionnews.mvp.presenter.in;

/**
 * 上拉刷新的Presenter层
 */
public interface PullRefreshPresenter {
    /**
     * 发送初始化加载控件的数据
     */
    void initLanuchData();

    void requestNewsData();

    void requestMoreData();
}
