/*
 * Abstract page contract: subclasses build content in InitPage and return their root view.
 */
package com.telnenex.onionnews.ui.delegate;

import android.view.View;

public abstract class BaseViewPage {


    public abstract void InitPage();
    public abstract View getView();
}
