/*
 * Reads the width and height of the current display, in pixels, from the context's resources.
 */
package com.eltator.mobile.statistics.util;

import android.content.Context;

/**
 * 屏幕尺寸（像素）
 */
public class DensityUtil {

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeiht(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
