/*
 * Sends form-encoded POST requests through one shared OkHttpClient and delivers the outcome on the
 * main thread. getInstance lazily creates the single instance. postAsynBackString queues the call
 * and reads the whole response body on an OkHttp background thread. It then posts to a main-looper
 * Handler, which calls onResponse for 2xx codes and onFail with the status code otherwise, or
 * onFail with -1 on network errors.
 */
package com.eltator.mobile.okhttp3;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp 封装：后台发送，结果回到主线程
 */
public class OkHttpManger {
    /**
     * Sent as the Content-Type of every body, so params must already be URL-encoded k=v pairs
     * joined by &.
     */
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static OkHttpManger instance;
    private OkHttpClient mClient;
    private Handler mHandler;

    private OkHttpManger() {
        mClient = new OkHttpClient();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot each create a client.
     */
    public static synchronized OkHttpManger getInstance() {
        if (instance == null) {
            instance = new OkHttpManger();
        }
        return instance;
    }

    /**
     * 异步POST表单，返回字符串
     *
     * @param params 已拼好的表单 k=v&k=v
     */
    public void postAsynBackString(String url, int method, String params, final CommonCallBack callBack) {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(FORM, params))
                .build();
        // enqueue returns at once. OkHttp calls back on its own threads, so each result is posted
        // through mHandler before callBack is touched.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFail(e, -1);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final String body;
                try {
                    // Read here, off the main thread, because string() does network IO and
                    // consumes the body, which can be read only once.
                    body = response.body().string();
                } catch (IOException e) {
                    // A body that cannot be read is reported like a network failure, so callBack
                    // sees statusCode -1.
                    onFailure(call, e);
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, 204 goes to onResponse, while 404 goes to onFail with the
                        // body text as the exception message and 404 as statusCode.
                        if (code >= 200 && code < 300) {
                            callBack.onResponse(body);
                        } else {
                            callBack.onFail(new Exception(body), code);
                        }
                    }
                });
            }
        });
    }
}
