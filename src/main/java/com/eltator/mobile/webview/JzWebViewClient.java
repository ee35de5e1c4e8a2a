/*
 * Sends page-finished events to a load callback and passes every resource request to the
 * WebViewCacheInterceptorInst singleton, so a response can come from its cache instead of the
 * network. Both shouldInterceptRequest overloads hand off to that same interceptor: the
 * request-object form on Lollipop and later, and the URL form on older platforms. A null return
 * lets the WebView fetch the resource normally.
 */
package com.eltator.mobile.webview;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltator.mobile.webview.callback.WebViewLoadProcess;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class JzWebViewClient extends WebViewClient {
    private WebViewLoadProcess mH5WebviewLoadCallback;

    /**
     * onPageFinished calls this callback without a null check, so it must be non-null.
     */
    public JzWebViewClient(WebViewLoadProcess h5WebviewLoadCallback) {
        mH5WebviewLoadCallback = h5WebviewLoadCallback;
    }

    public void onPageFinished(WebView view, String url) {
        Log.i("eltator","load finish");

        // An empty URL or about:blank is not counted as a finished load, so the callback runs only
        // for real pages.
        if (TextUtils.isEmpty(view.getUrl()) || view.getUrl().equals("about:blank")) {
        } else {
            mH5WebviewLoadCallback.onLoadFinish();
        }
        super.onPageFinished(view, url);

    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view, request);
    }

}
