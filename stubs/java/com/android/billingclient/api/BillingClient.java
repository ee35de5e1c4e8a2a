/**
 * Stand-in for Play Billing's BillingClient (no first-commit file names it, so its obfuscated name is not known;
 * only the project's GoogleBillingUtil talks to it, under this name). There is no store and no account: it connects
 * at once, answers a details query with one entry per product id asked for, and ends every purchase flow unpaid
 * (USER_CANCELED) unless a test's own call to setPurchaseSucceedsForTest(true) came first. Then the flow ends with a
 * Purchase whose original JSON has Play's shape (orderId, packageName, productId, purchaseTime, purchaseState,
 * purchaseToken) and a signature (Base64 of the JSON's SHA-256), owned until it is consumed. Every answer comes
 * on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    public static final String INAPP = "inapp";
    public static final String SUBS = "subs";

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_NOT_OWNED = 8;

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, List<j> purchases);
    }

    public interface BillingClientStateListener {
        void onBillingSetupFinished(int responseCode);
    }

    public interface SkuDetailsResponseListener {
        void onSkuDetailsResponse(int responseCode, List<n> skuDetailsList);
    }

    public interface ConsumeResponseListener {
        void onConsumeResponse(int responseCode, String purchaseToken);
    }

    private static boolean purchaseSucceeds = false;
    /** Purchases not consumed yet, by sku type; like an account's, they outlive a client. */
    private static final Map<String, List<j>> owned = new HashMap<>();

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** For tests only: with true, the purchase flows that follow end paid. */
    public static void setPurchaseSucceedsForTest(boolean succeeds) {
        purchaseSucceeds = succeeds;
    }

    public BillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.context = context.getApplicationContext();
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(OK);
            }
        });
    }

    /** Nothing is held open. */
    public void endConnection() {
    }

    public void querySkuDetailsAsync(String skuType, List<String> skus, final SkuDetailsResponseListener listener) {
        final List<n> details = new ArrayList<>();
        for (String sku : skus) {
            details.add(new n(sku, skuType));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(OK, details);
            }
        });
    }

    /** Opens the purchase flow; how it ends reaches the PurchasesUpdatedListener. */
    public int launchBillingFlow(Activity activity, final n skuDetails) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!purchaseSucceeds) {
                    purchasesUpdatedListener.onPurchasesUpdated(USER_CANCELED, null);
                    return;
                }
                j purchase = newPurchase(skuDetails.d());
                ownedOf(skuDetails.type).add(purchase);
                purchasesUpdatedListener.onPurchasesUpdated(OK, Collections.singletonList(purchase));
            }
        });
        return OK;
    }

    public List<j> queryPurchases(String skuType) {
        return new ArrayList<>(ownedOf(skuType));
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int responseCode = ITEM_NOT_OWNED;
                for (List<j> purchases : owned.values()) {
                    Iterator<j> it = purchases.iterator();
                    while (it.hasNext()) {
                        if (it.next().getPurchaseToken().equals(purchaseToken)) {
                            it.remove();
                            responseCode = OK;
                        }
                    }
                }
                listener.onConsumeResponse(responseCode, purchaseToken);
            }
        });
    }

    private static List<j> ownedOf(String skuType) {
        List<j> purchases = owned.get(skuType);
        if (purchases == null) {
            purchases = new ArrayList<>();
            owned.put(skuType, purchases);
        }
        return purchases;
    }

    private j newPurchase(String sku) {
        SecureRandom random = new SecureRandom();
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", String.format("GPA.%04d-%04d-%04d-%05d", random.nextInt(10000),
                    random.nextInt(10000), random.nextInt(10000), random.nextInt(100000)));
            json.put("packageName", context.getPackageName());
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", UUID.randomUUID().toString());
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.toString().getBytes(StandardCharsets.UTF_8));
            return new j(json, Base64.encodeToString(digest, Base64.NO_WRAP));
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
