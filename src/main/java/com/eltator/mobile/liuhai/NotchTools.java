/*
 * Through one shared instance, makes an Activity window fullscreen and chooses whether its content
 * may extend into the display cutout. Both public methods add the fullscreen flag first and then
 * set the cutout mode through setCutoutMode, which does nothing below Android 9. The variant that
 * extends into the cutout also posts its callback to the decor view, so the callback runs later on
 * the UI thread rather than inside onCreate.
 */
package com.eltator.mobile.liuhai;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.eltator.mobile.liuhai.core.NotchProperty;
import com.eltator.mobile.liuhai.core.OnNotchCallBack;

/**
 * 刘海屏全屏工具，在Activity的onCreate里、setContentView之前调用
 */
public class NotchTools {
    private static NotchTools mInstance;

    public static NotchTools getFullScreenTools() {
        if (mInstance == null) {
            mInstance = new NotchTools();
        }
        return mInstance;
    }

    /** 全屏，内容延伸到刘海区域；窗口显示后回调 */
    public void fullScreenUseStatusForActivityOnCreate(Activity activity, final OnNotchCallBack callBack) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setCutoutMode(window, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        final View decorView = window.getDecorView();
        // Posting defers the callback until after the current onCreate work, and the NotchProperty
        // it receives has no fields.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                callBack.onNotchPropertyCallback(new NotchProperty());
            }
        });
    }

    /** 全屏，内容不进入刘海区域 */
    public void fullScreenDontUseStatusForActivityOnCreate(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setCutoutMode(window, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
    }

    /** 刘海区域的使用方式，Android 9起才有 */
    private void setCutoutMode(Window window, int mode) {
        // layoutInDisplayCutoutMode exists only from API 28, so older versions keep their default
        // mode and get only the fullscreen flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = mode;
            // The attributes must be written back with setAttributes, because editing the returned
            // LayoutParams alone does not update the window.
            window.setAttributes(lp);
        }
    }
}
