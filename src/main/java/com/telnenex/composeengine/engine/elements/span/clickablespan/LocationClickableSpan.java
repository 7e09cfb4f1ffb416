/*
 * Clickable span whose tap handler is empty, so it reacts to clicks with nothing and draws with
 * ClickableSpan's inherited styling.
 */
package com.telnenex.composeengine.engine.elements.span.clickablespan;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 描述:
 * 地址的clickblespan
 */

public class LocationClickableSpan extends ClickableSpan {

    @Override
    public void onClick(View widget) {
    }

}
