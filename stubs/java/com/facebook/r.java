/**
 * Stand-in for the Facebook SDK's GraphRequest (obfuscated as com.facebook.r, with r.b = Callback and
 * r.c = GraphJSONObjectCallback): there is no Graph API here, so it answers from the stand-in identity on the main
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

public class r {
    /** GraphRequest.Callback */
    public interface b {
        void onCompleted(u response);
    }

    /** GraphRequest.GraphJSONObjectCallback */
    public interface c {
        void onCompleted(JSONObject object, u response);
    }

    private final a_2 accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final b callback;

    public r(a_2 accessToken, String graphPath, Bundle parameters, v httpMethod, b callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    /** newMeRequest(AccessToken, GraphJSONObjectCallback) */
    public static r a(a_2 accessToken, final c callback) {
        return new r(accessToken, "me", null, v.GET, new b() {
            @Override
            public void onCompleted(u response) {
                callback.onCompleted(response.jsonObject, response);
            }
        });
    }

    /** setParameters(Bundle) */
    public void a(Bundle parameters) {
        this.parameters = parameters;
    }

    /** executeAsync() */
    public void j() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(answer());
            }
        });
    }

    private u answer() {
        if (accessToken == null) {
            return new u(null, "no access token");
        }
        JSONObject object = new JSONObject();
        try {
            if ("me".equals(graphPath)) {
                object.put("id", accessToken.m());
                String fields = parameters == null ? null : parameters.getString("fields");
                if (fields != null && fields.contains("token_for_business")) {
                    object.put("token_for_business", LoginStandInActivity.tokenForBusiness(o.applicationContext));
                }
            } else {
                object.put("data", new JSONArray());
            }
        } catch (JSONException e) {
            return new u(null, e.toString());
        }
        return new u(object, null);
    }
}
