/*
 * Reads italic="true" or italic="false" from the source text and, when it is true, makes the whole
 * text italic with a StyleSpan. The View is left unchanged.
 */
package com.telnenex.composeengine.engine.elements.attributes.concrete;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;

import com.telnenex.composeengine.engine.core.PatternUtils;
import com.telnenex.composeengine.engine.elements.attributes.Attribute;

public class ItalicAttr extends Attribute {

    public static final String ATTRNAME = "italic";

    public ItalicAttr(String source)
    {
        super(source);
        attrName = ATTRNAME;
        // parseValue reads the stored source, so it runs after super. A missing or unmatched value
        // leaves attrValue null.
        attrValue = parseValue();
    }


    //区间添加span
    @Override
    public void decorate(SpannableString spannable) {
        // Adds italic over the whole text when the value is true.
        if("true".equals(attrValue)){
            spannable.setSpan(new StyleSpan(Typeface.ITALIC),0,spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    //view属性
    @Override
    public void ViewProperty(View view) {
    }

    @Override
    public String parseValue() {
        // Only the exact lowercase words true or false match. Any other value leaves attrValue
        // null, so decorate adds no italic span.
        String regx = ATTRNAME+"=\"(true|false)\"";
        return PatternUtils.pattern(regx,source,ATTRNAME);
    }
}
