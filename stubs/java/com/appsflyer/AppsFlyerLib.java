/**
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib: nothing is sent; each event and the customer user id are logged
 * and kept in CALLS, which a run can read, and an event reports success at once. The AppsFlyer id is made once per
 * install and kept in its SharedPreferences.
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());
    private static final String PREFS = "appsflyer_standin";

    private static AppsFlyerLib instance;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
        keep("logEvent " + eventName + " " + eventValues);
        listener.onSuccess();
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + (new SecureRandom().nextLong() & Long.MAX_VALUE);
            sp.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void setCustomerUserId(String id) {
        keep("setCustomerUserId " + id);
    }

    private static void keep(String call) {
        Log.i("AppsFlyerLib", call);
        CALLS.add(call);
    }
}
