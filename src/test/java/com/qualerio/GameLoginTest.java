/*
 * Walks the chooser's login flows end to end against the test server. It covers an account login
 * whose result reaches the scripts, the input checks and a refused password, the remember option
 * that makes the next game login automatic, two auto logins in a row, and the history drop-down
 * with pick and delete. Each test counts the recorded logins before acting and then waits for the
 * next one, so a refused login shows up as an unchanged count. historyRow lays out the popup list
 * by hand to find a row.
 */
package com.qualerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.utils.ImageUtils;

import com.eltator.mobile.net.status.TwUserInfo;
import com.qualerio.sdk.account.Sdk;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class GameLoginTest extends LoginTestBase {

    /** J9 + J19: account and password on the chooser; the login reaches the scripts. */
    @Test
    public void accountLoginReachesTheGame() {
        register("player01", "secret1");
        Fragment chooser = chooser();
        type(chooser, "tw_account_login_account", "player01");
        type(chooser, "tw_account_login_password", "secret1");
        int before = logins().size();
        tap(chooser, "tw_account_login_log");
        // The login reported after the `before` ones already counted must carry code 0 (read as -1
        // if missing, so a missing code fails) and the uid and token the SDK now holds.
        JSONObject login = nextLogin(before);
        assertEquals(0, login.optInt("code", -1));
        assertEquals(TwUserInfo.getInstance().getUid(), login.optString("uid"));
        assertEquals(TwUserInfo.getInstance().getToken(), login.optString("token"));
        assertEquals("player01", TwUserInfo.getInstance().getUserName());
        waitFor(() -> frag("twLoginDialog") == null);
    }

    /** J9: the chooser's input checks, and a wrong password refused with the server's message. */
    @Test
    public void badInputAndWrongPasswordAreRefused() {
        register("player02", "secret2");
        Fragment chooser = chooser();
        int before = logins().size();
        // "pl" is too short, so the account check fires first; the password is valid, so only the
        // account is at fault.
        type(chooser, "tw_account_login_account", "pl");
        type(chooser, "tw_account_login_password", "secret2");
        tap(chooser, "tw_account_login_log");
        waitToast(string("tw_acount_check"));
        type(chooser, "tw_account_login_account", "player02");
        // With a valid account, the 5-character "short" trips the password check instead.
        type(chooser, "tw_account_login_password", "short");
        tap(chooser, "tw_account_login_log");
        waitToast(string("tw_password_null"));
        type(chooser, "tw_account_login_password", "wrong-pass");
        tap(chooser, "tw_account_login_log");
        // Only a well-formed but wrong password reaches the server, and the server's refusal text
        // is shown as the toast.
        waitToast("账号或密码错误");
        // None of the three attempts may count as a login.
        assertEquals(before, logins().size());
    }

    /** J7: with "remember" on, the next login from the game goes through without the chooser. */
    @Test
    public void rememberedAccountLogsInAutomatically() {
        register("player03", "secret3");
        Fragment chooser = chooser();
        // Remember is ticked before the login, so the password is stored for the next game login.
        view(chooser, "select_remember").performClick();
        type(chooser, "tw_account_login_account", "player03");
        type(chooser, "tw_account_login_password", "secret3");
        int before = logins().size();
        tap(chooser, "tw_account_login_log");
        String uid = nextLogin(before).optString("uid");
        waitFor(() -> frag("twLoginDialog") == null);
        pause(900);
        Sdk.login();
        // The auto login shows a CustProgressDialog at once, without the chooser, and that dialog
        // must be hidden once the second login is reported.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // before + 1 is the second reported login, which must carry the same account's uid.
        assertEquals(uid, nextLogin(before + 1).optString("uid"));
        assertNull(frag("twLoginDialog"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** J7: an auto login started while another one's wait dialog shows leaves no wait dialog once both end. */
    @Test
    public void repeatedAutoLoginLeavesNoWaitDialog() {
        register("player07", "secret7");
        Sdk.registerLuaFunc(1, 2, 3, 4);
        int before = logins().size();
        // The second auto login starts while the first one's wait dialog is showing; both must
        // count as logins.
        TwControlCenter.getInstance().userAutologin(activity, "player07", "secret7", true);
        TwControlCenter.getInstance().userAutologin(activity, "player07", "secret7", true);
        waitFor(() -> logins().size() == before + 2);
        // Checks every dialog ever shown, not only the latest one, so a first wait dialog left
        // open behind the second still fails the test.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof CustProgressDialog && d.isShowing()));
    }

    /** J7: without a remembered password the game's login opens the chooser, filled with the account. */
    @Test
    public void unrememberedAccountGetsTheChooser() {
        register("player04", "secret4");
        Fragment chooser = chooser();
        type(chooser, "tw_account_login_account", "player04");
        type(chooser, "tw_account_login_password", "secret4");
        int before = logins().size();
        tap(chooser, "tw_account_login_log");
        nextLogin(before);
        waitFor(() -> frag("twLoginDialog") == null);
        pause(900);
        // Without remember, the next game login opens the chooser filled with the last account and
        // makes no new login.
        chooser = chooser();
        assertEquals("player04", text(chooser, "tw_account_login_account"));
        // Still before + 1, because only the chooser login counted.
        assertEquals(before + 1, logins().size());
    }

    /** J10: the history drop-down; it opens again after a field change closed it; a pick fills the fields, a delete forgets the account. */
    @Test
    public void historyPickFillsAndDeleteForgets() {
        register("player05", "secret5");
        register("player06", "secret6");
        // Logs in both accounts so that both enter the history; only player06 ticks remember, so
        // its stored password is the one expected to fill the field on a pick.
        for (String name : new String[] {"player05", "player06"}) {
            Fragment chooser = chooser();
            if (name.equals("player06")) {
                view(chooser, "select_remember").performClick();
            }
            type(chooser, "tw_account_login_account", name);
            // charAt(7) is the digit after "player", so player05 gets secret5 and player06 gets
            // secret6.
            type(chooser, "tw_account_login_password", "secret" + name.charAt(7));
            int before = logins().size();
            tap(chooser, "tw_account_login_log");
            nextLogin(before);
            waitFor(() -> frag("twLoginDialog") == null);
            pause(900);
        }
        Fragment chooser = switchAccount();
        // The arrow opens the list and moving focus to the password field closes it; the second
        // tap on the arrow must open it again.
        type(chooser, "tw_account_login_account", "typed-over");
        tap(chooser, "tw_account_login_more");
        view(chooser, "tw_account_login_password").requestFocus();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        tap(chooser, "tw_account_login_more");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        historyRow("player06", false).performClick();
        assertEquals("player06", text(chooser, "tw_account_login_account"));
        assertEquals("secret6", text(chooser, "tw_account_login_password"));

        tap(chooser, "tw_account_login_more");
        historyRow("player06", true).performClick();
        // Deleting a row sends a /pay/state/index request that names the account, and the wait
        // uses that request as the sign that the delete has run.
        waitFor(() -> server.received("/pay/state/index").stream().anyMatch(p -> "player06".equals(p.get("uname"))));
        assertFalse(TwControlCenter.getInstance().getLoginInfos().stream().anyMatch(i -> "player06".equals(i.getU())));
        assertEquals("", text(chooser, "tw_account_login_account"));
        assertEquals("", ImageUtils.getStringKeyForValue(activity, "eltator_account"));
        // The delete also clears the stored account and sets the stored type to "-1".
        assertEquals("-1", ImageUtils.getStringKeyForValue(activity, "eltator_type"));
    }

    /** The text (or, with {@code delete}, the delete icon) of the drop-down row showing {@code account}. */
    private static View historyRow(String account, boolean delete) {
        // Idles the main looper first so that the popup and its rows exist.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // ListView creates child rows only during layout, so the list is measured at 600 px wide
        // and up to 4000 px tall and laid out by hand before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, account, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                ArrayList<View> icons = new ArrayList<>();
                list.getChildAt(i).addTouchables(icons);
                // With delete, the first ImageView among the row's touchable views is taken as the
                // delete icon; a row without one makes get() throw.
                return delete ? icons.stream().filter(v -> v instanceof ImageView).findFirst().get() : found.get(0);
            }
        }
        // Reached when no laid-out row shows the account text.
        throw new AssertionError("no row " + account);
    }
}
