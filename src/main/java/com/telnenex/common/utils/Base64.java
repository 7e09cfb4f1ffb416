/*
 * Standard-alphabet Base64 encoder and decoder over char arrays, with String helpers that convert
 * through the platform default charset. A static block builds the encode alphabet and a 128-entry
 * reverse table. The public entry points pass these tables to the general encode and decode
 * routines. Those routines process whole three-byte groups in a loop, then handle a one- or
 * two-byte tail separately.
 */
package com.telnenex.common.utils;

import java.util.Arrays;

public class Base64 {

    private static final char[] encode;
    private static final int[] decode;
    private static final char pad = '=';

    static {
        encode = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
        decode = new int[128];
        Arrays.fill(decode, -1);
        for (int i = 0; i < encode.length; i++)
            decode[encode[i]] = i;
        // Padding maps to 0, so a trailing '=' adds no bits when it is decoded as part of the last
        // group.
        decode[pad] = 0;
    }

    public static byte[] decode(char[] src) {
        return decode(src, decode, pad);
    }


    public static char[] encode(byte[] src) {
        return encode(src, encode, pad);
    }


    public static String encodeStr(String str){
        return String.valueOf(encode(str.getBytes()));
    }

    public static String decodeStr(String str){
        byte[] bytes = decode(str.toCharArray());
        return new String(bytes);
    }


    /**
     * With padded false, pad is passed as char 0, which the general encoder treats as no padding
     * and uses to shorten the output.
     */
    public static char[] encode(byte[] src, boolean padded){
        return encode(src, encode, padded?pad:0);
    }

    public static byte[] decode(char[] src, int[] table, char pad) {
        int len = src.length;
        if (len == 0)
            return new byte[0];

        // Counts up to two trailing pad characters; when the last character is a pad, the input
        // must have at least two characters.
        int padCnt = src[len - 1] == pad ? (src[len - 2] == pad ? 2 : 1) : 0;
        // Output length is six bits per character rounded down to whole bytes, minus the pads;
        // e.g. 8 chars with one pad give 48/8 - 1 = 5 bytes, of which eLen = 3 are decoded as full
        // groups.
        int oLen = (len * 6 >> 3) - padCnt;
        int eLen = oLen / 3 * 3;
        byte dst[] = new byte[oLen];

        int i = 0, di = 0;
        for (; di < eLen; ) {
            int bits = table[src[i++]] << 18 | table[src[i++]] << 12 | table[src[i++]] << 6 | table[src[i++]];
            dst[di++] = (byte)(bits >> 16);
            dst[di++] = (byte)(bits >> 8);
            dst[di++] = (byte)bits;
        }
        if (di < oLen) {
            int bits = 0;
            // The cases fall through on purpose, so the remaining 2 to 4 characters fill bits from
            // the top down; bytes are then taken from bit 16 downward until oLen is reached.
            switch (len - i) {
                case 4: {
                    bits |= table[src[i + 3]];
                }
                case 3:{
                    bits |= table[src[i + 2]] << 6;
                }
                case 2:{
                    bits |= table[src[i + 1]] << 12;
                }
                case 1:{
                    bits |= table[src[i]] << 18;
                }
                break;
            }
            for (int shiftTo = 16; di < oLen; shiftTo -= 8)
                dst[di++] = (byte)(bits >> shiftTo);
        }
        return dst;
    }

    public static char[] encode(byte[] src, char[] table, char pad) {
        int len = src.length;
        if (len == 0)
            return new char[0];

        int eLen = len / 3 * 3;
        // Four characters for each started three-byte group; e.g. 5 bytes give ((5-1)/3+1)<<2 = 8
        // characters.
        int cLen = (len - 1) / 3 + 1 << 2;
        int left = len - eLen;
        // Without padding, the unused characters are dropped: 3 - left, i.e. two for one leftover
        // byte and one for two.
        if(pad == 0 && left > 0){
            cLen -= (3 - left);
        }
        char dst[] = new char[cLen];
        int s0, d0;
        for (s0 = 0, d0 = 0; s0 < eLen; s0 += 3) {

            int bits = (src[s0] & 0xff) << 16;
            bits |=  ((src[s0+1] & 0xff) << 8);
            bits |=   (src[s0+2] & 0xff);
            dst[d0++] = table[(bits >>> 18) & 0x3f];
            dst[d0++] = table[(bits >>> 12) & 0x3f];
            dst[d0++] = table[(bits >>> 6) & 0x3f];
            dst[d0++] = table[(bits) & 0x3f];
        }

        if (left > 0) {
            // Leftover bytes are placed so the 6-bit groups line up with bits 17-12, 11-6 and 5-0:
            // the first byte is shifted by 10 and a second by 2, leaving the low bits zero.
            int bits = (src[s0] & 0xff) << 10;
            if (left == 2)
                bits |= ((src[++s0] & 0xff) << 2);
            dst[d0++] = table[(bits >>> 12) & 0x3f];
            dst[d0++] = table[(bits >>> 6) & 0x3f];
            if (left == 2)
                dst[d0++] = table[bits& 0x3f ];
            // One leftover byte gets two pad characters; two leftover bytes get one.
            if (pad != 0) {
                if (left == 1)
                    dst[d0++] = pad;
                dst[d0++] = pad;
            }
        }
        return dst;
    }
}
