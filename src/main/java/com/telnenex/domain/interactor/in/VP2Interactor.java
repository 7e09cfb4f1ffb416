/*
 * Declares fetching one page of news, either without or with a taskType tag.
 */
package com.telnenex.domain.interactor.in;

import android.content.Context;

public interface VP2Interactor {

    void getNewsesPage(int pageNow,Context context);

    void getNewsesPage(int pageNow, Context context, int taskType);
}
