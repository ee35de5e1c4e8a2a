/** Stand-in for the Facebook SDK's LoginBehavior. */
package com.facebook.login;

public enum LoginBehavior {
    WEB_ONLY
}
