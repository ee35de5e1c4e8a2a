/*
 * Checked exception with no message, signalling that a request ran out of time.
 */
package com.eltator.mobile.net.exception;

/**
 * 请求超时（408）
 */
public class TimeoutException extends Exception {

    public TimeoutException() {
        super();
    }
}
