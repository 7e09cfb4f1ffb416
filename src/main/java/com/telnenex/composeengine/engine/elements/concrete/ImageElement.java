/*
 * Parses an img element from markup with the same steps as gif. It registers eight attribute
 * classes led by ImgHrefAttr, with one slot for each. The body and opening tag are then taken by
 * regex from the source before padding() finishes construction.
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
 * &lt;img&gt;...&lt;/img&gt;
 */

public class ImageElement extends Element{
    /**
     * The tag name is img, so these regexes match a paired <img ...>...</img> with a closing tag.
     */
    public static final String ELEMENTNAME = "img";
    public static final Class<Attribute>[] ATTRCLASSES = new Class[]{
            ImgHrefAttr.class,
            TextColorAttr.class,
            BoldAttr.class,
            AbsoluteTextSizeAttr.class,
            ItalicAttr.class,
            RelativeTextSizeAttr.class,
            GravityAttr.class,
            AlphaAttr.class};
    /**
     * The reflective exceptions declared here can come only from super(source) or padding(), since
     * the two parse methods declare no checked exceptions.
     */
    public ImageElement(String source) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException {
        super(source);
        elementName = ELEMENTNAME;
        attrClasses = ATTRCLASSES;
        // Sized from attrClasses rather than the constant, so it stays in step with whichever
        // array was just assigned.
        attrs = new Attribute[attrClasses.length];
        elementValue = parseValue();
        elementPrefix = parsePrefix();
        padding();
    }

    @Override
    public String parseValue() {
        // For <img s="x">cap</img> group 1 is cap; an opening tag with no attributes also matches,
        // since [^>]* may be empty.
        String regx = "<" + ELEMENTNAME + "[^>]*>(.*)</" + ELEMENTNAME + ">";
        return PatternUtils.pattern(regx, source,ELEMENTNAME);
    }

    @Override
    public String parsePrefix() {
        String regx = "(<"+ ELEMENTNAME + "[^>]*>)(.*)</" + ELEMENTNAME + ">";
        return PatternUtils.pattern(regx, source,ELEMENTNAME);
    }
}
