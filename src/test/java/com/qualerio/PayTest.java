/*
 * Drives the game's pay call end to end against the local server, with the billing fake's purchase
 * result set per test. A successful purchase creates an order, is verified through the Google
 * notify endpoint and is reported to analytics with its price. A failed purchase, an unknown
 * product or a logged-out player each end with the failure toast and leave no paid order.
 */
package com.qualerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.utils.UtilCom;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.qualerio.sdk.account.Sdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** J23: pay from the game through order creation, the Google purchase and the server's verification. */
public class PayTest extends SdkTestBase {
    /**
     * The game's pay request: %s takes the game's order id, and pproductId is the store product
     * the server must recognize; other pay tests reuse it.
     */
    static final String PAY = "{\"userId\":\"1\",\"orderId\":\"%s\",\"ext\":\"ext\",\"amount\":60,\"productId\":\"60\","
            + "\"pproductId\":\"com.qualerio.gold60\",\"productName\":\"gold\",\"productDesc\":\"60 gold\",\"roleId\":\"r9\","
            + "\"roleLv\":12,\"roleName\":\"hero\",\"serverId\":\"3\",\"serverName\":\"s3\",\"vip\":1}";

    @After
    public void unpaidAgain() {
        // Restores the failing purchase so later tests start unpaid.
        BillingClient.setPurchaseSucceedsForTest(false);
    }

    @Test
    public void paidPurchaseIsVerifiedAndReportedToTheGame() throws Exception {
        loginAsGuest();
        BillingClient.setPurchaseSucceedsForTest(true);
        Sdk.pay(String.format(PAY, "cp-100"));
        waitFor(() -> ShadowToast.showedToast("支付成功"));

        String order = server.lastOrderId();
        assertTrue(server.isPaid(order));
        List<Map<String, String>> created = server.received("/pay/order/create");
        // Order creation carries the game's data as a JSON string in cp_data, and the latest one
        // must hold this pay's order id and store product.
        JSONObject cp = new JSONObject(created.get(created.size() - 1).get("cp_data"));
        assertEquals("cp-100", cp.getString("cp_orderid"));
        assertEquals("com.qualerio.gold60", cp.getString("productID"));
        List<Map<String, String>> verified = server.received("/pay/notify/google");
        assertEquals(order, verified.get(verified.size() - 1).get("orderid"));
        // The analytics purchase event must name the order and the product's price and currency,
        // 0.99 USD for gold60.
        waitFor(() -> FirebaseAnalytics.CALLS.stream().anyMatch(c -> c.startsWith("logEvent purchase") && c.contains(order)
                && c.contains("price=0.99") && c.contains("currency=USD")));
    }

    @Test
    public void unpaidPurchaseFailsAndTheNextPayIsNotRefused() throws Exception {
        loginAsGuest();
        Sdk.pay(String.format(PAY, "cp-200"));
        waitFor(() -> ShadowToast.showedToast("支付失败"));
        String first = server.lastOrderId();
        assertFalse(server.isPaid(first));

        // More than a second of real time passes and old toasts are cleared, so the second failure
        // toast can only come from the second pay.
        Thread.sleep(1100);
        ShadowToast.reset();
        Sdk.pay(String.format(PAY, "cp-201"));
        waitFor(() -> ShadowToast.showedToast("支付失败"));
        assertNotEquals(first, server.lastOrderId());
        assertFalse(server.isPaid(server.lastOrderId()));
    }

    @Test
    public void aProductTheServerDoesNotSellIsRefusedBeforeAnyPurchase() throws Exception {
        loginAsGuest();
        BillingClient.setPurchaseSucceedsForTest(true);
        String order = server.lastOrderId();
        int verified = server.received("/pay/notify/google").size();
        Sdk.pay(String.format(PAY, "cp-400").replace("com.qualerio.gold60", "com.qualerio.gems500"));
        waitFor(() -> ShadowToast.showedToast("商品不存在") && ShadowToast.showedToast("支付失败"));
        // The unknown product stops before any order is created or verified: the last order id and
        // the verification count stay as they were.
        assertEquals(order, server.lastOrderId());
        assertEquals(verified, server.received("/pay/notify/google").size());

        Thread.sleep(1100);
        // A product the server does sell then goes through, priced at 4.99.
        Sdk.pay(String.format(PAY, "cp-401").replace("com.qualerio.gold60", "com.qualerio.gold300"));
        waitFor(() -> ShadowToast.showedToast("支付成功"));
        String paid = server.lastOrderId();
        assertTrue(server.isPaid(paid));
        waitFor(() -> FirebaseAnalytics.CALLS.stream().anyMatch(c -> c.startsWith("logEvent purchase") && c.contains(paid)
                && c.contains("price=4.99") && c.contains("currency=USD")));
    }

    @Test
    public void payWithoutLoginAsksToLogIn() throws Exception {
        loginAsGuest();
        // After the logout, the pay must stop with the login toast before any order is created.
        TwPlatform.getInstance().twLogout(activity);
        int orders = server.received("/pay/order/create").size();
        Sdk.pay(String.format(PAY, "cp-300"));
        assertTrue(ShadowToast.showedToast(activity.getString(UtilCom.getIdByName("string", "tw_please_login"))));
        assertTrue(ShadowToast.showedToast("支付失败"));
        assertEquals(orders, server.received("/pay/order/create").size());
    }
}
