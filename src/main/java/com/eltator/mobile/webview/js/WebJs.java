/*
 * Keeps the activity and the extra object given at construction for the H5 page bridge.
 */
package com.eltator.mobile.webview.js;

import android.app.Activity;

/**
 * 注册为"h5And"的JS桥，H5页面通过它调用SDK
 */
public class WebJs {

    private Activity mActivity;
    private Object mObject;

    public WebJs(Activity activity, Object object) {
        this.mActivity = activity;
        this.mObject = object;
    }
}
