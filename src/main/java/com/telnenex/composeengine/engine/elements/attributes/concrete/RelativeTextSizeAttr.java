/*
 * Reads a list of ranges from the source text, each with a size factor, and puts a
 * RelativeSizeSpan on each range. parseValue captures the whole list. decorate splits it on "|"
 * and then reads the start, end and factor of each part with its own pattern.
 */
package com.telnenex.composeengine.engine.elements.attributes.concrete;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;

import com.telnenex.composeengine.engine.core.PatternUtils;
import com.telnenex.composeengine.engine.elements.attributes.Attribute;

/**
 * 相对字号
 * <TextView relativeTextSize="起点,终点(相对倍数)">内容</TextView>
 * 多个区间可以使用|分开
 * eg:0,3(1.4f)|4,11(1.5f)
 */
public class RelativeTextSizeAttr extends Attribute{


    public static final String ATTRNAME = "relativeTextSize";

    /**
     * split takes a regular expression, where | means "or", so decorate adds a backslash before
     * this separator.
     */
    public static final String SEPARATOR = "|";

    public RelativeTextSizeAttr(String source)
    {
        super(source);
        attrName = ATTRNAME;
        attrValue = parseValue();
    }

    @Override
    public void decorate(SpannableString spannable)
    {
        String[] value = null;
        // A value with no separator is treated as a one-element list.
        if(attrValue.contains(SEPARATOR)){//转义需要\\
            value = attrValue.split("\\"+SEPARATOR);
        }else {
            value = new String[1];
            value[0] = attrValue;
        }
        for(int i=0;i<value.length;i++)
        {
            Log.d("relativeTextSizevalue",value[i]);
            int start = getStart(value[i]);
            int end = getEnd(value[i]);
            float rela = getRela(value[i]);
            // The offsets come straight from the text, so they must lie inside the SpannableString
            // and start must not exceed end. For "0,3(1.4f)|4,11(1.5f)" this puts 1.4x on
            // characters 0–2 and 1.5x on characters 4–10.
            spannable.setSpan(new RelativeSizeSpan(rela),start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void ViewProperty(View view){

    }

    private float getRela(String value)
    {
        // Group 1 takes in the trailing f, so "0,3(1.4f)" gives "1.4f". Float parsing accepts that
        // suffix and yields 1.4.
        String regx = "[0-9]{1,3},[0-9]{1,3}\\(([0-9]{1}[\\.]?[0-9]?f)\\)";
        String relaString = PatternUtils.pattern(regx,value);
        return new Float(relaString);
    }

    private int getEnd(String value)
    {
        // Captures the number after the comma, so "4,11(1.5f)" gives 11.
        String regx = "[0-9]{1,3},([0-9]{1,3})\\([0-9]{1}[\\.]?[0-9]?f\\)";
        String endString = PatternUtils.pattern(regx,value);
        return new Integer(endString);
    }

    private int getStart(String value)
    {
        // Captures the number before the comma, so "4,11(1.5f)" gives 4.
        String regx = "([0-9]{1,3}),[0-9]{1,3}\\([0-9]{1}[\\.]?[0-9]?f\\)";
        String startString = PatternUtils.pattern(regx,value);
        return new Integer(startString);
    }

    @Override
    public String parseValue()
    {
        //多个区间用|连接
        String regx = ATTRNAME+"=\"(([0-9]{1,3},[0-9]{1,3}\\([0-9]{1}[\\.]?[0-9]?f\\)"+"\\"+SEPARATOR+"){0,}[0-9]{1,3},[0-9]{1,3}\\([0-9]{1}[\\.]?[0-9]?f\\))\"";
        // The outer group 1 holds the whole list, and the inner group only repeats the parts that
        // end in "|". Each factor is one digit with an optional dot and an optional single digit,
        // so "1.25f" does not match.
        return PatternUtils.pattern(regx,source,ATTRNAME);
    }
}
