/**
 * Stand-in for Google sign-in's GoogleSignInClient: the sign-in Intent opens SignInStandInActivity; signing out
 * keeps the install's stand-in account, which the next sign-in picks again.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInStandInActivity.class);
    }

    public void signOut() {
        Log.i("GoogleSignInClient", "signOut");
    }
}
