/*
 * Converts between dp and pixels by multiplying or dividing by the display density and rounding to
 * the nearest integer. The non-deprecated overloads use the system density, read once at class
 * load, instead of a Context.
 */
package com.telnenex.common.utils;

import android.content.Context;
import android.content.res.Resources;

public class DimenUtils {

    public final static float  density = Resources.getSystem().getDisplayMetrics().density;

    @Deprecated
    public static int Dp2Px(float dp,Context context){
        return (int)(dp*context.getResources().getDisplayMetrics().density+0.5f);
    }

    @Deprecated
    public static int Px2Dp(float px,Context context){
        return (int)(px/context.getResources().getDisplayMetrics().density+0.5f);
    }

    public static int Dp2Px(float dp){
        // Adding 0.5 before the int cast rounds halves up for positive values; e.g. 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int)(dp*density+0.5f);
    }

    public static int Px2Dp(float px){
        return (int)(px/density+0.5f);
    }
}
