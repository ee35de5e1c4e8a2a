/*
 * Converts text through UTF-8 in both directions with NO_WRAP, so the encoded output is a single
 * line with no newlines. Decoding malformed input throws IllegalArgumentException.
 */
package com.eltator.mobile.net.utilss;

import java.nio.charset.StandardCharsets;

/**
 * 文本与Base64互转（UTF-8，不换行）
 */
public class Base64 {

    public static String stringToBase64(String str) {
        return android.util.Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
    }

    public static String base64ToString(String base64) {
        return new String(android.util.Base64.decode(base64, android.util.Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
