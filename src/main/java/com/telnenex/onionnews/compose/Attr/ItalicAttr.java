/*
 * Records italic tag ranges while the caller strips the tags, then applies an italic StyleSpan
 * over each recorded range in setSpan.
 */
package com.telnenex.onionnews.compose.Attr;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Keeps three pieces of state across one parse: open-tag positions, the close position for each
 * open tag's ordinal, and a stack of ordinals still waiting for a close. Nothing here clears them,
 * so each parsed text needs a new instance.
 */
public class ItalicAttr extends AbstractAttr {
    List<Integer> open = new ArrayList<Integer>() ;
    Map<Integer,Integer> close = new HashMap<Integer,Integer>();//第i个开标签 -> 它的结束标签
    Stack<Integer> unclosed = new Stack<Integer>();//还没有结束的开标签的序号
    @Override
    public int getStart(String s) {
        return s.contains(getOpenTag())?s.indexOf(getOpenTag()):INFI;
    }

    @Override
    public int getEnd(String s) {
        return s.contains(getCloseTag())?s.indexOf(getCloseTag()):INFI;
    }

    @Override
    public String getOpenTag() {
        return "<italic>";
    }

    @Override
    public String getCloseTag() {
        return "</italic>";
    }

    @Override
    public void addOpenIndex(String s) {
        // Example: for <italic>a<italic>b</italic>c</italic>, the outer open gets ordinal 0 at
        // index 0. After its removal the inner open gets ordinal 1 at index 1. The first close, at
        // 2, pops 1, and the second, at 3, pops 0, giving ranges 1 to 2 and 0 to 3 over abc.
        unclosed.push(open.size());
        open.add(s.indexOf(getOpenTag()));
    }

    @Override
    public String removeOpenTag(String s) {
        // replaceFirst reads the tag as a regex. The italic tags hold no special characters, so it
        // removes the first literal occurrence, which is the one addOpenIndex measured.
        s = s.replaceFirst(getOpenTag(), "");
        return s;
    }

    @Override
    public void addCloseIndex(String s) {
        if (!unclosed.isEmpty()) {
            close.put(unclosed.pop(), s.indexOf(getCloseTag()));
        }
    }

    @Override
    public String removeCloseTag(String s) {
        s = s.replaceFirst(getCloseTag(), "");
        return s;
    }

    @Override
    public void setSpan(SpannableString spannableString) {
        try {
            for (int i = 0; i < open.size(); i++) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge outside the
                // italic range.
                spannableString.setSpan(new StyleSpan(Typeface.ITALIC), open.get(i), close.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
