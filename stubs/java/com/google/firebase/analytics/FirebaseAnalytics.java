/** Stand-in for Firebase Analytics' FirebaseAnalytics: nothing is sent; each call is logged and kept in CALLS, which a run can read. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One lazily made instance serves every context, which getInstance ignores.
 */
public class FirebaseAnalytics {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private static FirebaseAnalytics instance;

    /**
     * Only two of the SDK's many parameter names.
     */
    public static class Param {
        public static final String CURRENCY = "currency";
        public static final String PRICE = "price";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        keep("logEvent " + name + " " + params);
    }

    public void setUserId(String id) {
        keep("setUserId " + id);
    }

    public void setUserProperty(String name, String value) {
        keep("setUserProperty " + name + "=" + value);
    }

    private static void keep(String call) {
        Log.i("FirebaseAnalytics", call);
        CALLS.add(call);
    }
}
