/*
 * Base callback with no-op defaults, so a subclass overrides only what it needs. The default
 * onPurchaseSuccess returns true, which lets GoogleBillingUtil consume purchases started by that
 * listener's own Activity.
 */
package com.eltator.mobile.billing;

import com.android.billingclient.api.j;
import com.android.billingclient.api.n;

import java.util.List;

/**
 * Google内购结果回调，子类按需覆盖；isSelf表示由注册该回调的Activity发起
 */
public class OnGoogleBillingListener {

    /** 购买成功，返回true时消耗该商品 */
    public boolean onPurchaseSuccess(j purchase, boolean isSelf) {
        return true;
    }

    /** 连接、查询、购买或消耗失败 */
    public void onFail(GoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, boolean isSelf) {
    }

    /** 查询商品成功，skuType为"inapp"或"subs" */
    public void onQuerySuccess(String skuType, List<n> list, boolean isSelf) {
    }
}
