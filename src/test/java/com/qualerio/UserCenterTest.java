/*
 * Drives the user center opened from the float menu. Each test logs in as a guest or through the
 * register screen, opens the center, and works its screens by typing into and tapping views found
 * by id name. It then checks toasts, the account line, the fragment manager and the codes the stub
 * server issued. The server keeps the last code sent to each email or phone, so lastCode reads
 * back the real one. The pause calls between taps wait out the SDK's wall-clock tap debounces;
 * without them a repeated tap would be ignored.
 */
package com.qualerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.CheckBox;
import android.widget.TextView;

import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.UtilCom;
import com.qualerio.sdk.account.Sdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The user center from the float menu: account line, bind and change email and phone, password, guest upgrade. */
public class UserCenterTest extends SdkTestBase {

    @Test
    public void guestUpgradesToAFormalAccountWhoseCenterHidesTheUpgradeRow() {
        loginAsGuest();
        String guest = TwUserInfo.getInstance().getUserName();
        String uid = TwUserInfo.getInstance().getUid();
        openUserCenter();
        // The account line is the account label, then the name, then the uid in parentheses.
        assertEquals(string("tw_personal_center_account") + guest + "(" + uid + ")", text("tw_account_name_tv"));

        tap("tw_confirm_zhsj_layout");
        waitFor(() -> onScreen("tw_upgrade_btn") != null);
        type("tw_upgrade_account_et", "upgraded");
        type("tw_upgrade_password_et", "secret1");
        type("tw_upgrade_password_et2", "secret2");
        tap("tw_upgrade_btn");
        // Mismatched passwords are caught before any request, so the toast is already there
        // without waiting.
        assertEquals(string("tw_register_pwd_dif"), ShadowToast.getTextOfLatestToast());
        type("tw_upgrade_password_et2", "secret1");
        // The log count under tag "aaaaa" is taken before the good submit, so exactly one more
        // afterwards proves a single callback to the game.
        int callbacks = ShadowLog.getLogsForTag("aaaaa").size();
        // Waits out the debounce since the last tap on the upgrade button.
        pause(1500);
        tap("tw_upgrade_btn");
        waitFor(() -> onScreen("tw_upgrade_btn") == null);
        // After the upgrade the user type reads "1", the formal account of the test's name.
        assertEquals("1", TwUserInfo.getInstance().getType());
        assertEquals(callbacks + 1, ShadowLog.getLogsForTag("aaaaa").size());
        assertNull(activity.getFragmentManager().findFragmentByTag("twUserCenterDialog"));

        openUserCenter();
        assertEquals(string("tw_personal_center_account") + "upgraded(" + uid + ")", text("tw_account_name_tv"));
        // The upgrade row is gone for a formal account.
        assertNull(onScreen("tw_confirm_zhsj_layout"));
        // Logging in again with the new name and password shows the server stored both.
        switchTo("upgraded", "secret1");
    }

    @Test
    public void bindAnEmailThenChangeIt() {
        register("emailuser");
        openUserCenter();
        tap("tw_confirm_email_layout");
        waitFor(() -> onScreen("tw_bind_email_et") != null);
        type("tw_bind_email_et", "old@example.com");
        tap("tw_bind_send_code_tv");
        // Waits until the server has issued a code to this address before a code is typed.
        waitFor(() -> server.lastCode("old@example.com") != null);
        // The test expects 12345 to be refused as not the issued code.
        type("tw_bind_code_et", "12345");
        pause(1500);
        tap("tw_bind_confirm_btn");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        pause(1500);
        type("tw_bind_code_et", server.lastCode("old@example.com"));
        tap("tw_bind_confirm_btn");
        // Once bound, the email row's label turns into the change-email text.
        waitFor(() -> onScreen("tw_bind_email_et") == null && string("tw_change_email").equals(text("usercenter_bdxx_tv")));

        tap("tw_confirm_email_layout");
        // Changing the email first asks for the code sent to the old address on a separate code
        // screen.
        waitFor(() -> onScreen("tw_forgetpw_code_edit") != null);
        assertEquals(string("tw_change_email"), text("textviewtitle"));
        type("tw_forgetpw_code_edit", server.lastCode("old@example.com"));
        pause(2000);
        tap("tw_forgetpwd_submit_btn");
        // A right code replaces the code screen with the bind screen, and the center itself is
        // closed.
        waitFor(() -> onScreen("tw_bind_email_et") != null);
        assertNull(onScreen("tw_forgetpw_code_edit"));
        assertNull(activity.getFragmentManager().findFragmentByTag("twUserCenterDialog"));
        type("tw_bind_email_et", "new@example.com");
        tap("tw_bind_send_code_tv");
        waitFor(() -> server.lastCode("new@example.com") != null);
        type("tw_bind_code_et", server.lastCode("new@example.com"));
        pause(1500);
        tap("tw_bind_confirm_btn");
        waitFor(() -> onScreen("tw_bind_email_et") == null);
        assertEquals("邮箱绑定成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindAPhoneThenChangeItWhereAWrongCodeIsRefused() {
        register("phoneuser");
        openUserCenter();
        tap("tw_confirm_phone_layout");
        waitFor(() -> onScreen("tw_bind_phone_et") != null);
        // Country code and number go in separate fields, and the server files the code under the
        // bare number.
        type("tw_bind_country_et", "886");
        type("tw_bind_phone_et", "912000111");
        tap("tw_bind_send_code_tv");
        waitFor(() -> server.lastCode("912000111") != null);
        type("tw_bind_code_et", server.lastCode("912000111"));
        pause(1500);
        tap("tw_bind_confirm_btn");
        waitFor(() -> onScreen("tw_bind_phone_et") == null && string("tw_change_mobile").equals(text("usercenter_sjqr_tv")));

        tap("tw_confirm_phone_layout");
        waitFor(() -> onScreen("tw_forgetpw_code_edit") != null);
        assertEquals(string("tw_change_mobile"), text("textviewtitle"));
        type("tw_forgetpw_code_edit", "12345");
        pause(2000);
        tap("tw_forgetpwd_submit_btn");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the code screen open for another try.
        assertNotNull(onScreen("tw_forgetpw_code_edit"));
        type("tw_forgetpw_code_edit", server.lastCode("912000111"));
        pause(2000);
        tap("tw_forgetpwd_submit_btn");
        waitFor(() -> onScreen("tw_bind_phone_et") != null);
        assertNull(onScreen("tw_forgetpw_code_edit"));
        assertNull(activity.getFragmentManager().findFragmentByTag("twUserCenterDialog"));
        type("tw_bind_phone_et", "912000222");
        tap("tw_bind_send_code_tv");
        waitFor(() -> server.lastCode("912000222") != null);
        type("tw_bind_code_et", server.lastCode("912000222"));
        pause(1500);
        tap("tw_bind_confirm_btn");
        waitFor(() -> onScreen("tw_bind_phone_et") == null);
        assertEquals("手机绑定成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordKeepsItsRulesAndTheNewOneLogsIn() {
        register("pwduser");
        openUserCenter();
        tap("tw_change_psd_layout");
        waitFor(() -> onScreen("tw_change_psd_btn") != null);
        // "abc" fails the length rule, and the next call fails the match rule. Both are checked
        // locally, so neither needs a wait.
        changePassword("secret1", "abc", "abc");
        assertEquals(string("tw_new_pwd_length_tip"), ShadowToast.getTextOfLatestToast());
        changePassword("secret1", "secret2", "secret3");
        assertEquals(string("tw_two_pwd_dif"), ShadowToast.getTextOfLatestToast());
        pause(1500);
        changePassword("wrong99", "secret2", "secret2");
        // A wrong old password is only known from the server's answer, so this waits for the
        // toast.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(onScreen("tw_change_psd_btn"));
        pause(1500);
        changePassword("secret1", "secret2", "secret2");
        waitFor(() -> onScreen("tw_change_psd_btn") == null);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getFragmentManager().findFragmentByTag("twUserCenterDialog"));
        // Logging in with secret2 shows the new password took effect.
        switchTo("pwduser", "secret2");
    }

    /**
     * Fills the three fields and taps once without waiting. Callers check the toast or the screen
     * themselves.
     */
    private void changePassword(String old, String pwd, String pwd2) {
        type("tw_input_oldpsd_et", old);
        type("tw_input_newpsd_et", pwd);
        type("tw_input_newpsd_et2", pwd2);
        tap("tw_change_psd_btn");
    }

    private void openUserCenter() {
        openFloatMenu();
        tap("rel_user");
        // The account line appearing shows the center has opened.
        waitFor(() -> onScreen("tw_account_name_tv") != null);
    }

    /** Registers through the login chooser's register screen, which logs the new account in. */
    private static void register(String name) {
        // Sdk.login ignores a call within 800 ms of the last one.
        pause(800);
        Sdk.login();
        waitFor(() -> onScreen("tw_visitor_btn") != null);
        // The same id name is tapped here on the chooser and typed into below. onScreen searches
        // the topmost window first, so once the register window opens the name field is found
        // there.
        tap("tw_account_register_account");
        waitFor(() -> onScreen("tw_register_login_button") != null);
        type("tw_account_register_account", name);
        type("tw_account_register_password", "secret1");
        type("tw_account_register_password2", "secret1");
        ((CheckBox) onScreen("tw_account_register_is_agree")).setChecked(true);
        tap("tw_register_login_button");
        // Registering logs the new account in, so the current user name becomes the new name.
        waitFor(() -> name.equals(TwUserInfo.getInstance().getUserName()));
    }

    /** Switch account from the float menu, then log in on the chooser with a name and password. */
    private static void switchTo(String name, String pwd) {
        // The pause keeps this login clear of the 800 ms window since the last one.
        pause(800);
        openFloatMenu();
        tap("rel_switch");
        waitFor(() -> onScreen("tw_account_login_log") != null);
        type("tw_account_login_account", name);
        type("tw_account_login_password", pwd);
        tap("tw_account_login_log");
        waitFor(() -> name.equals(TwUserInfo.getInstance().getUserName()));
    }

    /**
     * Throws a NullPointerException if no view with this id name is shown.
     */
    private static String text(String idName) {
        return ((TextView) onScreen(idName)).getText().toString();
    }

    /**
     * Looks up an app string by its resource name through UtilCom.
     */
    private static String string(String name) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(UtilCom.getIdByName("string", name));
    }
}
