/*
 * Declares two paged news requests, each taking a page number, context and task type.
 */
package com.telnenex.onionnews.mvp.presenter.in;

import android.content.Context;

public interface VP1Presenter {


    //获得新闻数据
    void getNewsesPage(int currentPage, Context context,int taskType);
    void getNewsesPage2(int currentPage, Context context,int taskType);
}
