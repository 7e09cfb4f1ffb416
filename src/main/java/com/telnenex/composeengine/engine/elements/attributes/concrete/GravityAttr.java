/*
 * Reads gravity="left", "right" or "center" from the source text and sets it on a TextView. It
 * adds no spans to the text.
 */
package com.telnenex.composeengine.engine.elements.attributes.concrete;

import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.telnenex.composeengine.engine.core.PatternUtils;
import com.telnenex.composeengine.engine.elements.attributes.Attribute;

/**
 * 设置对齐方式,支持View,作用于TextView
 * <TextView gravity="left|center|right">内容</TextView>
 */
public class GravityAttr extends Attribute {
    public static final String ATTRNAME = "gravity";

    public GravityAttr(String source) {
        super(source);
        attrName = ATTRNAME;
        attrValue = parseValue();
    }

    @Override
    public void decorate(SpannableString spannable) {
    }

    @Override
    public void ViewProperty(View view) {//只可以设置textview的gravity,不可以设置整个div
        // A View that is not a TextView is left unchanged.
        int gravity = getGravity();
        if(view instanceof TextView){
            ((TextView)view).setGravity(gravity);
        }
    }

    private int getGravity()
    {
       // "right" maps to RIGHT and "center" to CENTER. Anything else, including "left" and a null
       // value from a missing attribute, maps to LEFT.
       return "right".equals(attrValue)?Gravity.RIGHT:"center".equals(attrValue)?Gravity.CENTER:Gravity.LEFT;
    }

    @Override
    public String parseValue() {
        String regx = ATTRNAME+"=\"(left|right|center)\"";
        // Only the three lowercase words are captured, so gravity="top" gives null, which
        // getGravity then treats as LEFT.
        return PatternUtils.pattern(regx,source,ATTRNAME);
    }
}
