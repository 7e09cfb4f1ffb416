/*
 * Parses a time element from markup: the constructor registers seven style attribute classes with
 * one slot each, extracts the body and the opening tag by regex, and calls padding() last.
 */
package com.telnenex.composeengine.engine.elements.concrete;

import com.telnenex.composeengine.engine.core.PatternUtils;
import com.telnenex.composeengine.engine.elements.Element;
import com.telnenex.composeengine.engine.elements.attributes.Attribute;
import com.telnenex.composeengine.engine.elements.attributes.concrete.AbsoluteTextSizeAttr;
import com.telnenex.composeengine.engine.elements.attributes.concrete.AlphaAttr;
import com.telnenex.composeengine.engine.elements.attributes.concrete.BoldAttr;
import com.telnenex.composeengine.engine.elements.attributes.concrete.GravityAttr;
import com.telnenex.composeengine.engine.elements.attributes.concrete.ItalicAttr;
import com.telnenex.composeengine.engine.elements.attributes.concrete.RelativeTextSizeAttr;
import com.telnenex.composeengine.engine.elements.attributes.concrete.TextColorAttr;

import java.lang.reflect.InvocationTargetException;

/**
 * &lt;time&gt;...&lt;/time&gt;
 */

public class TimeElement extends Element{
    public static final String ELEMENTNAME = "time";
    /**
     * Shared static array; every time element's attrClasses points at it.
     */
    public static final Class<Attribute>[] ATTRCLASSES = new Class[]{
            TextColorAttr.class,
            BoldAttr.class,
            AbsoluteTextSizeAttr.class,
            ItalicAttr.class,
            RelativeTextSizeAttr.class,
            GravityAttr.class,
            AlphaAttr.class};
    public TimeElement(String source) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException {
        // The checked reflection exceptions in the throws clause can come only from this call or
        // padding(), because parseValue and parsePrefix declare none.
        super(source);
        elementName = ELEMENTNAME;
        attrClasses = ATTRCLASSES;
        // Seven null slots, one for each class listed above.
        attrs = new Attribute[attrClasses.length];
        elementValue = parseValue();
        elementPrefix = parsePrefix();
        padding();
    }

    @Override
    public String parseValue() {
        // Greedy (.*): in <time>1</time> <time>2</time> group 1 is 1</time> <time>2, because the
        // capture runs to the last closing tag.
        String regx = "<" + ELEMENTNAME + "[^>]*>(.*)</" + ELEMENTNAME + ">";
        return PatternUtils.pattern(regx, source,ELEMENTNAME);
    }

    @Override
    public String parsePrefix() {
        // Group 1 is <time> for plain input, or <time a="b"> with attributes.
        String regx = "(<"+ ELEMENTNAME + "[^>]*>)(.*)</" + ELEMENTNAME + ">";
        return PatternUtils.pattern(regx, source,ELEMENTNAME);
    }
}
