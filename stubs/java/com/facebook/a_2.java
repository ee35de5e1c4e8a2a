/** Stand-in for the Facebook SDK's AccessToken (obfuscated as com.facebook.a, written a_2 by the decompiler): a user id and its token; LoginManager (com.facebook.login.n) sets the current one on login and clears it on logout. */
package com.facebook;

public class a_2 {
    private static a_2 current;

    private final String token;
    private final String userId;

    public a_2(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /** getCurrentAccessToken() */
    public static a_2 a() {
        return current;
    }

    public static void setCurrentAccessToken(a_2 accessToken) {
        current = accessToken;
    }

    /** getUserId() */
    public String m() {
        return userId;
    }

    /** getToken() */
    public String d() {
        return token;
    }
}
