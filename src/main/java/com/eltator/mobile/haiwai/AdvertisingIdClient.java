/*
 * Fetches the Google advertising id on a background thread, caches it through UtilCom.setGaid and
 * passes it to a GaidListener on the main thread. doGoogleAdId only returns the cached value, so
 * it is filled only after a doInitGoogleAdId run has finished.
 */
package com.eltator.mobile.haiwai;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eltator.mobile.log.Log;
import com.eltator.mobile.utils.UtilCom;

/**
 * Google广告id(gaid)
 */
public class AdvertisingIdClient {

    /** 已取到的广告id，还没取到时为空 */
    public static String doGoogleAdId() {
        return UtilCom.getGaid();
    }

    /** 在子线程取广告id，存到UtilCom后在主线程回调 */
    public static void doInitGoogleAdId(final GaidListener listener) {
        // The application context is taken on the calling thread, so the worker thread holds no
        // reference to the activity.
        final Context context = UtilCom.getInfo().getActivity().getApplicationContext();
        new Thread() {
            public void run() {
                // getAdvertisingIdInfo blocks while it talks to Google Play services and must not
                // run on the main thread, which is why it runs inside this Thread.
                final String gaid = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                UtilCom.setGaid(gaid);
                Log.d("eltator", "gaid is " + gaid);
                // The listener is posted to the main looper so it can update views directly; the
                // id is cached before the post.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.getGaid(gaid);
                    }
                });
            }
        }.start();
    }
}
