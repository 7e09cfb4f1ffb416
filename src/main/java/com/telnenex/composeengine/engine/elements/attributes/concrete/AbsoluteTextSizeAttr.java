/*
 * Reads an absolute text size in sp from the source text and styles the whole text with it. The
 * size is turned into pixels using the display metrics of the context that Manager supplies.
 */
package com.telnenex.composeengine.engine.elements.attributes.concrete;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;

import com.telnenex.composeengine.engine.core.PatternUtils;
import com.telnenex.composeengine.engine.elements.attributes.Attribute;
import com.telnenex.composeengine.slices.Manager;

/**
 * 绝对值时候的setTextSize调用
 * <TextView absoluteTextSize="16sp">内容</TextView>
 */
public class AbsoluteTextSizeAttr extends Attribute{

    public static final String ATTRNAME = "absoluteTextSize";

    public AbsoluteTextSizeAttr(String source)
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
        int spNum = new Integer(attrValue);
        // attrValue must hold digits here. The cast cuts off any fraction: 16 sp at a scaled
        // density of 1.5 gives 24 px, and 15 sp gives 22 px, since 22.5 is cut to 22.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spNum, Manager.getContext().getResources().getDisplayMetrics());
        // The span covers the whole text, its size in sp turned to pixels.
        spannable.setSpan(new AbsoluteSizeSpan(px),0,spannable.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void ViewProperty(View view) {

    }

    @Override
    public String parseValue() {
        /**
         * TODO:
         * 1.存在bug，这么写只能支持0-99sp,
         * 2.还有好几个单位要支持
         */
        String regx = ATTRNAME+"=\"([0-9]{1,2})[sS][pP]\"";
        // The pattern takes one or two digits followed by sp in any case, so
        // absoluteTextSize="16sp" gives "16". Values in other units, or with three digits, give
        // null.
        return PatternUtils.pattern(regx,source,ATTRNAME);
    }
}
