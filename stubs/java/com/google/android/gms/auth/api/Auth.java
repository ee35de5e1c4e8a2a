/** Stand-in for Google Play services' Auth: its GoogleSignInApi, which reads a sign-in result from the result Intent. */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public class Auth {
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
