/*
 * Lazily creates one shared factory under the class lock. Each post() call returns a new request
 * builder, so builders are not shared between calls.
 */
package com.eltator.mobile.net.http;

/**
 * 网络请求入口：TwHttpUtils.getInstance().post().url(..).addMapParams(..).build()
 */
public class TwHttpUtils {
    private static TwHttpUtils instance;

    private TwHttpUtils() {
    }

    public static synchronized TwHttpUtils getInstance() {
        if (instance == null) {
            instance = new TwHttpUtils();
        }
        return instance;
    }

    public TwHttpRequest post() {
        return new TwHttpRequest(TwHttpRequest.POST);
    }
}
