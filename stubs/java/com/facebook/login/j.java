/** Stand-in for the Facebook SDK's LoginBehavior (obfuscated as com.facebook.login.j). */
package com.facebook.login;

public enum j {
    WEB_ONLY
}
