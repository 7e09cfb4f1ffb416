/*
 * Turns a byte array into a String using the platform default charset.
 */
package com.telnenex.common.utils;

public class ByteUtils {

    public static String byteToString(byte[] bytes){
        return new String(bytes);
    }
}
