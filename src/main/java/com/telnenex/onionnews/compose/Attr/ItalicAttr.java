package com.telnenex.onionnews.compose.Attr;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ItalicAttr extends AbstractAttr {
    List<Integer> open = new ArrayList<Integer>() ;
    Stack<Integer> close = new Stack<Integer>();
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
        open.add(s.indexOf(getOpenTag()));
    }

    @Override
    public String removeOpenTag(String s) {
        s = s.replaceFirst(getOpenTag(), "");
        return s;
    }

    @Override
    public void addCloseIndex(String s) {
        close.push(s.indexOf(getCloseTag()));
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
                spannableString.setSpan(new StyleSpan(Typeface.ITALIC), open.get(i), close.pop(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
