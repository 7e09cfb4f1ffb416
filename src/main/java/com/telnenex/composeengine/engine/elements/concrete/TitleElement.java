/*
 * Parses a title element from markup. Eight attribute classes get one slot each: HrefAttr first,
 * then the seven style classes. The body and opening tag are then taken from the source by regex
 * before padding() completes construction.
 */
package com.telnenex.composeengine.engine.elements.concrete;

import com.telnenex.composeengine.engine.core.PatternUtils;
import com.telnenex.composeengine.engine.elements.Element;
import com.telnenex.composeengine.engine.elements.attributes.Attribute;
import com.telnenex.composeengine.engine.elements.attributes.concrete.AbsoluteTextSizeAttr;
import com.telnenex.composeengine.engine.elements.attributes.concrete.AlphaAttr;
import com.telnenex.composeengine.engine.elements.attributes.concrete.BoldAttr;
import com.telnenex.composeengine.engine.elements.attributes.concrete.GravityAttr;
import com.telnenex.composeengine.engine.elements.attributes.concrete.HrefAttr;
import com.telnenex.composeengine.engine.elements.attributes.concrete.ItalicAttr;
import com.telnenex.composeengine.engine.elements.attributes.concrete.RelativeTextSizeAttr;
import com.telnenex.composeengine.engine.elements.attributes.concrete.TextColorAttr;

import java.lang.reflect.InvocationTargetException;

/**
 * &lt;title&gt;...&lt;/title&gt;
 */

public class TitleElement extends Element{
    public static final String ELEMENTNAME = "title";
    /**
     * HrefAttr rather than ImgHrefAttr leads this list, the only difference from the gif and img
     * lists.
     */
    public static final Class<Attribute>[] ATTRCLASSES = new Class[]{
            HrefAttr.class,
            TextColorAttr.class,
            BoldAttr.class,
            AbsoluteTextSizeAttr.class,
            ItalicAttr.class,
            RelativeTextSizeAttr.class,
            GravityAttr.class,
            AlphaAttr.class};
    public TitleElement(String source) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException {
        super(source);
        // These assignments follow super(source), so anything the superclass constructor does runs
        // before them.
        elementName = ELEMENTNAME;
        attrClasses = ATTRCLASSES;
        attrs = new Attribute[attrClasses.length];
        elementValue = parseValue();
        elementPrefix = parsePrefix();
        padding();
    }

    @Override
    public String parseValue() {
        // For <title h="u">News</title> group 1 is News; a source without </title> gives no match
        // for this regex.
        String regx = "<" + ELEMENTNAME + "[^>]*>(.*)</" + ELEMENTNAME + ">";
        return PatternUtils.pattern(regx, source,ELEMENTNAME);
    }

    @Override
    public String parsePrefix() {
        // Group 2 repeats the body; group 1 is the opening tag, <title h="u"> in the example
        // above.
        String regx = "(<"+ ELEMENTNAME + "[^>]*>)(.*)</" + ELEMENTNAME + ">";
        return PatternUtils.pattern(regx, source,ELEMENTNAME);
    }
}
