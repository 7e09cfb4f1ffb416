/*
 * Declares a settings screen's presenter calls for feedback, clearing cache and reaching the
 * activity.
 */
package com.telnenex.onionnews.mvp.presenter.in;

import android.app.Activity;

/**
 * SetActivity与View层之间的Presenter
 */
public interface SegAtyPresenter {

    Activity requestActivity();

    void UserFeedBack();

    void ClearCache();
}
