package com.telnenex.onionnews.mvp.presenter.in;

import android.content.Context;

public interface VP1Presenter {


    //获得新闻数据
    void getNewsesPage(int type, Context context,int page);
    /**
     * Same parameters as getNewsesPage, including an explicit page number.
     */
    void getNewsesPage2(int type, Context context,int page);
}
