/** Stand-in for the AppsFlyer SDK's AppsFlyerProperties: no property is ever set here (the SDK is never initialised with a dev key), so every key reads null. */
package com.appsflyer;

public class AppsFlyerProperties {
    private static final AppsFlyerProperties instance = new AppsFlyerProperties();

    public static AppsFlyerProperties getInstance() {
        return instance;
    }

    public String getString(String key) {
        return null;
    }
}
