/*
 * Holds one process-wide Context in a static field; getContext returns null until setContext has
 * been called.
 */
package com.telnenex.composeengine.slices;

import android.content.Context;

/**
 * 描述:
 * 保存Slice的Context,供属性(链接、字号)使用
 */

public class Manager {
    private static Context context;

    public static void setContext(Context context) {
        Manager.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
