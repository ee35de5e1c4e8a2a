/** Stand-in for the Facebook SDK's FacebookSdk: keeps the application context that sdkInitialize is given. */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    static Context applicationContext;

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
