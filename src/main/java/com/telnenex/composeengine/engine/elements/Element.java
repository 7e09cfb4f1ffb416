/*
 * Base class for a parsed tag. It holds the tag's source, name, prefix and inner text, plus the
 * attribute classes the tag supports and the attribute objects built from them. padding builds
 * those objects by reflection, so a subclass must fill the class list, the array and the prefix
 * before calling it.
 */
package com.telnenex.composeengine.engine.elements;

import com.telnenex.composeengine.engine.core.ElementParser;
import com.telnenex.composeengine.engine.elements.attributes.Attribute;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 标签的基类
 *
 * 标签类似：
 * <span attr1="xx" attr2="yy"></span>
 * 其中<span 就是Elment中的prefix
 */
public abstract class Element implements ElementParser {
    /**
     * 元素
     */
    public String source;

    /**
     * 元素名
     * 不包括'<'
     * 例如
     * <span 则"span"
     */
    public String elementName;

    /**
     * 元素名前缀
     * 包括'<'和后面的一个空格
     * 例如
     * <span 则"<span "
     */
    public String elementPrefix;


    /**
     * 元素值
     * 例如
     * <span >xxx</span> 则elementValue="xxx"
     */
    public String elementValue;

    /**
     * 元素支持的属性
     */
    public Class<Attribute>[] attrClasses;

    /**
     * 元素拥有的属性
     */
    public Attribute[] attrs;


    public Element(String source)
    {
        this.source = source;
    }

    /**
     * attrClasses, attrs and elementPrefix must already be set, and attrs must be at least as long
     * as attrClasses. Each class needs a public constructor that takes one String. Instance i goes
     * into attrs[i] and reads its value from elementPrefix, not from source.
     */
    public void padding() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        //根据解析器设置的属性填充进去
        int size = attrClasses.length;
        for (int i = 0; i < size; i++) {
            //反射得到构造函数
            Constructor<Attribute> constructor =  attrClasses[i].getConstructor(Class.forName("java.lang.String"));
            attrs[i] = constructor.newInstance(elementPrefix);
        }
    }
}
