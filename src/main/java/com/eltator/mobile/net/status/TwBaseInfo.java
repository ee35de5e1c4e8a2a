/*
 * Keeps SDK-wide settings and flags in public static fields that any code can read or overwrite.
 * Nothing here enforces an order of calls, so each field holds null, zero or its initial value
 * until something sets it.
 */
package com.eltator.mobile.net.status;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.eltator.mobile.log.Log;

/**
 * SDK 全局配置和状态
 */
public class TwBaseInfo {

    private static final String TAG = "TwBaseInfo";

    public static String gAppId;
    public static String gAppKey;
    public static String gsdkVersion;
    public static String gAppChannel;
    public static Context gContext;
    /**
     * 切换账号时是否重启游戏
     */
    public static boolean gIsRestartWhenSwitchAccount;
    /**
     * Starts as unspecified, leaving the orientation to the system until a value is assigned.
     */
    public static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * 三方登录："1" 创建账号，"0" 关联当前账号
     */
    public static String createAccount = "1";
    /**
     * 绑定提示开关，"0" 时关联前先弹提示
     */
    public static String bindTips = "0";
    /**
     * 登录请求失败时为 true，此时不做恢复时的账号检查
     */
    public static boolean isLoginError;
    /**
     * 初始化下发的其他支付开关
     */
    public static int p_other;
    public static int p_other_float;

    /**
     * 输出当前配置
     */
    public static void paramOut() {
        // Logged at info level, so it prints only while debug output is on, and unset values print
        // as null.
        Log.i(TAG, "appId=" + gAppId + " channel=" + gAppChannel + " sdkVersion=" + gsdkVersion);
    }
}
