/*
 * Looks up one application-level meta-data entry from the manifest through PackageManager and
 * returns it as text. It returns the given default when the key is absent or the package lookup
 * fails.
 */
package com.telnenex.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取AndroidManifest.xml里application的meta-data
 */
public class MetaData {
    public static String getMetaData(Context context, String key, String defaultValue) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.containsKey(key)) {
                // String.valueOf gives the text form of non-string values such as integers, and
                // "null" for a key that maps to null.
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
}
