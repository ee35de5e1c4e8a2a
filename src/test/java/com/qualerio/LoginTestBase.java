package com.qualerio;

import android.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.utils.UtilCom;
import com.qualerio.sdk.account.Sdk;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The login screens as the player and the game's scripts reach them. */
public abstract class LoginTestBase extends SdkTestBase {
    private static final String LOGIN = "callLuaFunctionWithString 1 ";

    /** Each test is a fresh start of the game: the per-process auto-login allowance starts over. */
    @Before
    public void freshStart() {
        TwPlatform.getInstance().iAutoLogincount = 0;
        pause(900); // past the SDK's tap guards from the test before
    }

    /** The game asks for a login; returns the chooser once it shows (auto login must not apply). */
    protected Fragment chooser() {
        Sdk.registerLuaFunc(1, 2, 3, 4);
        Sdk.login();
        return shown("twLoginDialog");
    }

    protected Fragment frag(String tag) {
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    protected Fragment shown(String tag) {
        waitFor(() -> frag(tag) != null && frag(tag).getView() != null);
        return frag(tag);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Fragment f, String id) {
        return (T) f.getView().findViewById(UtilCom.getIdByName("id", id));
    }

    protected static void tap(Fragment f, String id) {
        view(f, id).performClick();
    }

    protected static void type(Fragment f, String id, String text) {
        ((EditText) view(f, id)).setText(text);
    }

    protected static String text(Fragment f, String id) {
        return ((android.widget.TextView) view(f, id)).getText().toString();
    }

    /** Logins that reached the game's scripts (CommonTask.onLogin), oldest first. */
    protected static List<JSONObject> logins() {
        List<JSONObject> out = new ArrayList<>();
        for (String call : new ArrayList<>(Cocos2dxLuaJavaBridge.CALLS)) {
            if (call.startsWith(LOGIN)) {
                out.add(json(call.substring(LOGIN.length())));
            }
        }
        return out;
    }

    /** Waits for one more login than {@code before} and returns it. */
    protected static JSONObject nextLogin(int before) {
        waitFor(() -> logins().size() > before);
        return logins().get(logins().size() - 1);
    }

    protected static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected String string(String name) {
        return activity.getString(UtilCom.getIdByName("string", name));
    }

    /** A game account on the server, made through the SDK's own register request. */
    protected static void register(String uname, String pwd) {
        String[] reply = new String[1];
        TwHttpRequestCenter.getInstance().doRegister(uname, pwd, "1", result -> reply[0] = result);
        waitFor(() -> reply[0] != null);
    }

    /** A new game account logged in from the chooser; returns its uid. */
    protected String loginAs(String uname) {
        register(uname, uname + "-pw");
        Fragment chooser = chooser();
        type(chooser, "tw_account_login_account", uname);
        type(chooser, "tw_account_login_password", uname + "-pw");
        int before = logins().size();
        tap(chooser, "tw_account_login_log");
        String uid = nextLogin(before).optString("uid");
        waitFor(() -> frag("twLoginDialog") == null);
        return uid;
    }

    /** The player switches account (public API); returns the chooser it opens. */
    protected Fragment switchAccount() {
        pause(900);
        TwPlatform.getInstance().switchAccount(activity);
        return shown("twLoginDialog");
    }

    /** Real time passes (the SDK's tap guards read the wall clock). */
    protected static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static JSONObject json(String s) {
        try {
            return new JSONObject(s);
        } catch (Exception e) {
            throw new AssertionError(s, e);
        }
    }
}
