/*
 * Converts between millisecond timestamps and text in a given pattern under Locale.CHINA, and
 * builds relative "time ago" labels. getDate and getGoodFormatTime both format through formatDate.
 * Each call builds its own SimpleDateFormat, so no formatter is shared between threads.
 */
package com.telnenex.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * 按pattern解析时间字符串为毫秒,格式不对返回0
     */
    public static long formatStr(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            // A parse failure returns 0, which is also the epoch, so callers cannot tell the two
            // results apart.
            return 0;
        }
    }

    public static String formatDate(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 毫秒形式的时间转为日期,其它形式原样返回
     */
    public static String getDate(String time) {
        return time.matches("[0-9]+") ? formatDate(Long.parseLong(time), "yyyy-MM-dd HH:mm") : time;
    }

    /**
     * 距现在的时间:刚刚,N分钟前,N小时前,N天前,再早则为日期
     */
    public static String getGoodFormatTime(long time) {
        // Elapsed time is truncated to whole minutes. For example, 150 minutes gives "2小时前", 2000
        // minutes (more than 24*60=1440) gives "1天前", and 30 days or more falls through to a plain
        // date.
        long minutes = (System.currentTimeMillis() - time) / 60000;
        // A future time gives a negative count, which is also below 1 and shows "刚刚".
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return formatDate(time, "yyyy-MM-dd");
    }
}
