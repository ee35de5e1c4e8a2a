package com.eltator.mobile.okhttp3;

/**
 * OkHttpManger 的结果回调，在主线程调用
 */
public abstract class CommonCallBack {

    /** 请求成功（HTTP 2xx），返回响应内容 */
    public abstract void onResponse(String response);

    public abstract void onFail(Exception e);

    /**
     * 请求失败：HTTP 非 2xx 时 e.getMessage() 为响应内容，statusCode 为 HTTP 状态码；
     * 网络异常时为原异常，statusCode 为 -1
     */
    public void onFail(Exception e, int statusCode) {
        onFail(e);
    }
}
