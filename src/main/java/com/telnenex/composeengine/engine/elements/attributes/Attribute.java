/*
 * Base class for one attribute of a tag. A subclass stores the source text, sets attrName and
 * fills attrValue through parseValue. decorate then adds spans to the text, and ViewProperty sets
 * properties on the View that shows it.
 */
package com.telnenex.composeengine.engine.elements.attributes;

import android.text.SpannableString;
import android.view.View;

import com.telnenex.composeengine.engine.core.AttrParser;

/**
 * 通用属性定义
 * Attr类似于
 * attr="xx" 之类的属性
 */
public abstract class Attribute implements AttrParser {
    //属性
    public String source;

    //属性名
    public String attrName;

    //属性值
    public String attrValue;

    public Attribute(String source)
    {
        this.source = source;
    }

    public abstract void decorate(SpannableString spannable);

    public abstract void ViewProperty(View view);
}
