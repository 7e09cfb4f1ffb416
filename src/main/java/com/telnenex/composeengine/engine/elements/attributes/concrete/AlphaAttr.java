/*
 * Reads an alpha value from 0 to 255 from the source text and covers the whole text with an
 * AlphaSpan built from it. The View is left unchanged.
 */
package com.telnenex.composeengine.engine.elements.attributes.concrete;

import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import com.telnenex.composeengine.engine.core.PatternUtils;
import com.telnenex.composeengine.engine.elements.attributes.Attribute;
import com.telnenex.composeengine.engine.elements.span.AlphaSpan;

public class AlphaAttr extends Attribute {

    public static final String ATTRNAME = "alpha";

    public AlphaAttr(String source)
    {
        super(source);
        attrName = ATTRNAME;
        attrValue = parseValue();
    }


    @Override
    public void decorate(SpannableString spannable)
    {
        // attrValue has to be a number that parseValue matched, because it is turned into an
        // Integer here.
        spannable.setSpan(new AlphaSpan(new Integer(attrValue)),0,spannable.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void ViewProperty(View view) {

    }

    @Override
    public String parseValue() {
        /**
         * 正则取出value,取值0-255
         */
        String regx = ATTRNAME+"=\"([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\"";
        // The alternatives cover 0–9, 10–99, 100–199, 200–249 and 250–255, and the closing quote
        // must follow. So "120" matches through 1[0-9]{2}, while "256" fits no alternative and
        // gives null.
        return PatternUtils.pattern(regx,source,ATTRNAME);
    }
}
