/*
 * Shows a short toast from any thread. On the main thread it shows at once; on any other thread it
 * posts the same call to a main-looper Handler. The resource-id overload resolves the string on
 * the caller's thread and then delegates.
 */
package com.eltator.mobile.statistics.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast提示，可在任意线程调用
 */
public class ToastUtils {

    public static void toastShow(final Context context, final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void toastShow(Context context, int resId) {
        toastShow(context, context.getString(resId));
    }
}
