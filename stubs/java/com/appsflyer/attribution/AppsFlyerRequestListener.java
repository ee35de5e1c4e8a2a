/** Stand-in for the AppsFlyer SDK's AppsFlyerRequestListener: how an event request ended. */
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String error);
}
