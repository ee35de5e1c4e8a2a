/*
 * Sets up a WebView for an H5 page. Both constructors run initwebview, which turns on JavaScript,
 * DOM storage, database storage and cache-first loading. It also appends the app version to the
 * user agent, exposes a WebJs bridge to page scripts as "h5And", and installs a client that
 * reports finished page loads. The load callback field is shared with that client: setCallback
 * stores it and swaps in the client built by H5WebviewManager, while setWebViewLoadProcess only
 * stores it. onDestroy clears the context and callback references.
 */
package com.eltator.mobile.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.webview.callback.WebViewLoadProcess;
import com.eltator.mobile.webview.js.WebJs;

public class H5Webview extends WebView {
    private Context mContext;
    private int mWebCnt;
    private String mBasicUrl;


    private WebViewLoadProcess mH5WebviewLoadCallback;

    private LinearLayout mLlgame;
    RelativeLayout.LayoutParams layoutParams;
    private int cnt = 0;


    public H5Webview(Context context) {
        super(context);
        Log.i("eltator", "normal webview");
        this.mContext = context;
        initwebview();
    }

    public H5Webview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Log.i("eltator", "normal webview");
        this.mContext = context;
        initwebview();
    }


    @SuppressLint({"JavascriptInterface", "NewApi"})
    private H5Webview initwebview() {
        // setMediaPlaybackRequiresUserGesture exists only from API 17, so the guard keeps older
        // devices from calling a missing method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        getSettings().setDomStorageEnabled(true);// 支持本地存储

        getSettings().setAllowFileAccess(true); // 允许访问文件

        getSettings().setSupportZoom(true); // 支持缩放
        getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
        getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小

        getSettings().setAppCacheEnabled(true); // 支持缓存

        getSettings().setDatabaseEnabled(true); // 支持数据库存储
        // LOAD_CACHE_ELSE_NETWORK serves cached resources even when they are expired, and uses the
        // network only when nothing is cached.
        getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存
        getSettings().setJavaScriptEnabled(true);

        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        getSettings().setDomStorageEnabled(true);
        setUa();

        getSettings().setJavaScriptEnabled(true); // 可用JS
        // mContext is cast to Activity here, so the view must be created with an Activity context;
        // any other context throws ClassCastException during construction.
        addJavascriptInterface(
                new WebJs((Activity) mContext, null), "h5And");

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("eltator", "load finish");

                // 空白页不算加载完成
                if (!TextUtils.isEmpty(view.getUrl()) && !view.getUrl().equals("about:blank")) {
                    if (mH5WebviewLoadCallback != null) {
                        mH5WebviewLoadCallback.onLoadFinish();
                    }
                    TwControlCenter.getInstance().cancelDialog();
                }

                super.onPageFinished(view, url);
            }

        });
        setWebChromeClient(new WebChromeClient());
        return this;
    }


    private void setUa() {
        String ua = getSettings().getUserAgentString();
        String versionSuffix = "";

        try {
            // For versionName "1.2" and versionCode 5, the suffix is " qhweb/1.2.5". If the
            // package lookup throws, the suffix stays empty and the default user agent is kept
            // unchanged.
            versionSuffix = " qhweb/" + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName + "." + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        getSettings().setUserAgentString(ua + versionSuffix);
    }

    /**
     * Replaces the inline client from initwebview with the one H5WebviewManager builds for this
     * view and callback.
     */
    public void setCallback(WebViewLoadProcess callback) {
        this.mH5WebviewLoadCallback = callback;
        setWebViewClient(H5WebviewManager.getWebViewClient(this, mH5WebviewLoadCallback));
    }

    /**
     * Only stores the callback. The inline client from initwebview reads this field at each page
     * finish, so the new value takes effect there without replacing the client.
     */
    public void setWebViewLoadProcess(WebViewLoadProcess webViewLoadProcess) {
        this.mH5WebviewLoadCallback = webViewLoadProcess;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * The inline client's finish check skips about:blank, so this clears the page without firing
     * the load callback.
     */
    public void loadBlank() {
        Log.i("eltator", "gameUrl is loadBlank");
        loadUrl("about:blank");
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);

    }

    public void loadwebUrl(String url) {

        loadUrl(url);
    }

    /**
     * Only drops the references. The inline client's null check then skips the callback on later
     * page finishes.
     */
    public void onDestroy() {
        mContext = null;
        mH5WebviewLoadCallback = null;
    }
}
