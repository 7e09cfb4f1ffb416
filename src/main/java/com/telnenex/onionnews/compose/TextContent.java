/*
 * Holds one text block whose string may carry strong, italic and click markup, handled by three
 * AbstractAttr objects. loadToLinearLayout calls getSpan, which repeatedly takes whichever tag
 * comes first, has its attr record the position, and strips that tag from text. Each attr then
 * sets its spans on a SpannableString of the stripped text. text is rewritten in place, so after a
 * load it holds the string without markup.
 */
package com.telnenex.onionnews.compose;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnenex.onionnews.R;
import com.telnenex.onionnews.compose.Attr.AbstractAttr;
import com.telnenex.onionnews.compose.Attr.ClickAttr;
import com.telnenex.onionnews.compose.Attr.ItalicAttr;
import com.telnenex.onionnews.compose.Attr.StrongAttr;

public class TextContent extends AbstractContent {
    public String text;
    public TextContent(String text)
    {
        this.text = text;
    }

    @Override
    public void printSelf() {
        System.out.println("Text:"+text);
    }

    @Override
    public void loadToLinearLayout(Context context, LinearLayout parentView) {
        View view = LayoutInflater.from(context).inflate(R.layout.article_detail_text,null);
        TextView textView = (TextView)view.findViewById(R.id.detail_text);
        SpannableString spannableString = getSpan();
        textView.setText(spannableString);
        // Needed for any clickable spans that the attrs set to react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        parentView.addView(view);
    }

    /**
     * The order matters: in both finders attrs[0], attrs[1] and attrs[2] pair with s1, e1, then
     * s2, e2, then s3, e3.
     */
    private final AbstractAttr[] attrs = new AbstractAttr[]{
           new StrongAttr(),new ItalicAttr(),new ClickAttr()
    };



    /**
     * The while loop has an empty body, because each finder both tests for a tag and consumes it.
     * The loop therefore runs once per tag and stops when no tag is left or neither finder's
     * condition holds. Because of short-circuit order, a close tag is consumed only after the
     * open-tag finder has declined.
     */
    private SpannableString getSpan()
    {
        //首先将字符串里面的所有嵌套标签分解出来
        while(TextContainsTag() && (findFirstOpenTagButBeforeCloseTagIndex()
                || findFirstCloseTagButBeforeOpenTagIndex()));

        // Built only after all markup is stripped, and each attr receives it in turn to set its
        // own spans.
        SpannableString spannableString = new SpannableString(text);
        for(int i = 0 ; i < attrs.length;i++)
        {
            attrs[i].setSpan(spannableString);
        }
        return spannableString;
    }


    /**
     * Consumes the earliest open tag when no close tag comes before it, and gives addOpenIndex the
     * text as it is before removal. Example: with s1=0, s2=8, s3=20 and the earliest close at 5,
     * firstOpen 0 is not later than 5, so attrs[0]'s open tag is recorded and stripped.
     */
    private boolean findFirstOpenTagButBeforeCloseTagIndex()
    {
        boolean find = false;
        //开标签的起始地址
        int s1 = attrs[0].getStart(text);
        int s2 = attrs[1].getStart(text);
        int s3 = attrs[2].getStart(text);

        //关标签的起始地址
        int e1 = attrs[0].getEnd(text);
        int e2 = attrs[1].getEnd(text);
        int e3 = attrs[2].getEnd(text);

        int firstOpen = getSmall(s1,s2,s3);
        int firstClose = getSmall(e1,e2,e3);
        if(firstClose >= firstOpen)
        {
            find = true;
            // firstOpen is matched against s1 and then s2. Anything else falls to attrs[2].
            if(firstOpen == s1) {
                attrs[0].addOpenIndex(text);
                text = attrs[0].removeOpenTag(text);
            }else if(firstOpen == s2){
                attrs[1].addOpenIndex(text);
                text = attrs[1].removeOpenTag(text);
            }else{
                attrs[2].addOpenIndex(text);
                text = attrs[2].removeOpenTag(text);
            }
        }
        return find;
    }

    /**
     * 取三个数中的最小值
     * @param a
     * @param b
     * @param c
     * @return 取出的最小数据
     */
    private int getSmall(int a,int b,int c)
    {
        // Returns a when it is strictly the smallest, otherwise b when it is strictly the
        // smallest, otherwise c. Example: 4, 1 and 7 gives 1.
        if(a < b && a < c)
            return a;
        return b < a && b < c ? b : c;
    }

    /**
     * 从字符串中找到第一个无开标签对应的关标签，如果配对则记录配对的索引地址
     */
    private boolean findFirstCloseTagButBeforeOpenTagIndex()
    {
        boolean find = false;
        //开标签的起始地址
        int s1 = attrs[0].getStart(text);
        int s2 = attrs[1].getStart(text);
        int s3 = attrs[2].getStart(text);

        //关标签的起始地址
        int e1 = attrs[0].getEnd(text);
        int e2 = attrs[1].getEnd(text);
        int e3 = attrs[2].getEnd(text);

        int firstOpen = getSmall(s1,s2,s3);
        int firstClose = getSmall(e1,e2,e3);
        // getSpan calls this only after the open finder declined on the same text. The close tag
        // recorded here is one that comes before every open tag.
        if(firstClose <= firstOpen)
        {
            find = true;
            // Matched against e1 and then e2; anything else falls to attrs[2].
            if(firstClose == e1) {
                attrs[0].addCloseIndex(text);
                text = attrs[0].removeCloseTag(text);
            }else if(firstClose == e2){
                attrs[1].addCloseIndex(text);
                text = attrs[1].removeCloseTag(text);
            }else{
                attrs[2].addCloseIndex(text);
                text = attrs[2].removeCloseTag(text);
            }
        }
        return find;
    }

    /**
     * True while any attr's open or close tag string still appears, which is what keeps getSpan's
     * loop going.
     */
    private boolean TextContainsTag()
    {
        for(int i = 0 ; i < attrs.length;i++)
            if(text.contains(attrs[i].getOpenTag()) || text.contains(attrs[i].getCloseTag()))
            return true;

        return false;
    }
}
