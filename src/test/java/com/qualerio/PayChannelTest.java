/*
 * Turns on the other-pay option for the whole class, then checks the pay channel chooser that
 * opens on a game pay request. Its web row starts the pay page at the server's URL, leaving it by
 * either route still lets the next pay create an order, and the float menu's pay row refuses until
 * a role has been reported. Each pay page check builds the started PayActivity from its intent and
 * reads the URL that its first content child, a WebView, loaded.
 */
package com.qualerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.activity.PayActivity;
import com.eltator.mobile.utils.UtilCom;
import com.qualerio.sdk.account.Sdk;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** J24: the pay channel chooser that init's p_other opens, and the web pay page behind it and the float menu. */
public class PayChannelTest extends SdkTestBase {

    @BeforeClass
    public static void operatorOpensOtherPay() {
        // Set before any test's activity starts, so init already reports it.
        server.setInit("p_other", 1);
    }

    @Test
    public void chooserWebRowOpensTheServersPayPage() throws Exception {
        loginAsGuest();
        Sdk.pay(String.format(PayTest.PAY, "cp-400"));
        tap(chooser(), "tplay_recharge_ll");

        String url = payPageUrl(shadowOf(activity).getNextStartedActivity());
        // The page must come from the local server's other-pay path, with the store product and
        // the game's order id in its query.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/pay_web/index/other?"));
        assertTrue(url, url.contains("product_id=com.qualerio.gold60&cp_orderid=cp-400"));
    }

    @Test
    public void leavingTheChooserDoesNotBlockTheNextPay() throws Exception {
        loginAsGuest();
        Sdk.pay(String.format(PayTest.PAY, "cp-500"));
        // Leaves through the chooser's own back control; the second pay leaves through the
        // dialog's back press, so both exits are covered.
        tap(chooser(), "back_tv");
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("chooserecharge") == null);

        // More than a second of real time passes before each later pay; the third pay must reach
        // the server as a new order, which shows that both exits released the chooser.
        Thread.sleep(1100);
        Sdk.pay(String.format(PayTest.PAY, "cp-501"));
        chooser().getDialog().onBackPressed();
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("chooserecharge") == null);

        String before = server.lastOrderId();
        Thread.sleep(1100);
        Sdk.pay(String.format(PayTest.PAY, "cp-502"));
        // The Google row must create a fresh order on the server, and with no successful purchase
        // that order stays unpaid.
        tap(chooser(), "google_recharge_ll");
        waitFor(() -> ShadowToast.showedToast("支付失败"));
        assertNotEquals(before, server.lastOrderId());
        assertFalse(server.isPaid(server.lastOrderId()));
    }

    @Test
    public void floatMenuPayRowNeedsARoleThenOpensThePayPage() throws Exception {
        loginAsGuest();
        // Opens the float menu by clicking the floating ball, found by its label text in any
        // window.
        shown(activity.getString(UtilCom.getIdByName("string", "tw_float_ball"))).performClick();
        View payRow = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(UtilCom.getIdByName("id", "rel_p_orther"));
        assertEquals(View.VISIBLE, payRow.getVisibility());
        payRow.performClick();
        // Before any role is reported, the row only shows this toast and starts no activity.
        waitFor(() -> ShadowToast.showedToast("you can pay after entering the game"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        int roles = server.received("/log/push/role").size();
        // Reporting a role and waiting for its upload to reach the server unlocks the row, and the
        // page URL then carries that role and server.
        Sdk.notifyEnterGame("{\"subType\":3,\"serverId\":7,\"serverName\":\"s7\",\"roleName\":\"hero\",\"roleLevel\":12,"
                + "\"roleId\":\"r9\",\"moneyNum\":0,\"roleCreateTime\":1700000000,\"power\":10,\"vip\":1}");
        waitFor(() -> server.received("/log/push/role").size() > roles);
        payRow.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String url = payPageUrl(shadowOf(activity).getNextStartedActivity());
        assertTrue(url, url.contains("role_id=r9&server_id=7"));
    }

    @Test
    public void payPageOpensInTheOrientationTheGameSet() {
        // Orientation 0 set by the game must give portrait in the pay page built afterwards.
        TwPlatform.getInstance().twSetScreenOrientation(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                Robolectric.buildActivity(PayActivity.class).setup().get().getRequestedOrientation());
    }

    private DialogFragment chooser() {
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("chooserecharge") != null);
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("chooserecharge");
    }

    /** The view with this text in any window on screen (the float ball is a window of its own). */
    private static View shown(String text) {
        ArrayList<View> found = new ArrayList<>();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            window.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        // Throws if no window shows the text, which fails the test.
        return found.get(0);
    }

    private static void tap(DialogFragment dialog, String id) {
        dialog.getDialog().findViewById(UtilCom.getIdByName("id", id)).performClick();
    }

    private static String payPageUrl(Intent intent) {
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        PayActivity page = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        // The pay page's first content child must be its WebView, or the cast fails.
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }
}
