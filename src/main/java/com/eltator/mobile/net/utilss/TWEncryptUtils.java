/*
 * Passes the input straight to MD5.getMD5String with no salt or extra processing.
 */
package com.eltator.mobile.net.utilss;

/**
 * 第三方登录签名用的MD5
 */
public class TWEncryptUtils {

    public static String md5(String str) {
        return MD5.getMD5String(str);
    }
}
