/*
 * Gives one shared object whose invoke methods stand in for platform-service calls that do no real
 * work here. Each of them only writes a debug log line, except the OAID request, which reports
 * failure at once through its callback on the calling thread.
 */
package com.eltator.mobile.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eltator.mobile.log.Log;

/**
 * 华为HMS接口。本包不带HMS：各调用只记日志，取OAID回调失败
 */
public class HuaweiApiControl {
    private static final String TAG = "HuaweiApiControl";
    /**
     * Created on the first getInstance call and then held statically.
     */
    private static HuaweiApiControl mInstance;

    public static HuaweiApiControl getInstance() {
        if (mInstance == null) {
            mInstance = new HuaweiApiControl();
        }
        return mInstance;
    }

    public void invokeInit(Activity activity) {
        Log.d(TAG, "invokeInit: no HMS");
    }

    public void invokeOaidMethod(Activity activity, OaidCallback callback) {
        // callback must be non-null, and onFail runs before this method returns, so onSuccuss is
        // never reached from here.
        callback.onFail("no HMS");
    }

    public void invokeQueryPurchases(Activity activity, String continuationToken) {
        Log.d(TAG, "invokeQueryPurchases: no HMS");
    }

    public void invokeOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "invokeOnActivityResult: no HMS, requestCode=" + requestCode);
    }

    public void invokeSignIn(Context context) {
        Log.d(TAG, "invokeSignIn: no HMS");
    }
}
