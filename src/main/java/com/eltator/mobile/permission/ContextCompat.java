/*
 * Checks a permission for this app's own process id and user id, returning PERMISSION_GRANTED or
 * PERMISSION_DENIED.
 */
package com.eltator.mobile.permission;

import android.content.Context;
import android.os.Process;

/**
 * 检查权限是否已授予
 */
public class ContextCompat {

    /** 已授予返回PackageManager.PERMISSION_GRANTED */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
