/** Stand-in for the Facebook SDK's LoginResult (obfuscated as com.facebook.login.p). */
package com.facebook.login;

import com.facebook.a_2;

public class p {
    private final a_2 accessToken;

    p(a_2 accessToken) {
        this.accessToken = accessToken;
    }

    /** getAccessToken() */
    public a_2 a() {
        return accessToken;
    }
}
