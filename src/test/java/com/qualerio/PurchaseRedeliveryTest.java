/*
 * Logs in through the Facebook button, then makes two purchases while the server's store
 * verification is down, so both stay unpaid and queue on the device under the user's id. It then
 * logs the same account in again through the float menu's switch row. Finally it checks that the
 * queued orders are re-sent one after the other until each is paid and has left the queue.
 */
package com.qualerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.orderSyn.ResultOrder;
import com.eltator.mobile.utils.ImageUtils;
import com.facebook.login.LoginStandInActivity;
import com.qualerio.sdk.account.Sdk;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J25: a purchase the server could not verify is queued and re-sent at the next login that starts re-delivery. */
public class PurchaseRedeliveryTest extends SdkTestBase {

    @After
    public void storeAndBillingBack() {
        server.storeVerificationDown(false);
        BillingClient.setPurchaseSucceedsForTest(false);
    }

    /** The orders waiting for re-delivery, as the SDK keeps them for this user. */
    private List<ResultOrder> queued(String uid) {
        // The queue sits under a key made of a fixed prefix and the uid, so only this account's
        // queue is read.
        return ImageUtils.getStringKeyForList(activity, "eltator_synorder" + uid);
    }

    private long verificationsOf(String order) {
        return server.received("/pay/notify/google").stream().filter(p -> order.equals(p.get("orderid"))).count();
    }

    @Test
    public void unverifiedPurchaseIsResentAtTheNextAccountLoginAndLeavesTheQueueOnceAccepted() {
        pause(800);
        Sdk.login();
        waitFor(() -> onScreen("tw_fb_btn") != null);
        tap("tw_fb_btn");
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // The Facebook login activity is built from the intent the SDK started, and its result is
        // fed back into the game activity as the system would deliver it.
        Activity facebook = Robolectric.buildActivity(LoginStandInActivity.class, asked.intent).setup().get();
        shadowOf(activity).receiveResult(asked.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        waitFor(() -> !TwUserInfo.getInstance().getUid().isEmpty());
        String uid = TwUserInfo.getInstance().getUid();
        String uname = TwUserInfo.getInstance().getUserName();

        server.storeVerificationDown(true);
        BillingClient.setPurchaseSucceedsForTest(true);
        String[] orders = new String[2];
        for (int i = 0; i < 2; i++) {
            // Real time passes between pays and toasts are cleared, so each failure toast belongs
            // to its own pay.
            pause(1100);
            ShadowToast.reset();
            Sdk.pay(String.format(PayTest.PAY, "cp-70" + i));
            waitFor(() -> ShadowToast.showedToast("支付失败"));
            orders[i] = server.lastOrderId();
            assertFalse(server.isPaid(orders[i]));
        }
        assertEquals(2, queued(uid).size());

        server.storeVerificationDown(false);
        openFloatMenu();
        pause(800);
        tap("rel_switch");
        waitFor(() -> onScreen("tw_account_login_log") != null);
        // The switch opens the account form prefilled with the same user name, so this login is
        // the same account.
        assertEquals(uname, ((TextView) onScreen("tw_account_login_account")).getText().toString());
        tap("tw_account_login_log");
        waitFor(() -> server.isPaid(orders[0]));
        assertEquals(uid, TwUserInfo.getInstance().getUid());
        waitFor(() -> queued(uid).size() == 1);
        assertFalse("the next one waits for the chain's 5 s step", server.isPaid(orders[1]));
        waitFor(() -> server.isPaid(orders[1]));
        waitFor(() -> queued(uid).isEmpty());
        // Each order is verified twice: once when bought while verification was down, and once
        // when re-sent.
        assertEquals(2, verificationsOf(orders[0]));
        assertEquals(2, verificationsOf(orders[1]));
    }
}
