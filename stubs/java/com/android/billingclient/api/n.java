/** Stand-in for Play Billing's SkuDetails (obfuscated as com.android.billingclient.api.n): a product id and its type ("inapp" / "subs"). */
package com.android.billingclient.api;

public class n {
    private final String sku;
    final String type;

    n(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    /** getSku() */
    public String d() {
        return sku;
    }
}
