/*
 * Defines the steps each tag parser follows to turn marked-up text into styled text. A caller
 * finds tags with getStart and getEnd, records a tag's position and then strips it, and after all
 * tags are gone applies the collected ranges with setSpan. Positions are taken just before a tag
 * is removed, so each index lands on the first character the tag wrapped, or just past the last.
 */
package com.telnenex.onionnews.compose.Attr;

import android.text.SpannableString;

/**
 * 属性标签解析的抽象类
 */
public abstract class AbstractAttr {

    /**
     * Returned by getStart and getEnd when the tag is absent, so a caller taking the smallest
     * position never picks a missing tag.
     */
    public static final int INFI = 99999999;

    /**
     * 返回第一个开始标签的起始位置
     */
    public abstract int getStart(String string);

    /**
     * 返回第一个结束标签的起始位置
     */
    public abstract int getEnd(String string);

    /**
     * 返回开始标签
     */
    public abstract String getOpenTag();
    /**
     * 返回结束标签
     */
    public abstract String getCloseTag();
    /**
     * 记录开始标签的起始位置,该方法在{@link #removeOpenTag(String)}之前调用
     * @param string 包含开始标签的字符串
     */
    public abstract void addOpenIndex(String string);
    /**
     * 移除开始标签
     * @param content 包含开始标签的字符串
     * @return 移除开始标签后的字符串
     */
    public abstract String removeOpenTag(String content);
    /**
     * 记录结束标签的的起始位置，该方法在{@link #removeCloseTag(String)}之前调用
     * @param string 包含结束标签的字符串
     */
    public abstract void addCloseIndex(String string);
    /**
     * 移除结束标签
     * @param content 包含结束标签的字符串
     * @return  移除结束标签后的字符串
     */
    public abstract String removeCloseTag(String content);
    /**
     * 设置style
     * @param spannableString 需要增加style的字符串对象
     */
    public abstract void setSpan(SpannableString spannableString);
}
