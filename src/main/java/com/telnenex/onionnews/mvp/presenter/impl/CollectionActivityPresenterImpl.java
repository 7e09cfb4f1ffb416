/*
 * Presenter for the collection screen that forwards un-collect requests to its interactor. The
 * interactor is created with this presenter as its finish listener.
 */
package com.telnenex.onionnews.mvp.presenter.impl;

import android.content.Context;

import com.telnenex.common.ECB;
import com.telnenex.domain.interactor.impl.CollectionActivityInteractorImpl;
import com.telnenex.domain.interactor.in.CollectionActivityInteractor;
import com.telnenex.domain.interactor.listener.CollectionActivityFinishListener;
import com.telnenex.onionnews.mvp.presenter.in.CollectionActivityPresenter;
import com.telnenex.onionnews.mvp.view.CollectionActivityView;

public class CollectionActivityPresenterImpl implements CollectionActivityPresenter,CollectionActivityFinishListener {

    public CollectionActivityView view;
    public CollectionActivityInteractor interactor = new CollectionActivityInteractorImpl(this);
    public CollectionActivityPresenterImpl(CollectionActivityView view){
        this.view = view;
    }

    @Override
    public void unCollectArticle(Context context, String articleId, String userId, ECB ecb) {
        // Passes every argument through unchanged; nothing here touches view or handles a result.
        interactor.unCollectArticle(context,articleId,userId,ecb);
    }
}
