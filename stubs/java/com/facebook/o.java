/** Stand-in for the Facebook SDK's FacebookSdk (obfuscated as com.facebook.o): keeps the application context that sdkInitialize is given. */
package com.facebook;

import android.content.Context;

public class o {
    static Context applicationContext;

    /** isInitialized() */
    public static boolean a() {
        return applicationContext != null;
    }

    /** sdkInitialize(Context) */
    public static void a(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
