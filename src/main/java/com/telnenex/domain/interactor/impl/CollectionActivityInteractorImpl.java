/*
 * Removes an article from the user's collection through DataGate. It reports back through the ECB
 * passed with each call rather than through the stored listener. Only articleId reaches DataGate,
 * and userId is simply echoed back.
 */
package com.telnenex.domain.interactor.impl;

import android.content.Context;

import com.telnenex.common.ECB;
import com.telnenex.data.manager.CallBack;
import com.telnenex.data.manager.DataGate;
import com.telnenex.domain.interactor.in.CollectionActivityInteractor;
import com.telnenex.domain.interactor.listener.CollectionActivityFinishListener;

public class CollectionActivityInteractorImpl implements CollectionActivityInteractor {
    public CollectionActivityFinishListener listener;
    public CollectionActivityInteractorImpl(CollectionActivityFinishListener listener){
        this.listener = listener;
    }


    @Override
    public void unCollectArticle(Context context, final String articleId, final String userId, final ECB ecb) {
        DataGate.getInstance(context).unCollectArticle(articleId, new CallBack() {
            @Override
            public void OnSuccess(Object data) {
                // Success yields a two-element array ordered userId then articleId. Failure passes
                // null and drops the DataGate error.
                ecb.onSuccess(new String[]{userId,articleId});
            }

            @Override
            public void OnFailed(Object error) {
                ecb.onFailed(null);
            }
        });
    }
}
