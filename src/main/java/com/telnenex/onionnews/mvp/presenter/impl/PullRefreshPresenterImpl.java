package com.telnenex.onionnews.mvp.presenter.impl;

import android.content.Context;

import com.telnenex.domain.interactor.impl.PullRefreshInteractorImpl;
import com.telnenex.domain.interactor.in.PullRefreshInteractor;
import com.telnenex.domain.interactor.listener.PullrefreshFinishListener;
import com.telnenex.model.entity.NewsCover;
import com.telnenex.onionnews.mvp.presenter.in.PullRefreshPresenter;
import com.telnenex.onionnews.mvp.view.PullRefershView;

import java.util.List;

/**
 * 下拉刷新控件的Presenter2层实现类
 *
 */
public class PullRefreshPresenterImpl implements PullRefreshPresenter, PullrefreshFinishListener,PullRefreshInteractorImpl.Bridge{

    /**
     * This field initializer runs before the constructor body, so the interactor exists before
     * view is assigned.
     */
    private PullRefreshInteractor interactor = new PullRefreshInteractorImpl(this).setBridge(this);
    /**
     * Each presenter sends its callbacks to the view it was constructed with.
     */
    public PullRefershView view;
    /**
     * bridge stays null until this presenter's setBridge is called. requestContext,
     * requestNewsId and requestOldestId all dereference it.
     */
    public PullRefreshInteractorImpl.Bridge bridge;

    public PullRefreshPresenterImpl(PullRefershView view){
        this.view = view;
    }

    /**
     * This returns the presenter so the call can be chained after the constructor.
     */
    public PullRefreshPresenter setBridge(PullRefreshInteractorImpl.Bridge bridge){
        this.bridge = bridge;
        return this;
    }
    @Override
    public void initLanuchData() {
        interactor.initLanuchData();
    }

    //调用pullRefreshInteractor服务
    @Override
    public void requestNewsData() {
        interactor.requestNewsData();
    }

    //调用pullRefreshInteractor服务
    @Override
    public void requestMoreData() {
        interactor.requestMoreData();
    }

    //获取LanuchData数据的回调
    //1.失败的回调
    @Override
    public void onInitLanuchDataFailed(int failCode) {
        view.onInitLanuchDataFailed(failCode);
    }
    //2.成功的回调
    @Override
    public void onInitLanuchDataSuccess(List<NewsCover> newDataSet) {
        view.onInitLaunchDataSuccess(newDataSet);
    }

    //提供给Interactor的方法
    //下拉刷新的回调方法
    //1，失败的回调
    @Override
    public void onRequestFailed(int failCode) {
        view.onRefreshFailed(failCode);
    }
    //2.成功的回调
    @Override
    public void onRequestSuccess(List<NewsCover> newDataSet) {
        view.onRefreshSuccess(newDataSet);
    }

    //提供给Interactor2层的方法
    //加载更多数据回调方法
    //1.失败的回调
    @Override
    public void onLoadMoreFailed(int failCode) {
        view.onLoadMoreFailed(failCode);
    }
    //2.成功的回调
    @Override
    public void onLoadMoreSuccess(List<NewsCover> newDataSet) {
        view.onLoadMoreSuccess(newDataSet);
    }


    /**
     * The interactor asks for its data through these methods. They only forward to this
     * presenter's bridge.
     */
    @Override
    public Context requestContext() {
        return bridge.requestContext();
    }

    @Override
    public String requestNewsId() {
        return bridge.requestNewsId();
    }

    @Override
    public String requestOldestId() {
        return bridge.requestOldestId();
    }
}
