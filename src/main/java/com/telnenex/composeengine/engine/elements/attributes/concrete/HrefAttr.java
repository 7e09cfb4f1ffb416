/*
 * Reads an href value from the source text and covers the whole text with a clickable span that
 * holds it. It also switches the TextView to link movement so that the span receives taps.
 */
package com.telnenex.composeengine.engine.elements.attributes.concrete;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.telnenex.composeengine.engine.core.PatternUtils;
import com.telnenex.composeengine.engine.elements.attributes.Attribute;
import com.telnenex.composeengine.engine.elements.span.clickablespan.HrefClickableSpan;
import com.telnenex.composeengine.slices.Manager;

/**
 * 链接
 * <TextView href="https://github.com">内容</TextView>
 */
public class HrefAttr extends Attribute {

    public static final String ATTRNAME = "href";

    public HrefAttr(String source) {
        super(source);
        attrName = ATTRNAME;
        attrValue = parseValue();
    }

    @Override
    public void decorate(SpannableString spannable) {
        // The span takes the context from Manager together with the raw link text, and it covers
        // the whole text from 0 to its length.
        spannable.setSpan(new HrefClickableSpan(attrValue,Manager.getContext()),0,spannable.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    //使可以点击跳转
    @Override
    public void ViewProperty(View view) {
        // A ClickableSpan in a TextView reacts to taps only when the view uses LinkMovementMethod,
        // so the span from decorate relies on this call.
        if(view instanceof TextView){
            ((TextView)view).setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public String parseValue() {
        String regx = ATTRNAME+"=\"([^\"]*)\"";
        // Captures everything up to the next double quote, which may be empty, so href="" gives
        // "".
        return PatternUtils.pattern(regx,source,ATTRNAME);
    }
}
