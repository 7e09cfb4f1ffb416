/*
 * Runs a regular expression over a piece of text and returns the first capture group it finds,
 * logging that value. The attribute classes call it to pull their values out of the source text.
 */
package com.telnenex.composeengine.engine.core;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternUtils {

    public static final String TAG = "PatternUtils";

    public static String pattern(String regx,String source)
    {
        return pattern(regx,source,TAG);
    }

    /**
     * Compiles regx anew on every call and returns group 1 of the first match found anywhere in
     * source, or null when nothing matches, so regx needs at least one capture group. For example,
     * alpha="([0-9]+)" run on <TextView alpha="120"> gives "120".
     */
    public static String pattern(String regx,String source,String tag)
    {
        String value = null;
        Pattern pattern = Pattern.compile(regx);
        Matcher matcher = pattern.matcher(source);
        if(matcher.find())
        {
            Log.d(tag,matcher.group(1));
            value = matcher.group(1);
        }
        return value;
    }
}
