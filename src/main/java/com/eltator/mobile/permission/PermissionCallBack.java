/*
 * Holds one listener for permission results and, on each report, copies the result into
 * TwPlatform's isAPPinit flag.
 */
package com.eltator.mobile.permission;

import android.app.Activity;

import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.log.Log;

public class PermissionCallBack {
    private static PermissionCallBack mInstance;
    public PermissionCallBack.PermissionCallBackListener mCallBack;
    private Activity mActivity;

    private PermissionCallBack() {
    }

    public static PermissionCallBack getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionCallBack();
        }

        return mInstance;
    }

    /**
     * With no listener set, the result is dropped and isAPPinit is forced false even if permission
     * was granted. With a listener, the flag is set after the listener has run. A null granted
     * value would throw when unboxed for the listener.
     */
    public void callBackOnPCBResult(Boolean granted) {
        String msg = "";
        if (this.mCallBack != null) {
            this.mCallBack.onPCBResult(granted);
            TwPlatform.getInstance().isAPPinit = granted;
            msg = "onPCBResult b is " + granted;
        } else {
            TwPlatform.getInstance().isAPPinit = false;
            msg = "onPCBResult callback is null";
        }
        Log.d(msg);

    }

    public void setEltatorCallback(Activity activity, PermissionCallBack.PermissionCallBackListener mCallBack) {
        this.mActivity = activity;
        // A null listener keeps the earlier one, so a listener stays registered until it is
        // replaced.
        if (mCallBack != null) {
            this.mCallBack = mCallBack;
        }
    }

    public interface PermissionCallBackListener {
        void onPCBResult(boolean granted);
    }
}
