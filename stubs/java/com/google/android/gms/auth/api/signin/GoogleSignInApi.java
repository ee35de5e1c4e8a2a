/** Stand-in for Google sign-in's GoogleSignInApi: reads the result Intent that SignInStandInActivity sets. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    /** Status code of a sign-in that ended without an account. */
    private static final int SIGN_IN_CANCELLED = 12501;

    /** Null when there is no result Intent. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        String id = data.getStringExtra(SignInStandInActivity.EXTRA_ACCOUNT_ID);
        if (id == null) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED, "sign in cancelled"));
        }
        return new GoogleSignInResult(new GoogleSignInAccount(id), new Status(0, null));
    }
}
