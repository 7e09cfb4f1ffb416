/*
 * Declares the presenter call that removes a saved article for a given user.
 */
package com.telnenex.onionnews.mvp.presenter.in;

import android.content.Context;

import com.telnenex.common.ECB;

public interface CollectionActivityPresenter {
    void unCollectArticle(Context context, String newsId, String userId, ECB callback);
}
