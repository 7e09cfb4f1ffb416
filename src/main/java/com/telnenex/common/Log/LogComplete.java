/*
 * Writes long strings to the Android debug log in consecutive chunks, so one long message appears
 * as several log lines; the two-argument form uses chunks of 1000 characters.
 */
package com.telnenex.common.Log;

import android.util.Log;

//在需要打印完整LOG的地方

public class LogComplete {

    private static final int DEFAULT_OUTPUT_LENGTH=1000;

    public static void Log(String TAG,String longStr){
        Log(TAG, longStr, DEFAULT_OUTPUT_LENGTH);
    }
    /**
     * 对于过长的字符串进行分段打印
     * @param TAG TAG
     * @param longStr 过长字符串
     * @param LogLength 一次调用Log打印多长的长度
     */
    public static void Log(String TAG,String longStr,int LogLength){
        // Each pass logs the first LogLength characters and drops them; e.g. 2500 characters at
        // 1000 give lines of 1000, 1000 and 500.
        while(longStr.length()>LogLength){
            Log.d(TAG, longStr.substring(0, LogLength));
            longStr = longStr.substring(LogLength);
        }
        Log.d(TAG, longStr);
    }
}
