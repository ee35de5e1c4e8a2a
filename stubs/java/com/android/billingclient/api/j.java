/** Stand-in for Play Billing's Purchase (obfuscated as com.android.billingclient.api.j): the purchase's original JSON in Play's shape and its signature. */
package com.android.billingclient.api;

import org.json.JSONObject;

public class j {
    private final JSONObject json;
    private final String originalJson;
    private final String signature;

    j(JSONObject json, String signature) {
        this.json = json;
        this.originalJson = json.toString();
        this.signature = signature;
    }

    /** getSku() */
    public String a() {
        return json.optString("productId");
    }

    /** getPurchaseState(): 1 purchased, 2 pending (the JSON's purchaseState 0 is Play's "purchased") */
    public int c() {
        return json.optInt("purchaseState") == 0 ? 1 : 2;
    }

    /** getOriginalJson() */
    public String e() {
        return originalJson;
    }

    /** getSignature() */
    public String f() {
        return signature;
    }

    /** Its obfuscated name is not known: no first-commit file calls it, only GoogleBillingUtil to consume. */
    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }
}
