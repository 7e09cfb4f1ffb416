/*
 * Presenter for a news list page. A first load changes three view visibilities (list, no-network
 * panel, progress) before calling its interactor, and the plain success or failure callbacks set
 * them back. The three-argument getNewsesPage passes the task type straight to the interactor
 * without touching the view, and the matching "WithType" callbacks return the result and its task
 * type to the view unchanged.
 */
package com.telnenex.onionnews.mvp.presenter.impl;

import android.content.Context;
import android.view.View;

import com.telnenex.domain.interactor.impl.VP2InteractorImpl;
import com.telnenex.domain.interactor.in.VP2Interactor;
import com.telnenex.domain.interactor.listener.VP2FinishListener;
import com.telnenex.model.entity.NewsCover;
import com.telnenex.onionnews.mvp.presenter.in.VP2Presenter;
import com.telnenex.onionnews.mvp.view.VP2View;

import java.util.List;

/**
 * 此类实现了VP2Presenter接口
 * 这是ViewPager页面的Presenter2成实现类
 *
 */
public class VP2PresenterImpl implements  VP2Presenter,VP2FinishListener{

    /**
     * Each presenter sends its callbacks to the view it was constructed with.
     */
    private VP2View view;
    private VP2Interactor interactor;


    public VP2PresenterImpl(VP2View view){
        this.view  = view;
        interactor = new VP2InteractorImpl(this);
    }

    /**
     * View自身的服务实现该方法，这里会做一些准备工作，比如令等待动画可见，令下拉刷新不可见
     * 令网络异常界面不可见，然后调用Interactor服务
     * @param mCurrentPage
     * @param context   用来发起相关的网络请求时需要的上下文对象
     */
    @Override
    public void getNewsesPage(int mCurrentPage, Context context) {
        // The list and the error panel are hidden and the progress view is shown until one of the
        // plain callbacks below runs.
        view.setPullRefreshVis(View.GONE);
        view.setRelaNoNetVis(View.GONE);
        view.setLinearProVis(View.VISIBLE);
        interactor.getNewsesPage(mCurrentPage,context);
    }

    /**
     * 同上，调用自身的服务
     * @param mCurrentPage
     * @param mContext
     * @param taskType
     */
    @Override
    public void getNewsesPage(int mCurrentPage, Context mContext, int taskType) {
        // No visibility changes happen on this path. The taskType travels to the interactor and
        // comes back in the "WithType" callbacks.
        interactor.getNewsesPage(mCurrentPage,mContext,taskType);
    }

    /**
     * 获取新闻集合失败的回调
     * @param obj
     */
    @Override
    public void onGetNewsesPageFailed(String obj) {
        view.setPullRefreshVis(View.GONE);
        // Failure shows the no-network panel, hides the progress view, keeps the list hidden, and
        // toasts the message.
        view.setRelaNoNetVis(View.VISIBLE);
        view.setLinearProVis(View.GONE);
        view.toast(obj);
    }

    /**
     * 获取新闻集合成功的回调
     * @param newsCovers
     */
    @Override
    public void onGetNewsesPageSuccess(List<NewsCover> newsCovers){
        // Items are added to the adapter before the list is shown, then the progress view and
        // error panel are hidden.
        view.AddDataToAdapter(newsCovers);
        view.setPullRefreshVis(View.VISIBLE);
        view.setRelaNoNetVis(View.GONE);
        view.setLinearProVis(View.GONE);
    }

    @Override
    public void onGetNewsesPageSuccessWithType(List<NewsCover> newsCovers, int taskType) {
        // The view handles the outcome according to taskType.
        view.onGetNewsesPageSuccessWithType(newsCovers,taskType);
    }

    @Override
    public void onGetNewsesPageFailedWithType(String s, int taskType) {
        view.onGetNewsesPageFailedWithType(s,taskType);
    }
}
