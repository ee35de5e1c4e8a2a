/** Stand-in for the Facebook SDK's FacebookException (obfuscated as com.facebook.k). */
package com.facebook;

public class k extends RuntimeException {
    public k(String message) {
        super(message);
    }
}
