package com.telnenex.onionnews.mvp.presenter.in;

import android.content.Context;

public interface VP2Presenter {
    /**
     * Overload without a page number; the other overload takes the page explicitly.
     */
    void getNewsesPage(int type,Context context) ;
    void getNewsesPage(int type,Context context,int page);
}
