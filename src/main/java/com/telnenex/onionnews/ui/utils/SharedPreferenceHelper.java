/*
 * Stores two settings in one private preferences file: a saved begin time and whether push
 * messages are received.
 */
package com.telnenex.onionnews.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceHelper {
    /**
     * 相关变量存储
     */
    private final static String SHARE_NAME = "OnionSharedPreference";

    /**
     * 保存开始时间
     */
    public static void putBeginTime(Context context,long beginTime){
        SharedPreferences pref = context.getSharedPreferences(SHARE_NAME,Context.MODE_PRIVATE);
        // commit writes synchronously before returning.
        pref.edit().putLong("beginTime",beginTime).commit();
    }
    /**
     * 获取保存的开始时间
     */
    public static long getBeginTime(Context context){
        SharedPreferences pref = context.getSharedPreferences(SHARE_NAME,Context.MODE_PRIVATE);
        // Returns 0 when no begin time has ever been saved.
        return pref.getLong("beginTime",0);
    }

    /**
     * 设置是否接收推送
     */
    public static void putReceiveMessage(Context context,boolean isOn){
        SharedPreferences pref = context.getSharedPreferences(SHARE_NAME,Context.MODE_PRIVATE);
        pref.edit().putBoolean("settingReceiveMessage",isOn).commit();
    }
    /**
     * Reads the value stored by putReceiveMessage.
     */
    public static boolean receiveMessageIsOn(Context context){
        SharedPreferences pref = context.getSharedPreferences(SHARE_NAME,Context.MODE_PRIVATE);
        // Defaults to true, so receiving stays on until it is turned off.
        return pref.getBoolean("settingReceiveMessage",true);
    }
}
