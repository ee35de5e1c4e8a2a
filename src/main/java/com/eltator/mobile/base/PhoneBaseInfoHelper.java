/*
 * Reports the active network as a small numeric code, and the device ANDROID_ID through UtilCom.
 */
package com.eltator.mobile.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.eltator.mobile.utils.UtilCom;

/**
 * 手机基础信息
 */
public class PhoneBaseInfoHelper {

    /** 网络类型：0 无网络，1 wifi，2 移动网络，3 其它 */
    public static int getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is not connected is reported as 0, the same as no network.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 2;
        }
        // Any other connected type, for example ethernet, gives 3.
        return 3;
    }

    /** 手机标识（ANDROID_ID），没有Context时为空 */
    public static String getPhoneId(Context context) {
        // A null context returns an empty string instead of calling UtilCom.
        if (context == null) {
            return "";
        }
        return UtilCom.getAndroidID(context);
    }
}
