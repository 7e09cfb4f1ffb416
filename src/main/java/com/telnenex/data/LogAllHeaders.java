/*
 * Debug dump of HTTP response headers to standard output, gated by a private switch.
 */
package com.telnenex.data;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HeaderElement;

/**
 * 描述:
 * log返回的 所有header
 */

public class LogAllHeaders {
    /**
     * Starts false and no shown code sets it, so logAH returns at once without reading
     * headerArray.
     */
    private static boolean mIsopen = false ;


    public static void logAH(Header[] headerArray) {
        if(!mIsopen)
            return ;
        StringBuilder sb = new StringBuilder();
        // For each header, its parsed elements are appended first, each as "Element:name:value",
        // followed by the header line itself as "Header:name:value".
        for (Header header : headerArray) {
            HeaderElement[] allelements = header.getElements();
            if (allelements != null) {
                for (HeaderElement element : allelements) {
                    sb.append(getElement(element));
                }
            }
            sb.append(getHeader(header));

        }

        System.out.println("LogAllHeaders:" + sb.toString());
    }

    private static String getElement(HeaderElement element) {
        return "Element:" + element.getName() + ":" + element.getValue() + "\n";
    }

    private static String getHeader(Header header) {
        return "Header:" + header.getName() + ":" + header.getValue() + "\n";
    }

}
