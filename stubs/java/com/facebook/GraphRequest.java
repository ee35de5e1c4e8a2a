/**
 * Stand-in for the Facebook SDK's GraphRequest: there is no Graph API here, so it answers from the stand-in identity on the main
 * thread: "me" with the user's id and, when the "fields" parameter asks for it, this install's token_for_business;
 * any other path (friends lists) with an empty "data" list. Without an access token it answers an error.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginStandInActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.jsonObject, response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(answer());
            }
        });
    }

    private GraphResponse answer() {
        if (accessToken == null) {
            return new GraphResponse(null, "no access token");
        }
        JSONObject object = new JSONObject();
        try {
            if ("me".equals(graphPath)) {
                object.put("id", accessToken.getUserId());
                String fields = parameters == null ? null : parameters.getString("fields");
                if (fields != null && fields.contains("token_for_business")) {
                    object.put("token_for_business", LoginStandInActivity.tokenForBusiness(FacebookSdk.applicationContext));
                }
            } else {
                object.put("data", new JSONArray());
            }
        } catch (JSONException e) {
            return new GraphResponse(null, e.toString());
        }
        return new GraphResponse(object, null);
    }
}
