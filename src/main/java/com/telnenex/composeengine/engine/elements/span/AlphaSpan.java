/*
 * A character span that sets the paint alpha for the text it covers each time that text is drawn;
 * the stored value goes straight to TextPaint.setAlpha.
 */
package com.telnenex.composeengine.engine.elements.span;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * 描述:
 * 透明度span,alpha取值0-255
 */

public class AlphaSpan extends CharacterStyle {
    private int alpha;

    public AlphaSpan(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setAlpha(alpha);
    }
}
