/*
 * Thin wrappers over UtilCom.getIdByName, using either a given Context or the saved one, plus a
 * lookup of the app label from its ApplicationInfo.
 */
package com.eltator.mobile.utils;

import android.content.Context;

/**
 * 资源id与应用名
 */
public class AppInfoUtils {

    /** 注意参数顺序：先名称后类型 */
    public static int getStaticId(Context context, String name, String type) {
        // Passes the arguments in UtilCom's type-then-name order; a name that is not found yields
        // 0.
        return UtilCom.getIdByName(context, type, name);
    }

    /** 用保存的Context取资源id，先类型后名称 */
    public static int getStaticId(String type, String name) {
        return UtilCom.getIdByName(type, name);
    }

    public static String getAppName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }
}
