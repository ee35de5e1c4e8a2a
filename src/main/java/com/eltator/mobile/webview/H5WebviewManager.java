/*
 * Supplies the WebViewClient for an H5Webview: a new JzWebViewClient built around the given
 * load-progress callback.
 */
package com.eltator.mobile.webview;

import android.webkit.WebViewClient;

import com.eltator.mobile.webview.callback.WebViewLoadProcess;

/**
 * 给H5Webview提供WebViewClient
 */
public class H5WebviewManager {

    public static WebViewClient getWebViewClient(H5Webview webview, WebViewLoadProcess callback) {
        return new JzWebViewClient(callback);
    }
}
