/*
 * Receives an OAID request's outcome: the identifier with its ad-tracking flag, or a failure
 * message.
 */
package com.eltator.mobile.huawei;

/**
 * 华为OAID结果回调
 */
public interface OaidCallback {
    void onSuccuss(String oaid, boolean limitAdTrackingEnabled);

    void onFail(String msg);
}
