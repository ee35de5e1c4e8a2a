/** Stand-in for the Facebook SDK's HttpMethod (obfuscated as com.facebook.v). */
package com.facebook;

public enum v {
    GET
}
