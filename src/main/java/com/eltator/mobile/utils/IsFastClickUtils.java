/*
 * Throttles clicks with one last-accepted time per interval value, so callers using 500 ms and
 * 1000 ms never block each other.
 */
package com.eltator.mobile.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 防止重复点击，每个间隔各自计时
 */
public class IsFastClickUtils {
    private static final Map<Long, Long> lastClickTimes = new HashMap<>();

    /** 距上次同间隔的点击不足interval毫秒时返回true */
    public static synchronized boolean isFastClick(long interval) {
        long time = System.currentTimeMillis();
        Long last = lastClickTimes.get(interval);
        // With interval 500, calls at 0, 300 and 600 ms return false, true and false. A true
        // result does not move the stored time.
        if (last != null && time - last < interval) {
            return true;
        }
        lastClickTimes.put(interval, time);
        return false;
    }
}
