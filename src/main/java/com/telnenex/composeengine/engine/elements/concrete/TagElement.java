/*
 * Parses a tag element that has no attributes. The class list is empty, so attrs has zero slots,
 * and only the body and opening tag are pulled from the source before padding() runs.
 */
package com.telnenex.composeengine.engine.elements.concrete;

import com.telnenex.composeengine.engine.core.PatternUtils;
import com.telnenex.composeengine.engine.elements.Element;
import com.telnenex.composeengine.engine.elements.attributes.Attribute;

import java.lang.reflect.InvocationTargetException;

/**
 * &lt;tag&gt;...&lt;/tag&gt;
 */

public class TagElement extends Element{
    public static final String ELEMENTNAME = "tag";
    /**
     * Zero-length rather than null, so the slot array built from it is an empty array.
     */
    public static final Class<Attribute>[] ATTRCLASSES = new Class[0];
    public TagElement(String source) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException {
        super(source);
        elementName = ELEMENTNAME;
        attrClasses = ATTRCLASSES;
        attrs = new Attribute[attrClasses.length];
        elementValue = parseValue();
        elementPrefix = parsePrefix();
        padding();
    }

    @Override
    public String parseValue() {
        String regx = "<" + ELEMENTNAME + "[^>]*>(.*)</" + ELEMENTNAME + ">";
        return PatternUtils.pattern(regx, source,ELEMENTNAME);
    }

    @Override
    public String parsePrefix() {
        // For <tag>news</tag>, group 1 is <tag> and group 2 is news.
        String regx = "(<"+ ELEMENTNAME + "[^>]*>)(.*)</" + ELEMENTNAME + ">";
        return PatternUtils.pattern(regx, source,ELEMENTNAME);
    }
}
