package com.eltator.mobile;

/**
 * 网络请求回调，result 为服务器返回的原始 JSON
 */
public interface HttpRequestCallBack {

    void httpRequestCallBackListener(String result);
}
