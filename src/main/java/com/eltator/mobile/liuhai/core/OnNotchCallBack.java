/*
 * Notified by NotchTools after a window goes fullscreen into the cutout.
 */
package com.eltator.mobile.liuhai.core;

/**
 * 刘海屏信息回调
 */
public interface OnNotchCallBack {
    void onNotchPropertyCallback(NotchProperty notchProperty);
}
