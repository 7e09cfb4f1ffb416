/*
 * Checks round trips and edge cases of UnicodeUtils, Base64 and DateUtils.
 */
package com.telnenex.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {
    @Test
    public void unicodeEncodingRoundTripsAndLeavesPlainTextAlone() {
        String text = "洋葱 news\n";
        // Each character, including the space, becomes a backslash-u escape of four hex digits.
        assertEquals("\\u6d0b\\u8471\\u0020", UnicodeUtils.gbEncoding("洋葱 "));
        assertEquals(text, UnicodeUtils.decodeUnicode(UnicodeUtils.gbEncoding(text)));
        // A malformed escape stays as written, while the valid escape after it is still decoded.
        assertEquals("a\\uZZ 葱", UnicodeUtils.decodeUnicode("a\\uZZ \\u8471"));
    }

    @Test
    public void base64DecodesWhatItEncodes() {
        String text = "洋葱 news";
        assertEquals(text, Base64.decodeStr(Base64.encodeStr(text)));
    }

    @Test
    public void datesParseFormatAndReadRelative() {
        long t = DateUtils.formatStr("2015-02-14 12:29:30", "yyyy-MM-dd HH:mm:ss");
        assertEquals("2015-02-14 12:29", DateUtils.getDate(String.valueOf(t)));
        assertEquals("昨天", DateUtils.getDate("昨天"));
        // Unparsable input gives 0 rather than an exception.
        assertEquals(0, DateUtils.formatStr("bad", "yyyy-MM-dd"));
        long now = System.currentTimeMillis();
        assertEquals("刚刚", DateUtils.getGoodFormatTime(now));
        // The extra second keeps the gap clear of the minute and hour boundaries.
        assertEquals("5分钟前", DateUtils.getGoodFormatTime(now - 5 * 60000 - 1000));
        assertEquals("3小时前", DateUtils.getGoodFormatTime(now - 3 * 3600000 - 1000));
        // Old times fall back to the date alone.
        assertEquals("2015-02-14", DateUtils.getGoodFormatTime(t));
    }
}
