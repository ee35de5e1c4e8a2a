/*
 * Holds the device identifier in one lazily created shared instance. UDID stays null until setUdid
 * has been called with a Context.
 */
package com.eltator.mobile.net.context;

import android.content.Context;

import com.eltator.mobile.utils.UtilCom;

/**
 * 保存设备标识
 */
public class ApplicationContext {
    private static ApplicationContext mInstance;

    public String UDID;

    public static ApplicationContext shareContext() {
        if (mInstance == null) {
            mInstance = new ApplicationContext();
        }
        return mInstance;
    }

    /** 设备标识取ANDROID_ID */
    public void setUdid(Context context) {
        UDID = UtilCom.getAndroidID(context);
    }
}
