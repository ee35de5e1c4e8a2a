/*
 * Exercises the ways a player leaves an account: the account check on resume, which shows a ban
 * tip once the server bans the player, and the scripts' switch-account and logout calls. Each test
 * counts logout callbacks by filtering the Lua bridge's recorded calls for one exact string, and
 * compares stored credentials and the uid before and after. The ban test ticks remember so that
 * there are stored credentials for the tip's OK button to clear.
 */
package com.qualerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Looper;
import android.widget.TextView;

import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.UtilCom;
import com.qualerio.sdk.account.Sdk;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class AccountSwitchTest extends LoginTestBase {
    /**
     * The exact text the bridge records for Lua handler 2 receiving a code-0 result; logouts()
     * matches it character for character, so any change in the JSON spacing or the code makes
     * every count zero.
     */
    private static final String LOGOUT = "callLuaFunctionWithString 2 {\"code\":0,\"msg\":\"\"}";

    /** J20: back in the game after a ban, the resume check shows the tip; OK clears the login and switches. */
    @Test
    public void bannedAccountIsSentBackToTheChooser() {
        register("banned01", "bannedpw1");
        Fragment chooser = chooser();
        view(chooser, "select_remember").performClick();
        type(chooser, "tw_account_login_account", "banned01");
        type(chooser, "tw_account_login_password", "bannedpw1");
        int before = logins().size();
        tap(chooser, "tw_account_login_log");
        nextLogin(before);
        waitFor(() -> frag("twLoginDialog") == null);

        // Counting user-info requests first lets the wait below see a new request from this resume
        // rather than an older one; before the ban, this resume must show no dialog.
        int asked = server.received("/user/info/index").size();
        controller.pause().resume();
        // Moves the main looper 3000 ms forward so any delayed check scheduled on resume can run;
        // waitFor then waits for the request itself.
        idleFor(3000);
        waitFor(() -> server.received("/user/info/index").size() > asked);
        idleFor(500);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // Only after the ban does the same resume path get a refusal, which the tip dialog
        // reports.
        server.ban("banned01");
        int logouts = logouts();
        controller.pause().resume();
        idleFor(3000);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(string("tw_forbidden_login_text"), ((TextView) tip.findViewById(id("qianhong_tv_dialog_content"))).getText().toString());
        pause(400);
        tip.findViewById(id("qianhong_tv_dialog_sure")).performClick();
        // OK must clear the stored account and password (to empty strings) and the uid, reopen the
        // chooser and send exactly one logout to the scripts.
        assertEquals("", ImageUtils.getStringKeyForValue(activity, "eltator_account"));
        assertEquals("", ImageUtils.getStringKeyForValue(activity, "eltator_password"));
        assertEquals("", TwUserInfo.getInstance().getUid());
        shown("twLoginDialog");
        assertEquals(logouts + 1, logouts());
    }

    /** J21: the scripts' switch account tells them the player logged out and opens the chooser. */
    @Test
    public void switchAccountLogsOutAndOpensTheChooser() {
        loginAs("switch01");
        int logouts = logouts();
        pause(900);
        Sdk.switchAccount();
        Fragment chooser = shown("twLoginDialog");
        assertEquals(logouts + 1, logouts());
        assertEquals("", TwUserInfo.getInstance().getUid());
        // The chooser comes back filled with the account that was just logged out, even though the
        // uid is cleared.
        assertEquals("switch01", text(chooser, "tw_account_login_account"));
    }

    /** J21: the scripts' logout clears the login and tells them the player logged out. */
    @Test
    public void logoutReachesTheGame() {
        loginAs("logout01");
        int logouts = logouts();
        Sdk.logout();
        assertEquals(logouts + 1, logouts());
        assertEquals("", TwUserInfo.getInstance().getUid());
        // Unlike a switch, a logout leaves no chooser on screen.
        assertTrue(frag("twLoginDialog") == null);
    }

    private static int logouts() {
        // Returns a count rather than a yes/no, because earlier steps may already have made the
        // same call; callers compare the count before and after.
        return (int) Cocos2dxLuaJavaBridge.CALLS.stream().filter(LOGOUT::equals).count();
    }

    /**
     * Resolves a view id from its resource name, so dialog views can be found by the names the
     * layouts use.
     */
    private static int id(String name) {
        return UtilCom.getIdByName("id", name);
    }

    /**
     * Runs the main-looper tasks that fall due within ms of simulated time; unlike waitFor, this
     * moves the clock forward.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
