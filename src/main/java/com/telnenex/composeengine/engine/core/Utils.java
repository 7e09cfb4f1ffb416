package com.telnenex.composeengine.engine.core;

import android.content.Context;

public class Utils {

    /**
     * px转dip
     */
    public static int px2dip(Context context,float pxValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(pxValue/scale+0.5f);
    }
}
