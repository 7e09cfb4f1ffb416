/*
 * Parses strong tags the same way as the other attribute parsers. It records open and close
 * positions while the caller strips the tags, then renders each matched range bold and in black.
 */
package com.telnenex.onionnews.compose.Attr;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * strong 标签的解析
 */
public class StrongAttr extends AbstractAttr {
    /**
     * Index i of this list is the ordinal used as the key in close.
     */
    List<Integer> open = new ArrayList<Integer>() ;
    Map<Integer,Integer> close = new HashMap<Integer,Integer>();//第i个开标签 -> 它的结束标签
    Stack<Integer> unclosed = new Stack<Integer>();//还没有结束的开标签的序号
    /**
     * 获得开始标签的起始位置
     * @param s 包含该标签的字符串
     * @return 如果不包含就放回一个比较大的数
     */
    @Override
    public int getStart(String s) {
        // contains is checked first because indexOf gives -1 when absent, which would sort before
        // any real position; INFI sorts after them all.
        return s.contains(getOpenTag())?s.indexOf(getOpenTag()):INFI;
    }

    /**
     * 获得结束标签的起始位置
     * @param s 包含该标签的字符串
     * @return 如果不包含就放回一个比较大的数
     */
    @Override
    public int getEnd(String s) {
        return s.contains(getCloseTag())?s.indexOf(getCloseTag()):INFI;
    }

    /**
     * 返回开始标签
     */
    @Override
    public String getOpenTag() {
        return "<strong>";
    }
    /**
     * 返回结束标签
     */
    @Override
    public String getCloseTag() {
        return "</strong>";
    }
    /**
     * 记录开始标签的起始位置,该方法在{@link #removeOpenTag(String)}之前调用
     * @param string 包含开始标签的字符串
     */
    @Override
    public void addOpenIndex(String string) {
        // The ordinal pushed equals the list index about to be filled, which ties stack entries to
        // positions.
        unclosed.push(open.size());
        open.add(string.indexOf(getOpenTag()));
    }
    /**
     * 移除开始标签
     * @param content 包含开始标签的字符串
     * @return 移除开始标签后的字符串
     */
    @Override
    public String removeOpenTag(String content) {
        content = content.replaceFirst(getOpenTag(), "");
        return content;
    }
    /**
     * 记录结束标签的的起始位置，该方法在{@link #removeCloseTag(String)}之前调用
     * @param string 包含结束标签的字符串
     */
    @Override
    public void addCloseIndex(String string) {
        // Pops the most recent open, so a close always ends the innermost pending range. With
        // nothing pending, the close is dropped and no range is produced.
        if (!unclosed.isEmpty()) {
            close.put(unclosed.pop(), string.indexOf(getCloseTag()));
        }
    }
    /**
     * 移除结束标签
     * @param content 包含结束标签的字符串
     * @return  移除结束标签后的字符串
     */
    @Override
    public String removeCloseTag(String content) {
        content = content.replaceFirst(getCloseTag(), "");
        return content;
    }

    @Override
    public void setSpan(SpannableString spannableString) {
        try {
            for (int i = 0; i < open.size(); i++) {
                int openIndex = open.get(i);
                // Unboxing a missing close entry, left by an open tag that never closed, throws.
                // The catch prints it, and no later range of this parser is styled.
                int closeIndex = close.get(i);
                // Bold and colour are separate spans over the same range, each
                // EXCLUSIVE_EXCLUSIVE, so text inserted at the edges gets neither.
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), openIndex, closeIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
                spannableString.setSpan(colorSpan, open.get(i), closeIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
