/*
 * Parses a gif element from markup: the constructor registers eight attribute classes, sizes the
 * slot array to match, reads the body and opening tag from the source, then calls padding().
 * Unlike the text-only elements, its list starts with ImgHrefAttr ahead of the seven style
 * attributes.
 */
package com.telnenex.composeengine.engine.elements.concrete;

import com.telnenex.composeengine.engine.core.PatternUtils;
import com.telnenex.composeengine.engine.elements.Element;
import com.telnenex.composeengine.engine.elements.attributes.Attribute;
import com.telnenex.composeengine.engine.elements.attributes.concrete.AbsoluteTextSizeAttr;
import com.telnenex.composeengine.engine.elements.attributes.concrete.AlphaAttr;
import com.telnenex.composeengine.engine.elements.attributes.concrete.BoldAttr;
import com.telnenex.composeengine.engine.elements.attributes.concrete.GravityAttr;
import com.telnenex.composeengine.engine.elements.attributes.concrete.ImgHrefAttr;
import com.telnenex.composeengine.engine.elements.attributes.concrete.ItalicAttr;
import com.telnenex.composeengine.engine.elements.attributes.concrete.RelativeTextSizeAttr;
import com.telnenex.composeengine.engine.elements.attributes.concrete.TextColorAttr;

import java.lang.reflect.InvocationTargetException;

/**
 * &lt;gif&gt;...&lt;/gif&gt;
 */

public class GifElement extends Element{
    public static final String ELEMENTNAME = "gif";
    /**
     * The order here is the order of attrClasses; attrs has the same length, eight.
     */
    public static final Class<Attribute>[] ATTRCLASSES = new Class[]{
            ImgHrefAttr.class,
            TextColorAttr.class,
            BoldAttr.class,
            AbsoluteTextSizeAttr.class,
            ItalicAttr.class,
            RelativeTextSizeAttr.class,
            GravityAttr.class,
            AlphaAttr.class};
    public GifElement(String source) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException {
        // Must come first, as Java requires; the parse methods below read the inherited source
        // field.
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
        // The (.*) group is greedy, so with two gif elements in one source the body runs to the
        // last </gif>.
        String regx = "<" + ELEMENTNAME + "[^>]*>(.*)</" + ELEMENTNAME + ">";
        return PatternUtils.pattern(regx, source,ELEMENTNAME);
    }

    @Override
    public String parsePrefix() {
        // Same match as parseValue, but with the opening tag captured as group 1, ahead of the
        // body in group 2.
        String regx = "(<"+ ELEMENTNAME + "[^>]*>)(.*)</" + ELEMENTNAME + ">";
        return PatternUtils.pattern(regx, source,ELEMENTNAME);
    }
}
