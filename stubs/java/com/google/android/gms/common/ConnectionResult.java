/** Stand-in for Google Play services' ConnectionResult: the SUCCESS code that the availability check answers. */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
