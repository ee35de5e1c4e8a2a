/*
 * Mutable pair of fields; result stays null when no response body was read.
 */
package com.eltator.mobile.net.net;

/**
 * 一次请求的结果：HTTP 状态码和响应内容
 */
public class HttpCallResult {
    public int state;
    public String result;
}
