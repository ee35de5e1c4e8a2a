/*
 * Checked exception carrying a message for a failed network response.
 */
package com.eltator.mobile.net.exception;

/**
 * 网络异常（服务器返回非 200）
 */
public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }
}
