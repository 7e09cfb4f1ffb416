/*
 * Parses click tags into tappable links. Each open tag's position and href are recorded and the
 * whole opening tag is removed. Each close tag is paired with the latest unclosed open, and
 * setSpan attaches an HrefClickSpan over every recorded range.
 */
package com.telnenex.onionnews.compose.Attr;

import android.text.Spannable;
import android.text.SpannableString;

import com.telnenex.onionnews.compose.span.HrefClickSpan;
import com.telnenex.onionnews.ui.activity.NewsDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * click 标签
 */
public class ClickAttr extends AbstractAttr {

    /**
     * Position of each open tag in the order met; list index i is that tag's ordinal, used as the
     * key in close and as the index into hrefs.
     */
    List<Integer> open = new ArrayList<Integer>() ;
    Map<Integer,Integer> close = new HashMap<Integer,Integer>();//第i个开标签 -> 它的结束标签
    Stack<Integer> unclosed = new Stack<Integer>();//还没有结束的开标签的序号
    List<String> hrefs = new ArrayList<String>();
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
        return "<click href=\"";
    }

    @Override
    public String getCloseTag() {
        return "</click>";
    }

    @Override
    public void addOpenIndex(String s) {
        // Pushes the ordinal before adding, so the pushed value is exactly the list index of the
        // position added next; nested tags pair with the innermost open first.
        unclosed.push(open.size());
        open.add(s.indexOf(getOpenTag()));
    }

    @Override
    public String removeOpenTag(String content) {
        // Matches the full opening tag up to and including the quote and bracket. For <click
        // href="a">x</click> the href a is captured and the whole opening tag is removed, not only
        // the prefix from getOpenTag.
        String regx = "<click href=\"([^\"]*)\">";
        Pattern pt = Pattern.compile(regx);
        Matcher mc = pt.matcher(content);
        if (mc.find()) {
            hrefs.add(mc.group(1));
        }
        content = content.replaceFirst(regx, "");
        return content;
    }

    @Override
    public void addCloseIndex(String s) {
        // A close tag with no open tag left to pair is ignored.
        if (!unclosed.isEmpty()) {
            close.put(unclosed.pop(), s.indexOf(getCloseTag()));
        }
    }

    @Override
    public String removeCloseTag(String s) {
        s = s.replaceFirst(getCloseTag(), "");
        return s;
    }

    /**
     * 设置{@link HrefClickSpan}
     * @param spannableString 需要增加style的字符串对象
     */
    @Override
    public void setSpan(SpannableString spannableString) {
        try {
            // Any exception inside the loop is printed and ends it, so links after the failing one
            // are not set.
            for (int i = 0; i < open.size(); i++) {
                System.out.println("hrefss:"+hrefs.get(i));
                spannableString.setSpan(new HrefClickSpan(hrefs.get(i), NewsDetailActivity.context), open.get(i), close.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
