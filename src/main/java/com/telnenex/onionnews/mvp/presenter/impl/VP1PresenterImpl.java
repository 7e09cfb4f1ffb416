/*
 * Presenter for a news list page. It drives two kinds of loading through its interactor.
 * getNewsesPage is the first full load: it hides the list and the no-network panel, shows the
 * progress view, and the plain success or failure callback restores those three visibilities.
 * getNewsesPage2 routes by task type to either a refresh request or a load-more request, and the
 * "WithType" callbacks hand the result and its task type straight back to the view.
 */
package com.telnenex.onionnews.mvp.presenter.impl;

import android.content.Context;
import android.view.View;

import com.telnenex.domain.interactor.impl.VP1InteractorImpl;
import com.telnenex.domain.interactor.in.VP1Interactor;
import com.telnenex.domain.interactor.listener.VP2FinishListener;
import com.telnenex.model.entity.NewsCover;
import com.telnenex.onionnews.mvp.presenter.in.VP1Presenter;
import com.telnenex.onionnews.mvp.view.VP2View;
import com.telnenex.onionnews.ui.delegate.ViewPage1new;

import java.util.List;

/**
 *ViewPager页面的Presenter2层实现类
 *
 */
public class VP1PresenterImpl implements VP1Presenter, VP2FinishListener {

    /**
     * Each presenter sends its callbacks to the view it was constructed with.
     */
    private VP2View view;
    private VP1Interactor interactor;

    public VP1PresenterImpl(VP2View view) {
        this.view = view;
        interactor = new VP1InteractorImpl(this);
    }

    /**
     * 获取新闻集合
     * 1.使下拉刷新控件不可用
     * 2.使错误提示界面不可用
     * 3.使等待动画视图的控件可用
     * @param currentPage 当前页码
     * @param context  上下文Context
     * @param taskTypeFoot   加载更多类型为footLoadMore
     */
    @Override
    public void getNewsesPage(int currentPage, Context context, int taskTypeFoot) {
        // The three visibilities always change together: the list and the error panel are hidden
        // and only the progress view shows. The interactor receives only the page and context, not
        // taskTypeFoot.
        view.setPullRefreshVis(View.GONE);
        view.setRelaNoNetVis(View.GONE);
        view.setLinearProVis(View.VISIBLE);
        interactor.getNewsesPage(currentPage, context);
    }

    /**
     * 提供给view层的方法，view层可以用该方法获取新闻集合
     * @param currentPage 当前第几页
     * @param mContext    用于发送网络请求所持有的上下文
     * @param taskType    任务类型，taskType为1表示下拉刷新的任务，其他值表示加载更多的任务
     */
    @Override
    public void getNewsesPage2(int currentPage, Context mContext, int taskType) {
        // Only TASK_TYPE_HEAD counts as a refresh. Any other value, including unexpected ones, is
        // sent as a load-more request.
        if(taskType == ViewPage1new.TASK_TYPE_HEAD){
            interactor.requestNewsData(currentPage,mContext,taskType);
        }else{
            interactor.requestMoreData(currentPage,mContext,taskType);
        }
    }

    /**
     * 获取新闻集合失败的回调
     * @param obj
     */
    @Override
    public void onGetNewsesPageFailed(String obj) {
        // Failure shows the no-network panel in place of the progress view and leaves the list
        // hidden.
        view.setPullRefreshVis(View.GONE);
        view.setRelaNoNetVis(View.VISIBLE);
        view.setLinearProVis(View.GONE);
        view.toast(obj);
    }

    /**
     * 获取新闻集合成功的回调
     * @param newsCovers
     */
    @Override
    public void onGetNewsesPageSuccess(List<NewsCover> newsCovers) {
        // Data is added to the adapter before the list becomes visible, so the list appears
        // already filled.
        view.AddDataToAdapter(newsCovers);
        view.setPullRefreshVis(View.VISIBLE);
        view.setRelaNoNetVis(View.GONE);
        view.setLinearProVis(View.GONE);
    }

    /**
     * 成功获取新闻集合的回调
     *
     * 1.传递给View层处理
     * @param newsCovers 新闻封面集合
     */
    @Override
    public void onGetNewsesPageSuccessWithType(List<NewsCover> newsCovers, int taskType) {
        // Visibility is not touched here. The view decides, by taskType, how to finish the refresh
        // or the load-more.
        view.onGetNewsesPageSuccessWithType(newsCovers,taskType);
    }

    @Override
    public void onGetNewsesPageFailedWithType(String s, int taskType) {
        view.onGetNewsesPageFailedWithType(s,taskType);
    }
}
