/*
 * Process-wide Google Play billing helper. build opens one BillingClient and, once connected,
 * queries the configured in-app and subscription SKUs. purchaseInApp looks up one SKU and launches
 * the purchase flow; purchase results and consumes arrive later through client callbacks. Every
 * outcome is broadcast to all registered listeners, keyed by Activity class name, with isSelf
 * marking the Activity that started the request. Call setSkus and addOnGoogleBillingListener
 * before build, and build before purchase or consume. Each registering Activity must call
 * onDestroy so the connection closes when the last listener leaves.
 */
package com.eltator.mobile.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.j;
import com.android.billingclient.api.n;
import com.eltator.mobile.log.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play内购：连接、查询商品、购买、消耗，结果交给各Activity注册的OnGoogleBillingListener
 */
public class GoogleBillingUtil {
    private static final String TAG = "GoogleBillingUtil";
    /**
     * With the default empty arrays, querySkus skips the request until setSkus supplies ids.
     */
    private static String[] inAppSKUS = new String[]{};
    private static String[] subsSKUS = new String[]{};
    /**
     * The singleton is created lazily on the first getInstance call, without synchronization.
     */
    private static GoogleBillingUtil mInstance;

    private BillingClient mBillingClient;
    /**
     * One listener per Activity class: registering a second instance of the same class replaces
     * the first listener.
     */
    private final Map<String, OnGoogleBillingListener> listenerMap = new HashMap<>();
    /** 发起当前购买的Activity */
    private String purchaseTag = "";

    public enum GoogleBillingListenerTag {
        SETUP, QUERY, PURCHASE, CONSUME
    }

    public static GoogleBillingUtil getInstance() {
        if (mInstance == null) {
            mInstance = new GoogleBillingUtil();
        }
        return mInstance;
    }

    public static void setSkus(String[] inAppSkus, String[] subsSkus) {
        // The arrays are stored by reference. An inventory query started by a later build, or on
        // reconnect, sees the new ids.
        inAppSKUS = inAppSkus;
        subsSKUS = subsSkus;
    }

    public GoogleBillingUtil addOnGoogleBillingListener(Activity activity, OnGoogleBillingListener listener) {
        listenerMap.put(getTag(activity), listener);
        return this;
    }

    /** 建立连接，连上后查询商品 */
    public GoogleBillingUtil build(Activity activity) {
        final String tag = getTag(activity);
        // Only the first build, or the first after onDestroy cleared the client, creates and
        // connects the client. Later calls go straight to queryInventory without waiting for
        // setup.
        if (mBillingClient == null) {
            mBillingClient = new BillingClient(activity, new BillingClient.PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(int responseCode, List<j> purchases) {
                    onPurchases(responseCode, purchases);
                }
            });
            mBillingClient.startConnection(new BillingClient.BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(int responseCode) {
                    // A setup failure reaches every listener with SETUP; isSelf is true only for
                    // the Activity that called build.
                    if (responseCode == BillingClient.OK) {
                        queryInventory(tag);
                    } else {
                        onFail(GoogleBillingListenerTag.SETUP, responseCode, tag);
                    }
                }
            });
        } else {
            queryInventory(tag);
        }
        return this;
    }

    public void purchaseInApp(final Activity activity, String skuId) {
        final String tag = getTag(activity);
        // purchaseTag is recorded before the async lookup because onPurchases, which gets no
        // Activity, uses it to find the initiator. Starting a new purchase overwrites it.
        purchaseTag = tag;
        mBillingClient.querySkuDetailsAsync(BillingClient.INAPP, Collections.singletonList(skuId),
                new BillingClient.SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<n> skuDetailsList) {
                        // An empty detail list, for example an unknown skuId, is reported as a
                        // PURCHASE failure even when the code is OK.
                        if (responseCode != BillingClient.OK || skuDetailsList.isEmpty()) {
                            onFail(GoogleBillingListenerTag.PURCHASE, responseCode, tag);
                            return;
                        }
                        // Only the first detail is used because a single id was queried. The
                        // purchase outcome comes later through onPurchasesUpdated; only a launch
                        // error is reported here.
                        int launchCode = mBillingClient.launchBillingFlow(activity, skuDetailsList.get(0));
                        if (launchCode != BillingClient.OK) {
                            onFail(GoogleBillingListenerTag.PURCHASE, launchCode, tag);
                        }
                    }
                });
    }

    /** 消耗已购买但未消耗的商品 */
    public void consumeAsyncInApp(Activity activity, String[] skus) {
        List<String> skuList = Arrays.asList(skus);
        // Walks the INAPP purchases the client reports and consumes those whose a() value is
        // listed in skus, tagging failures with the calling Activity.
        for (j purchase : mBillingClient.queryPurchases(BillingClient.INAPP)) {
            if (skuList.contains(purchase.a())) {
                consume(purchase, getTag(activity));
            }
        }
    }

    public void onDestroy(Activity activity) {
        listenerMap.remove(getTag(activity));
        // The connection ends only when no listener remains, so the next build reconnects from
        // scratch.
        if (listenerMap.isEmpty() && mBillingClient != null) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    private void queryInventory(String tag) {
        // The two queries run independently, so a listener can receive up to two onQuerySuccess
        // calls, one per type.
        querySkus(BillingClient.INAPP, inAppSKUS, tag);
        querySkus(BillingClient.SUBS, subsSKUS, tag);
    }

    private void querySkus(final String skuType, String[] skus, final String tag) {
        // With an empty list no request is made, and no callback arrives for that type.
        if (skus.length == 0) {
            return;
        }
        mBillingClient.querySkuDetailsAsync(skuType, Arrays.asList(skus), new BillingClient.SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<n> skuDetailsList) {
                if (responseCode != BillingClient.OK) {
                    onFail(GoogleBillingListenerTag.QUERY, responseCode, tag);
                    return;
                }
                for (Map.Entry<String, OnGoogleBillingListener> entry : listenerMap.entrySet()) {
                    // Results go to every listener, and isSelf lets each listener tell its own
                    // query from another Activity's.
                    entry.getValue().onQuerySuccess(skuType, skuDetailsList, entry.getKey().equals(tag));
                }
            }
        });
    }

    private void onPurchases(int responseCode, List<j> purchases) {
        // A null list is treated as a failure even with an OK code. The failure goes to the
        // Activity recorded by the last purchaseInApp.
        if (responseCode != BillingClient.OK || purchases == null) {
            Log.d(TAG, "purchase fail responseCode=" + responseCode);
            onFail(GoogleBillingListenerTag.PURCHASE, responseCode, purchaseTag);
            return;
        }
        for (j purchase : purchases) {
            for (Map.Entry<String, OnGoogleBillingListener> entry : listenerMap.entrySet()) {
                boolean isSelf = entry.getKey().equals(purchaseTag);
                // Every listener sees each purchase, but only the initiator's true return triggers
                // a consume. Since only one key can equal purchaseTag, a purchase is consumed at
                // most once here.
                if (entry.getValue().onPurchaseSuccess(purchase, isSelf) && isSelf) {
                    consume(purchase, purchaseTag);
                }
            }
        }
    }

    private void consume(j purchase, final String tag) {
        mBillingClient.consumeAsync(purchase.getPurchaseToken(), new BillingClient.ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String purchaseToken) {
                // A successful consume is silent; only failures reach the listeners.
                if (responseCode != BillingClient.OK) {
                    onFail(GoogleBillingListenerTag.CONSUME, responseCode, tag);
                }
            }
        });
    }

    private void onFail(GoogleBillingListenerTag failTag, int responseCode, String tag) {
        // isSelf compares each key with the given tag. With purchaseTag still "" before any
        // purchase, no listener is marked self, because class names are never empty.
        for (Map.Entry<String, OnGoogleBillingListener> entry : listenerMap.entrySet()) {
            entry.getValue().onFail(failTag, responseCode, entry.getKey().equals(tag));
        }
    }

    private String getTag(Activity activity) {
        // The key is the class name, so two live instances of one Activity class share a listener
        // slot.
        return activity.getClass().getName();
    }
}
