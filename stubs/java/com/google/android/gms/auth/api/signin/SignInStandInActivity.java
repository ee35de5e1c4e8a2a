/**
 * Stand-in for Google's sign-in screen: there is no Google account here, so it signs in at once as this install's
 * stand-in account (a numeric id made once and kept in its SharedPreferences), sets RESULT_OK with it and finishes;
 * Auth.GoogleSignInApi.getSignInResultFromIntent reads the result. Declared in the manifest.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.security.SecureRandom;

public class SignInStandInActivity extends Activity {
    static final String EXTRA_ACCOUNT_ID = "account_id";
    private static final String PREFS = "google_signin_standin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString("account_id", null);
        if (id == null) {
            id = "1" + String.format("%020d", (new SecureRandom().nextLong() & Long.MAX_VALUE));
            sp.edit().putString("account_id", id).apply();
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT_ID, id));
        finish();
    }
}
