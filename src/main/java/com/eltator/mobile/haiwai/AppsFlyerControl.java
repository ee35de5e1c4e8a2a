/*
 * Wraps the AppsFlyer SDK behind a lazily created single instance, and each method that calls the
 * SDK first checks TwPlatform's isOpenAppsFLyer flag, doing nothing or returning an empty string
 * when it is off. setTrack_appsflyerUid reads the SDK's UID into the static track_appsflyer cache
 * and registers that value back as the customer user id. getTrack_appsflyerId fills that cache on
 * first use from the current activity. The event methods pass a name and parameter map to logEvent
 * and only log the asynchronous outcome.
 */
package com.eltator.mobile.haiwai;

import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.utils.UtilCom;

import java.util.HashMap;

public class AppsFlyerControl {

    /**
     * Cached AppsFlyer UID, empty until setTrack_appsflyerUid runs with tracking on; it is static,
     * so every caller in the process shares it.
     */
    public static String track_appsflyer = "";

    private static AppsFlyerControl mInstance;


    /**
     * Creates the instance on the first call, and later calls return that same object.
     */
    public static AppsFlyerControl getInstance() {
        if (mInstance == null) {
            mInstance = new AppsFlyerControl();
        }
        return mInstance;
    }

    public String getTrack_appsflyerId() {
        if (!TwPlatform.getInstance().isOpenAppsFLyer) return "";
        // The UID is fetched only when the cache is empty and a current activity exists; otherwise
        // whatever is cached is returned, which may be the empty string.
        if (TextUtils.isEmpty(track_appsflyer) && AppsFlyerLib.getInstance() != null
                && UtilCom.getInfo() != null && UtilCom.getInfo().getActivity() != null)
            setTrack_appsflyerUid(UtilCom.getInfo().getActivity());
        return track_appsflyer;
    }

    public void onTrackEvent(Context context, final String AFType, HashMap map) {
        if (!TwPlatform.getInstance().isOpenAppsFLyer) return;
        // The result arrives later through the listener, and both outcomes are only logged, so
        // callers get no success or failure signal.
        AppsFlyerLib.getInstance().logEvent(context, AFType, map, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Log.d("eltator", "appsf type is " + AFType + "Event sent successfully");
            }

            @Override
            public void onError(int i, String s) {
                Log.d("eltator", "appsf type is " + AFType + "Event sent error");
            }
        });
    }

    public void onTrackLoginEvent(Context context) {
        if (!TwPlatform.getInstance().isOpenAppsFLyer) return;
        // Sends af_login with an empty parameter map.
        AppsFlyerLib.getInstance().logEvent(context, "af_login", new HashMap<String, Object>(), new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Log.d("eltator", "login Event sent successfully");
            }

            @Override
            public void onError(int i, String s) {
                Log.d("eltator", "login Event sent error");
            }
        });
    }

    public void onTrackRegEvent(Context context) {
    }

    public void setTrack_appsflyerUid(Context context) {
        if (!TwPlatform.getInstance().isOpenAppsFLyer) return;

        track_appsflyer = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        // The same UID becomes the customer user id, which ties later events to it.
        AppsFlyerLib.getInstance().setCustomerUserId(track_appsflyer);
    }
}
