package com.telnenex.onionnews.mvp.presenter.in;

import android.content.Context;

public interface VP2Presenter {
    /**
     * Overload without a task type; the other overload takes the task type explicitly.
     */
    void getNewsesPage(int currentPage,Context context) ;
    void getNewsesPage(int currentPage,Context context,int taskType);
}
