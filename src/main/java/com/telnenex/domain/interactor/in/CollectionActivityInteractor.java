/*
 * Declares removing an article from a user's collection, with the outcome sent to the passed
 * callback.
 */
package com.telnenex.domain.interactor.in;

import android.content.Context;

import com.telnenex.common.ECB;

public interface CollectionActivityInteractor {

    void unCollectArticle(Context context,String articleId,String userId,ECB callback);

}
