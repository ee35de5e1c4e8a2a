/** Stand-in for the Facebook SDK's GraphResponse: the answered object, or the error when there was none. */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    final JSONObject jsonObject;
    private final String error;

    GraphResponse(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    /** Null when the request was answered. */
    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "{Response: graphObject: " + jsonObject + ", error: " + error + "}";
    }
}
