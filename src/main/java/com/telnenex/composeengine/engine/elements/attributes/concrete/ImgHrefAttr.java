/*
 * Reads an href value and stores it in the view's content description. It adds no spans to the
 * text.
 */
package com.telnenex.composeengine.engine.elements.attributes.concrete;

import android.text.SpannableString;
import android.view.View;

import com.telnenex.composeengine.engine.core.PatternUtils;
import com.telnenex.composeengine.engine.elements.attributes.Attribute;

public class ImgHrefAttr extends Attribute {

    /**
     * This uses the same attribute name as HrefAttr, so both read the same href="…" text from a
     * source.
     */
    public static final String ATTRNAME = "href";

    public ImgHrefAttr(String source) {
        super(source);
        attrName = ATTRNAME;
        attrValue = parseValue();
    }

    @Override
    public void decorate(SpannableString spannable) {

    }

    @Override
    public void ViewProperty(View view) {
        //用contentDescription保存图片的点击后跳转地址
        view.setContentDescription(attrValue);
    }

    @Override
    public String parseValue() {
        String regx = ATTRNAME+"=\"([^\"]*)\"";
        return PatternUtils.pattern(regx,source,ATTRNAME);
    }
}
