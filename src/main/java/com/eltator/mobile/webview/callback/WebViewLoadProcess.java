package com.eltator.mobile.webview.callback;

/**
 * 网页加载进度回调
 */
public interface WebViewLoadProcess {

    /** 页面加载完成（空白页不算） */
    void onLoadFinish();
}
