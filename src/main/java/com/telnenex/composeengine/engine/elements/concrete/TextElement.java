/*
 * Parses a text element from markup. Seven style attribute classes are registered and a matching
 * slot array is made. The body and opening tag are cut out of the source by regexes built from
 * ELEMENTNAME before padding() is called.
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
 * &lt;text&gt;...&lt;/text&gt;
 */

public class TextElement extends Element{
    public static final String ELEMENTNAME = "text";
    /**
     * Style classes only; unlike title, gif and img, there is no href-type attribute.
     */
    public static final Class<Attribute>[] ATTRCLASSES = new Class[]{
            TextColorAttr.class,
            BoldAttr.class,
            AbsoluteTextSizeAttr.class,
            ItalicAttr.class,
            RelativeTextSizeAttr.class,
            GravityAttr.class,
            AlphaAttr.class};
    public TextElement(String source) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException {
        super(source);
        elementName = ELEMENTNAME;
        attrClasses = ATTRCLASSES;
        // Reads attrClasses, so it has to stay after the assignment above.
        attrs = new Attribute[attrClasses.length];
        // Value and prefix are both assigned by the time padding() runs.
        elementValue = parseValue();
        elementPrefix = parsePrefix();
        padding();
    }

    @Override
    public String parseValue() {
        // For <text c="1">Hi</text>, group 1 is Hi; the body may hold '>', since only the
        // attribute part excludes it.
        String regx = "<" + ELEMENTNAME + "[^>]*>(.*)</" + ELEMENTNAME + ">";
        return PatternUtils.pattern(regx, source,ELEMENTNAME);
    }

    @Override
    public String parsePrefix() {
        // Scans the whole source again; it differs from parseValue only in wrapping the opening
        // tag as group 1.
        String regx = "(<"+ ELEMENTNAME + "[^>]*>)(.*)</" + ELEMENTNAME + ">";
        return PatternUtils.pattern(regx, source,ELEMENTNAME);
    }
}
