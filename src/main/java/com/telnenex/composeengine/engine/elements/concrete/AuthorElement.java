/*
 * Turns a raw author markup string into an element. The superclass keeps the source, and the
 * constructor then sets the name, the style attribute classes and the empty slots. It pulls out
 * the body and the opening tag with regexes built from ELEMENTNAME and calls padding() last.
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
 * &lt;author&gt;...&lt;/author&gt;
 */

public class AuthorElement extends Element{
    public static final String ELEMENTNAME = "author";
    /**
     * Seven style attribute classes; the array is assigned by reference, so all author instances
     * share it.
     */
    public static final Class<Attribute>[] ATTRCLASSES = new Class[]{
            TextColorAttr.class,
            BoldAttr.class,
            AbsoluteTextSizeAttr.class,
            ItalicAttr.class,
            RelativeTextSizeAttr.class,
            GravityAttr.class,
            AlphaAttr.class};
    public AuthorElement(String source) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException {
        super(source);
        elementName = ELEMENTNAME;
        attrClasses = ATTRCLASSES;
        // One slot per listed class, each null until filled.
        attrs = new Attribute[attrClasses.length];
        elementValue = parseValue();
        elementPrefix = parsePrefix();
        padding();
    }

    @Override
    public String parseValue() {
        // Group 1 is the body: for <author a="1">Ann</author> it is Ann, because the attribute
        // part ends at the first '>'.
        String regx = "<" + ELEMENTNAME + "[^>]*>(.*)</" + ELEMENTNAME + ">";
        return PatternUtils.pattern(regx, source,ELEMENTNAME);
    }

    @Override
    public String parsePrefix() {
        // Group 1 now holds the opening tag, <author a="1"> in that example, and the body shifts
        // to group 2.
        String regx = "(<"+ ELEMENTNAME + "[^>]*>)(.*)</" + ELEMENTNAME + ">";
        return PatternUtils.pattern(regx, source,ELEMENTNAME);
    }
}
