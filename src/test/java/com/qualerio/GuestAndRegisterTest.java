/*
 * Tests guest login and registration from the chooser. The guest tests check that the visitor
 * account saved by the first fast registration is logged in again rather than registered again,
 * and that the first registration of a run keeps history that an earlier run wrote. The register
 * tests fill the register screen, check each validation message in the order the screen applies
 * them, and follow the two terms links into a web view.
 */
package com.qualerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Environment;
import android.webkit.WebView;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.ImageUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class GuestAndRegisterTest extends LoginTestBase {

    /** J11: a guest login registers a visitor account; the next guest login logs that account in again. */
    @Test
    public void guestLoginReusesTheSavedVisitor() {
        Fragment chooser = chooser();
        pause(900);
        int before = logins().size();
        tap(chooser, "tw_visitor_btn");
        String uid = nextLogin(before).optString("uid");
        // The visitor's name is stored under eltator_visitor_account and must equal the logged-in
        // user name.
        String guest = ImageUtils.getStringKeyForValue(activity, "eltator_visitor_account");
        assertEquals(TwUserInfo.getInstance().getUserName(), guest);
        // Counting fast-register requests here lets the second guest login prove that it made none
        // and logged in with the saved name instead.
        int fastRegs = server.received("/user/auth/fast-register").size();

        chooser = switchAccount();
        pause(900);
        tap(chooser, "tw_visitor_btn");
        assertEquals(uid, nextLogin(before + 1).optString("uid"));
        assertEquals(fastRegs, server.received("/user/auth/fast-register").size());
        assertTrue(server.received("/user/auth/login").stream().anyMatch(p -> guest.equals(p.get("uname"))));
    }

    /** J11: the first guest registration of a run keeps the account history saved by an earlier run. */
    @Test
    public void guestRegistrationKeepsTheSavedHistory() {
        // Seeds an account history as an earlier run would have left it, with external storage
        // reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImageUtils.writeAccount("[{\"u\":\"saved01\",\"p\":\"savedpw1\"}]");
        ReflectionHelpers.setField(TwControlCenter.getInstance(), "loginInfos", null); // not read yet in this run
        TwPlatform.getInstance().gameLogin(activity);
        // Waits until the visitor account is stored and matches the logged-in user, which marks
        // the guest registration as finished.
        waitFor(() -> !ImageUtils.getStringKeyForValue(activity, "eltator_visitor_account").isEmpty()
                && ImageUtils.getStringKeyForValue(activity, "eltator_visitor_account").equals(TwUserInfo.getInstance().getUserName()));
        String history = ImageUtils.readAccount();
        // The history must hold both the seeded account and the new visitor; the assertion message
        // shows the history's content if the check fails.
        assertTrue(history, history.contains("saved01") && history.contains(TwUserInfo.getInstance().getUserName()));
    }

    /** J12: a new game account from the chooser's register screen logs straight in. */
    @Test
    public void registerLogsTheNewAccountIn() {
        Fragment register = registerScreen();
        // Ticks the agreement box, without which the register button only shows the agreement
        // toast.
        view(register, "tw_account_register_is_agree").performClick();
        type(register, "tw_account_register_account", "newbie01");
        type(register, "tw_account_register_password", "newpass1");
        type(register, "tw_account_register_password2", "newpass1");
        int before = logins().size();
        tap(register, "tw_register_login_button");
        String uid = nextLogin(before).optString("uid");
        assertEquals(TwUserInfo.getInstance().getUid(), uid);
        assertEquals("newbie01", TwUserInfo.getInstance().getUserName());
        waitFor(() -> frag("twLoginDialog") == null && frag("register") == null);
        // The new account must also be added to the login history.
        assertTrue(TwControlCenter.getInstance().getLoginInfos().stream().anyMatch(i -> "newbie01".equals(i.getU())));
    }

    /** J12: the register screen's checks, in order, and a taken name refused by the server. */
    @Test
    public void registerChecksItsInput() {
        register("taken01", "takenpw1");
        Fragment register = registerScreen();
        // Each tap fixes one problem and reaches the next check, in this order: agreement, empty
        // account, empty password, mismatched passwords, then a 3-character password that is too
        // short.
        tap(register, "tw_register_login_button");
        waitToast(string("tw_aggre_auth"));
        view(register, "tw_account_register_is_agree").performClick();
        tap(register, "tw_register_login_button");
        waitToast(string("tw_register_placehoder"));
        type(register, "tw_account_register_account", "taken01");
        tap(register, "tw_register_login_button");
        waitToast(string("tw_register_password"));
        type(register, "tw_account_register_password", "abcdef");
        type(register, "tw_account_register_password2", "abcdeg");
        tap(register, "tw_register_login_button");
        waitToast(string("tw_register_pwd_dif"));
        type(register, "tw_account_register_password", "abc");
        type(register, "tw_account_register_password2", "abc");
        tap(register, "tw_register_login_button");
        waitToast(string("tw_pwd_length_tip"));
        type(register, "tw_account_register_password", "abcdef");
        type(register, "tw_account_register_password2", "abcdef");
        int before = logins().size();
        // With valid input the request reaches the server, which refuses the existing name, so no
        // login is counted.
        tap(register, "tw_register_login_button");
        waitToast("账号已存在");
        assertEquals(before, logins().size());
    }

    /** J12: the two terms links open the agreement and the privacy policy. */
    @Test
    public void termsLinksOpenTheTexts() {
        Fragment register = registerScreen();
        tap(register, "platformterm_tv");
        Fragment terms = shown("twbigtext");
        // The first text screen must close before the second link is tapped, so the second URL is
        // read from a new screen.
        assertEquals(BaseService.USER_PROTOCOL_URL, lastUrl(terms));
        tap(terms, "tw_bigtext_close_tv");
        waitFor(() -> frag("twbigtext") == null);
        tap(register, "hideformterm_tv");
        assertEquals(BaseService.SERVICE_POLICY_URL, lastUrl(shown("twbigtext")));
    }

    /**
     * Taps the chooser view named tw_account_register_account and waits for the fragment tagged
     * register.
     */
    private Fragment registerScreen() {
        tap(chooser(), "tw_account_register_account");
        return shown("register");
    }

    private static String lastUrl(Fragment terms) {
        // The web view is the first child of the tw_bigtext_web_fl container, and its shadow
        // records the last URL loaded into it.
        WebView web = (WebView) ((android.view.ViewGroup) view(terms, "tw_bigtext_web_fl")).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }
}
