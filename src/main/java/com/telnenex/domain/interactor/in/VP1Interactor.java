/*
 * Declares requests for newer, older and initial news pages; the first two carry a taskType to tag
 * their results.
 */
package com.telnenex.domain.interactor.in;

import android.content.Context;

public interface VP1Interactor {

    void requestNewsData(int currentPage,Context context,int taskType);

    void requestMoreData(int currentPage,Context context,int taskType);

    void getNewsesPage(int pageNow,Context context);
}
