/*
 * Presenter for the settings screen. It forwards activity requests and feedback navigation to its
 * view. ClearCache empties the disk cache synchronously on the calling thread and toasts either a
 * done message or a failure message. The interactor is created with this presenter as its finish
 * listener, but none of the methods here call it.
 */
package com.telnenex.onionnews.mvp.presenter.impl;

import android.app.Activity;

import com.telnenex.data.dataSource.cache.DiskCache;
import com.telnenex.domain.interactor.impl.SegAtyInteractorImpl;
import com.telnenex.domain.interactor.in.SegAtyInteractor;
import com.telnenex.domain.interactor.listener.SegAtyFinishListener;
import com.telnenex.onionnews.mvp.presenter.in.SegAtyPresenter;
import com.telnenex.onionnews.mvp.view.SegAtyView;

/**
 * 设置Activity的Presenter2成实现类
 *
 */
public class SegAtyPresenterImpl implements SegAtyPresenter,SegAtyFinishListener{

    /**
     * Each presenter keeps the view it was constructed with, which gets its toasts.
     */
    private SegAtyView view;
    private SegAtyInteractor interactor;

    public SegAtyPresenterImpl(SegAtyView view){
        this.view = view;
        this.interactor = new SegAtyInteractorImpl(this);
    }
    @Override
    public Activity requestActivity() {
        return view.requestActivity();
    }

    @Override
    public void UserFeedBack() {
        // Navigation is left entirely to the view. Nothing else happens here.
        view.intentToFeedBackActivity();
    }

    @Override
    public void ClearCache() {
        // An exception from clearAll is printed and reported instead of the completion toast.
        try {
            DiskCache.getInstance().clearAll();
        }catch (Exception e){
            e.printStackTrace();
            System.out.println("SegAtyPresenterImpl->ClearCache");
            view.toast("缓存清除失败");
            return;
        }
        // This toast is reached only when clearAll returns without throwing.
        view.toast("缓存清除完成");
    }
}
