package com.eltator.mobile;

import android.os.Handler;

/**
 * 对外回调监听的存放处
 */
public class EltaTorCallBackListener {

    /**
     * 登录过程回调，收到登录结果码
     */
    public static Handler mOnLoginProcessListener;
    /**
     * 注销回调
     */
    public static OnCallbackListener mLogoutListener;
    /**
     * 注册回调
     */
    public static OnCallbackListener mRegisterListener;
    /**
     * 退出平台回调
     */
    public static OnExitPlatformListener mExitPlatformListener;

    /**
     * 通用回调
     */
    public interface OnCallbackListener {
    }

    /**
     * 退出平台回调
     */
    public interface OnExitPlatformListener {
    }
}
