/** Stand-in for the Facebook SDK's GraphResponse (obfuscated as com.facebook.u): the answered object, or the error when there was none. */
package com.facebook;

import org.json.JSONObject;

public class u {
    final JSONObject jsonObject;
    private final String error;

    u(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    /** getError(): null when the request was answered */
    public String a() {
        return error;
    }

    @Override
    public String toString() {
        return "{Response: graphObject: " + jsonObject + ", error: " + error + "}";
    }
}
