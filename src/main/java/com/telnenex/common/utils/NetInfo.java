/*
 * Answers two network questions for a Context: whether the active network is connected, and how
 * many bytes the given package's UID has sent, as reported by TrafficStats.
 */
package com.telnenex.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

public class NetInfo {
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // When there is no active network the info is null, and that counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * 该应用已发送的字节数
     */
    public static long getUidTxBytes(Context context, String packageName) {
        try {
            int uid = context.getPackageManager().getApplicationInfo(packageName, 0).uid;
            return TrafficStats.getUidTxBytes(uid);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name reports 0 bytes instead of throwing.
            return 0;
        }
    }
}
