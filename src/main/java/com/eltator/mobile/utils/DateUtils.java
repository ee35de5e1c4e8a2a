/*
 * Converts between the current time and second-based timestamp strings.
 */
package com.eltator.mobile.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具，时间戳单位为秒
 */
public class DateUtils {

    /** 当前时间戳（秒） */
    public static String getTime() {
        // Integer division drops the milliseconds: 1234567 ms gives "1234".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** 秒时间戳转 yyyy-MM-dd HH:mm:ss */
    public static String getStrTime_ymd_hms(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Seconds are scaled back to milliseconds. A non-numeric string throws
        // NumberFormatException, and the text uses the device's default time zone.
        return format.format(new Date(Long.parseLong(time) * 1000));
    }
}
