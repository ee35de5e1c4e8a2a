/*
 * Wraps the runtime permission calls that exist only from Android 6.0 (API 23). On older versions
 * requestPermissions does nothing, so no result callback arrives, and
 * shouldShowRequestPermissionRationale reports false.
 */
package com.eltator.mobile.permission;

import android.app.Activity;
import android.os.Build;

/**
 * 运行时权限申请（Android 6.0以下安装时已授权）
 */
public class ActivityCompat {

    /** 结果回到Activity.onRequestPermissionsResult */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }
}
