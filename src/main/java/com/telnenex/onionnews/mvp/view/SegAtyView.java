/*
 * Gives the settings presenter its activity, toasts and feedback-screen navigation.
 */
package com.telnenex.onionnews.mvp.view;

import android.app.Activity;

public interface SegAtyView {
    Activity requestActivity();

    void toast(String s);

    void intentToFeedBackActivity();
}
