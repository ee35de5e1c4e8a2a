/**
 * Stand-in for the Facebook login screen: there is no Facebook account here, so it signs in at once as this
 * install's stand-in user (a numeric user id and a token_for_business made once and kept in its SharedPreferences,
 * a fresh access token per login), sets RESULT_OK with them and finishes. Declared in the manifest.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.security.SecureRandom;
import java.util.UUID;

public class LoginStandInActivity extends Activity {
    static final String EXTRA_USER_ID = "user_id";
    static final String EXTRA_TOKEN = "access_token";
    private static final String PREFS = "facebook_standin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra(EXTRA_USER_ID, userId(this));
        result.putExtra(EXTRA_TOKEN, UUID.randomUUID().toString().replace("-", ""));
        setResult(RESULT_OK, result);
        finish();
    }

    private static String userId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString("user_id", null);
        if (id == null) {
            id = String.valueOf(100000000000000L + (new SecureRandom().nextLong() & Long.MAX_VALUE) % 900000000000000L);
            sp.edit().putString("user_id", id).apply();
        }
        return id;
    }

    /** This install's token_for_business, as the Graph API answers it for the stand-in user. */
    public static String tokenForBusiness(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = sp.getString("token_for_business", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token_for_business", token).apply();
        }
        return token;
    }
}
