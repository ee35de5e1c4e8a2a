/** Stand-in for the CacheWebView library's WebViewCacheInterceptorInst: no cache; it answers null, so the WebView loads every request itself. */
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst instance = new WebViewCacheInterceptorInst();

    public static WebViewCacheInterceptorInst getInstance() {
        return instance;
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return null;
    }

    public WebResourceResponse interceptRequest(String url) {
        return null;
    }
}
