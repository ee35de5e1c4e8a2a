/**
 * Stand-in for Google Play services' GoogleApiAvailability: the stand-in services are there, so it answers SUCCESS,
 * unless a test's own call to setAvailableForTest(false) came first (a device without Play services): then
 * SERVICE_MISSING.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();
    private static boolean available = true;

    /** For tests only: with false, the checks that follow find no Play services on the device. */
    public static void setAvailableForTest(boolean isAvailable) {
        available = isAvailable;
    }

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return available ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }
}
