/*
 * Reads values from the app's manifest meta-data, looks up string resources by name, and throttles
 * clicks with one shared timestamp. The meta-data helpers turn a missing package into 0 or an
 * empty string instead of throwing.
 */
package com.eltator.mobile.statistics.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.eltator.mobile.utils.UtilCom;

/**
 * 读取manifest meta-data、字符串资源，防止重复点击
 */
public class Util {
    private static long lastClickTime;

    private static Bundle getMetaData(Context context) throws PackageManager.NameNotFoundException {
        // The GET_META_DATA flag is required; without it the returned ApplicationInfo carries no
        // metaData bundle.
        return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData;
    }

    /** 取整数meta-data，没有时为0 */
    public static int getIntFromMateData(Context context, String key) {
        try {
            return getMetaData(context).getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** 取meta-data的文本，没有时为空字符 */
    public static String getStringFromMateData(Context context, String key) {
        try {
            Object value = getMetaData(context).get(key);
            // Any value type is accepted; a number in the meta-data comes back as its toString
            // text.
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 按名称取字符串资源 */
    public static String getString(Context context, String name) {
        // Resolves the id in the app's own package. A missing name gives id 0, and getString then
        // throws Resources.NotFoundException.
        return context.getString(UtilCom.getIdByName(context, "string", name));
    }

    /** 800毫秒内再次点击返回true */
    public static boolean isFastDoubleClick(Context context) {
        long time = System.currentTimeMillis();
        // One timestamp serves every caller: clicks at 0, 500 and 900 ms return false, true and
        // false. A true result leaves the stored time unchanged.
        if (time - lastClickTime < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
