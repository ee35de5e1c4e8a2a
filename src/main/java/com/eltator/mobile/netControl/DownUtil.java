/*
 * Downloads an image over HTTP and decodes it into a Bitmap. down starts one new thread per call
 * and runs downBitmap there. It then posts the result to the main looper, so the listener always
 * runs on the UI thread, with a null result when anything failed. downBitmap blocks and can also
 * be called directly from any worker thread.
 */
package com.eltator.mobile.netControl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.eltator.mobile.log.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载：子线程下载，主线程回调
 */
public class DownUtil {
    private static final String TAG = "DownUtil";
    /**
     * Bound to the main looper, so everything posted through it runs on the UI thread, whichever
     * thread posts it.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public interface OnDownCompelet {
        /** result 为下载的 Bitmap，失败时为 null */
        void downCompelet(String url, Object result, int position, Context context);
    }

    /**
     * @param position 原样回传给 listener
     * @param tag      未使用
     */
    public static void down(final int position, final String url, final OnDownCompelet listener,
            final Context context, Object tag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker thread for up to the connect and read timeouts; null here
                // means the download or the decode failed.
                final Bitmap bitmap = downBitmap(url);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.downCompelet(url, bitmap, position, context);
                    }
                });
            }
        }).start();
    }

    /** 同步下载图片，需在子线程调用；失败返回 null */
    public static Bitmap downBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both limits are 10000 ms, so a stalled server makes the call fail after about ten
            // seconds per phase instead of hanging.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            // decodeStream returns null when the bytes are not an image it can decode, and that
            // null is returned as is.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            // Every exception, including a malformed URL or a timeout, is logged with the url and
            // turned into a null result.
            Log.e(TAG, url + " " + e);
            return null;
        } finally {
            // Runs on success and on failure, so the connection is released on every return path.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
