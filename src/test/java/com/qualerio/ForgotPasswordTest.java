package com.qualerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Fragment;
import android.view.View;

import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.net.model.LoginInfo;

import org.junit.Test;

public class ForgotPasswordTest extends LoginTestBase {

    /** J22: account -> channel -> the server's code -> new password, for an account other than the last one used;
     *  the new password is kept for that account and logs it in. */
    @Test
    public void resetByEmailThenLogInWithTheNewPassword() {
        String uid = accountWith("forgot01", "forgot01@example.com", null);
        loginAs("other01");
        switchAccount();
        Fragment code = codeScreen("forgot01", false);
        type(code, "tw_forgetpw_code_edit", server.lastCode("forgot01@example.com"));
        pause(900);
        tap(code, "tw_forgetpwd_submit_btn");
        Fragment reset = shown("TwResetPasswordDialog");
        type(reset, "tw_input_newpsd_et", "renewed1");
        type(reset, "tw_input_newpsd_et2", "renewed1");
        pause(2000);
        tap(reset, "tw_change_psd_btn");
        waitToast("密码重置成功");
        waitFor(() -> frag("TwResetPasswordDialog") == null && frag("forgetpwcodeDialog") == null
                && frag("forgetpwchooseDialog") == null && frag("forgetpwaccountDialog") == null);
        assertEquals("renewed1", saved("forgot01"));
        assertNotEquals("renewed1", saved("other01"));

        Fragment chooser = frag("twLoginDialog");
        type(chooser, "tw_account_login_account", "forgot01");
        type(chooser, "tw_account_login_password", "renewed1");
        int before = logins().size();
        tap(chooser, "tw_account_login_log");
        assertEquals(uid, nextLogin(before).optString("uid"));
    }

    /** The password the login history keeps for {@code uname}. */
    private static String saved(String uname) {
        return TwControlCenter.getInstance().getLoginInfos().stream().filter(i -> uname.equals(i.getU()))
                .map(LoginInfo::getP).findFirst().orElse(null);
    }

    /** J22 by phone: a wrong verification code is refused; the right one opens the reset screen, which checks the new password. */
    @Test
    public void wrongCodeIsRefused() {
        accountWith("forgot02", null, "0912000002");
        Fragment code = codeScreen("forgot02", true);
        String right = server.lastCode("0912000002");
        type(code, "tw_forgetpw_code_edit", right.equals("123456") ? "654321" : "123456");
        pause(900);
        tap(code, "tw_forgetpwd_submit_btn");
        waitToast("验证码错误");
        assertNull(frag("TwResetPasswordDialog"));
        type(code, "tw_forgetpw_code_edit", right);
        pause(2000);
        tap(code, "tw_forgetpwd_submit_btn");
        Fragment reset = shown("TwResetPasswordDialog");
        assertEquals("forgot02", text(reset, "uname_tv"));
        int resets = server.received("/user/info/reset-password").size();
        tap(reset, "tw_change_psd_btn");
        waitToast(string("tw_input_password"));
        type(reset, "tw_input_newpsd_et", "short");
        tap(reset, "tw_change_psd_btn");
        waitToast(string("tw_new_pwd_length_tip"));
        type(reset, "tw_input_newpsd_et", "renewed2");
        type(reset, "tw_input_newpsd_et2", "renewed3");
        tap(reset, "tw_change_psd_btn");
        waitToast(string("tw_two_pwd_dif"));
        assertEquals(resets, server.received("/user/info/reset-password").size());
    }

    /** J22: the account step refuses an empty name, an unknown account and one with nothing bound. */
    @Test
    public void accountStepChecks() {
        register("forgot03", "forgot03-pw");
        tap(chooser(), "tw_forgetpwd");
        Fragment account = shown("forgetpwaccountDialog");
        tap(account, "tw_forgetpw_next_btn");
        waitToast(string("tw_register_placehoder"));
        type(account, "tw_forgetpw_account_et", "nobody99");
        tap(account, "tw_forgetpw_next_btn");
        waitToast("账号不存在");
        type(account, "tw_forgetpw_account_et", "forgot03");
        tap(account, "tw_forgetpw_next_btn");
        waitToast(string("tw_acc_forget_no_bind"));
        assertNull(frag("forgetpwchooseDialog"));
    }

    /** Logs {@code uname} in, binds an email or a phone with the SDK's bind requests, then leaves for the chooser. */
    private String accountWith(String uname, String email, String phone) {
        String uid = loginAs(uname);
        String[] reply = new String[1];
        HttpRequestCallBack keep = result -> reply[0] = result;
        if (email != null) {
            TwHttpRequestCenter.getInstance().doBindEmailCode(uname, email, keep);
        } else {
            TwHttpRequestCenter.getInstance().doBindMobileCode(uname, phone, "886", keep);
        }
        waitFor(() -> reply[0] != null);
        reply[0] = null;
        if (email != null) {
            TwHttpRequestCenter.getInstance().doBindEmail(server.lastCode(email), keep);
        } else {
            TwHttpRequestCenter.getInstance().doBindMobile(server.lastCode(phone), keep);
        }
        waitFor(() -> reply[0] != null);
        switchAccount();
        return uid;
    }

    /** From the chooser's forgot link to the code screen; the only bound channel is the one offered. */
    private Fragment codeScreen(String uname, boolean byPhone) {
        tap(frag("twLoginDialog"), "tw_forgetpwd");
        Fragment account = shown("forgetpwaccountDialog");
        type(account, "tw_forgetpw_account_et", uname);
        tap(account, "tw_forgetpw_next_btn");
        Fragment choose = shown("forgetpwchooseDialog");
        assertEquals(byPhone ? View.GONE : View.VISIBLE, view(choose, "tw_choose_email_cb").getVisibility());
        assertEquals(byPhone ? View.VISIBLE : View.GONE, view(choose, "tw_choose_mobile_cb").getVisibility());
        tap(choose, "tw_choose_next_btn");
        return shown("forgetpwcodeDialog");
    }
}
