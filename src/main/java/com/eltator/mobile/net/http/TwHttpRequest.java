/*
 * Builds a single request. The constructor fixes the method, url and addMapParams fill the public
 * fields, and build hands the finished request to RequestCall.
 */
package com.eltator.mobile.net.http;

import java.util.Map;

/**
 * 一次请求：地址和表单参数（k=v&k=v），由 build() 交给 RequestCall 发送
 */
public class TwHttpRequest {
    public static final int POST = 1;

    public String url;
    public String mParameters;
    private int method;

    public TwHttpRequest(int method) {
        this.method = method;
    }

    public TwHttpRequest url(String url) {
        this.url = url;
        return this;
    }

    /**
     * 参数值已由调用方编码（如 parameters_data），这里只拼接
     */
    public TwHttpRequest addMapParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator goes before every entry but the first, so a=1 and b=2 become a=1&b=2,
            // in the map's iteration order. An empty map gives an empty string, and a second call
            // replaces the earlier parameters.
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        mParameters = sb.toString();
        return this;
    }

    public RequestCall build() {
        return new RequestCall(this, method);
    }
}
