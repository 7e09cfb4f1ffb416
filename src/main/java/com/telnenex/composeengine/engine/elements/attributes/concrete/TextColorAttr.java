/*
 * Reads a colour written as #AARRGGBB or #RRGGBB from the source text and paints the whole text
 * with it through a ForegroundColorSpan.
 */
package com.telnenex.composeengine.engine.elements.attributes.concrete;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.telnenex.composeengine.engine.core.PatternUtils;
import com.telnenex.composeengine.engine.elements.attributes.Attribute;

/**
 * <TextView textColor="#FFFFFFFF">内容</TextView>
 */
public class TextColorAttr extends Attribute {

    public static final String ATTRNAME = "textColor";

    public TextColorAttr(String source)
    {
        super(source);
        attrName = ATTRNAME;
        // This runs after super has stored source, which parseValue reads. The value is null when
        // the attribute is missing or malformed.
        attrValue = parseValue();
    }


    @Override
    public void decorate(SpannableString spannable)
    {
        // Color.parseColor accepts both forms that parseValue lets through. A six-digit value
        // becomes fully opaque, so "#FF0000" gives opaque red.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(attrValue)),0,spannable.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void ViewProperty(View view) {

    }

    @Override
    public String parseValue() {
        /**
         * 正则取出value
         */
        String regx = ATTRNAME+"=\"(#[0-9A-Fa-f]{8}|#[0-9A-Fa-f]{6})\"";
        // The eight-digit form is tried first, and the closing quote must follow the digits, so
        // values with three or seven digits give null.
        return PatternUtils.pattern(regx,source,ATTRNAME);
    }
}
