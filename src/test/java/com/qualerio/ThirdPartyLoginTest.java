package com.qualerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.UtilCom;
import com.qualerio.sdk.account.Sdk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

public class ThirdPartyLoginTest extends LoginTestBase {

    /** J13 + J19: Facebook sign-in through the activity result, ext-login, welcome tip, AppsFlyer id upload. */
    @Test
    public void facebookLoginReachesTheGame() {
        tap(chooser(), "tw_fb_btn");
        waitFor(() -> frag("twLoginDialog") == null);
        int before = logins().size();
        signInResult();
        String uid = nextLogin(before).optString("uid");
        assertEquals(uid, TwUserInfo.getInstance().getUid());
        assertEquals("fb" + uid, TwUserInfo.getInstance().getUserName());
        assertEquals("2", last("/user/auth/ext-login").get("channelid"));

        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        TextView welcome = tip.getContentView().findViewById(UtilCom.getIdByName("id", "tw_login_success_tv"));
        assertEquals(activity.getString(UtilCom.getIdByName("string", "tw_acc_login_welcome"), "fb" + uid),
                welcome.getText().toString());

        waitFor(() -> !server.received("/log/push/appsflyer").isEmpty() && uid.equals(last("/log/push/appsflyer").get("uid")));
        String adid = last("/log/push/appsflyer").get("adid");
        assertTrue(AppsFlyerLib.CALLS.contains("setCustomerUserId " + adid));
    }

    /** J14: Google sign-in comes back with request code 9001 and logs in the same way; J7: the next game login signs in with Google again. */
    @Test
    public void googleLoginReachesTheGame() {
        tap(chooser(), "tw_google_btn");
        waitFor(() -> frag("twLoginDialog") == null);
        int before = logins().size();
        assertEquals(9001, signInResult());
        String uid = nextLogin(before).optString("uid");
        assertEquals("google" + uid, TwUserInfo.getInstance().getUserName());
        assertEquals("4", last("/user/auth/ext-login").get("channelid"));

        pause(900);
        Sdk.login();
        assertEquals(9001, signInResult());
        assertEquals(uid, nextLogin(before + 1).optString("uid"));
        assertNull(frag("twLoginDialog"));
    }

    /** J13/J14: a cancelled Google sign-in and a failing Facebook one (retried once) end in a toast, not a login. */
    @Test
    public void failedSignInsAreReported() {
        int before = logins().size();
        tap(chooser(), "tw_google_btn");
        handBack(Activity.RESULT_CANCELED);
        waitToast(string("tw_loginfail") + "code=12501");
        pause(900);
        tap(chooser(), "tw_fb_btn");
        handBack(Activity.RESULT_OK);
        handBack(Activity.RESULT_OK);
        waitToast(string("tw_facebook_connect_error"));
        assertEquals(before, logins().size());
    }

    /** J17: a guest binds Google and becomes that Google account; binding Facebook on top is refused. */
    @Test
    public void bindGoogleUpgradesTheGuest() {
        Fragment chooser = chooser();
        pause(900);
        int before = logins().size();
        tap(chooser, "tw_visitor_btn");
        String uid = nextLogin(before).optString("uid");
        TwPlatform.getInstance().bindGoogle(activity);
        signInResult();
        assertEquals(uid, nextLogin(before + 1).optString("uid"));
        assertEquals(uid, last("/user/auth/ext-upgrade").get("uid"));
        assertEquals("google" + uid, TwUserInfo.getInstance().getUserName());
        TwPlatform.getInstance().bindFaceBook(activity);
        waitToast("该账号已绑定google");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /** J17: a game account binds Facebook; the login comes back for the same account. */
    @Test
    public void bindFacebookKeepsTheGameAccount() {
        String uid = loginAs("binder01");
        int before = logins().size();
        TwPlatform.getInstance().bindFaceBook(activity);
        signInResult();
        assertEquals(uid, nextLogin(before).optString("uid"));
        assertEquals(uid, last("/user/auth/ext-upgrade").get("uid"));
        assertEquals("2", last("/user/auth/ext-upgrade").get("channelid"));
        assertEquals("binder01", TwUserInfo.getInstance().getUserName());
    }

    /** J17 then J13: after a cancelled bind, the chooser's Facebook button logs in (ext-login), it does not bind. */
    @Test
    public void cancelledBindLeavesLoginAlone() {
        loginAs("binder03");
        TwPlatform.getInstance().bindFaceBook(activity);
        handBack(Activity.RESULT_CANCELED);
        tap(switchAccount(), "tw_fb_btn");
        int before = logins().size();
        int upgrades = server.received("/user/auth/ext-upgrade").size();
        signInResult();
        String uid = nextLogin(before).optString("uid");
        assertEquals("fb" + uid, TwUserInfo.getInstance().getUserName());
        assertEquals(upgrades, server.received("/user/auth/ext-upgrade").size());
    }

    /** J18: the bind tips are asked for the current account and reach the game's listener. */
    @Test
    public void bindTipsReachTheListener() {
        String uid = loginAs("binder02");
        TwPlatform.getInstance().checkBindInfo();
        waitFor(() -> ShadowLog.getLogsForTag("QH_EN Sdk").stream().anyMatch(l -> l.msg.contains("onBindResult")));
        assertEquals(uid, last("/user/info/upgrade-tips").get("uid"));
    }

    /** Runs the sign-in screen the SDK started and hands its result back to the game's activity. */
    private int signInResult() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) classOf(started.intent.getComponent().getClassName());
        Activity signIn = Robolectric.buildActivity(screen, started.intent).setup().get();
        shadowOf(activity).receiveResult(started.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        return started.requestCode;
    }

    /** The sign-in screen the SDK started ends with {@code code} and no identity. */
    private void handBack(int code) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, code, new Intent());
    }

    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Map<String, String> last(String route) {
        return server.received(route).get(server.received(route).size() - 1);
    }
}
