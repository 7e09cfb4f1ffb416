/*
 * Renders an Element as title text. paddingView wraps elementValue in a SpannableString, lets each
 * attribute with a non-null value decorate the text and adjust the view, and then sets the result
 * on the TextView.
 */
package com.telnenex.composeengine.slices.concrete;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.telnenex.composeengine.engine.elements.Element;
import com.telnenex.composeengine.slices.Slice;

/**
 * 描述:TitleSlice 标题  切片
 */

public class TitleSlice extends Slice {

    public TitleSlice(Context context, Element ele) {
        super(context);
        this.element = ele;
    }

    @Override
    public void paddingView(View view) {

        // Views that are not TextViews are left untouched, with no error.
        if (view instanceof TextView) {
            SpannableString spannablestring = new SpannableString(element.elementValue);
            for (int i = 0; i < element.attrs.length; i++) {
                // Attributes without a value are skipped entirely, so neither decorate nor
                // ViewProperty runs for them.
                if (element.attrs[i].attrValue == null) {
                    continue;
                }
                // Each attribute is isolated: an exception from one is printed and the loop
                // continues, so the remaining decorations still apply.
                try {
                    element.attrs[i].decorate(spannablestring);
                    element.attrs[i].ViewProperty(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ((TextView) view).setText(spannablestring);
        }
    }
}
