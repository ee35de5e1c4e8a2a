package com.qualerio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.UtilCom;
import com.qualerio.sdk.account.Sdk;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.PlatformServer;

/** Starts the platform server replacement and the game activity the way the host does. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static PlatformServer server;
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PlatformServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startGame() {
        BaseService.COMMON_URL = "http://127.0.0.1:" + server.port();
        BaseService.initApi();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        waitFor(() -> logged("eltator", "init b=true"));
    }

    @After
    public void endGame() {
        controller.pause().stop().destroy();
    }

    protected static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.type == Log.INFO && msg.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    /** Lets the main looper run until the condition holds (about 15 s of real time at most). */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 1500) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets this much real time pass (the SDK's tap debounces read the wall clock) while the main looper runs. */
    protected static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** The root views of every window on screen (activity, dialogs, popup windows), bottom first. */
    protected static List<View> windows() {
        return new ArrayList<>((List<View>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews"));
    }

    /** The shown view with this id name in the topmost window that has one, or null. */
    protected static View onScreen(String idName) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(UtilCom.getIdByName("id", idName));
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** The view shows whole: nothing of it is cut off by its window or its parents. */
    protected static boolean whole(View v) {
        Rect r = new Rect();
        return v.getGlobalVisibleRect(r) && r.width() == v.getWidth() && r.height() == v.getHeight();
    }

    /** Taps the shown view with this id name and lets the main looper run. */
    protected static void tap(String idName) {
        View v = onScreen(idName);
        assertNotNull(idName + " is not on screen", v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(String idName, String text) {
        ((TextView) onScreen(idName)).setText(text);
    }

    /** Sdk.login() from the scripts (which ignores a call within 800 ms of the last), then the chooser's guest button. */
    protected static void loginAsGuest() {
        pause(800);
        Sdk.login();
        waitFor(() -> onScreen("tw_visitor_btn") != null);
        pause(800);
        tap("tw_visitor_btn");
        waitFor(() -> !TwUserInfo.getInstance().getUid().isEmpty());
    }

    /** The floating ball (the window showing the tw_float_ball label), or null. */
    protected static View floatBall() {
        String label = RuntimeEnvironment.getApplication().getString(UtilCom.getIdByName("string", "tw_float_ball"));
        for (View root : windows()) {
            View v = ((ViewGroup) root).getChildAt(0);
            if (v instanceof TextView && v.isShown() && label.contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        return null;
    }

    /** Taps the floating ball once it shows, and waits for the float menu. */
    protected static void openFloatMenu() {
        waitFor(() -> floatBall() != null);
        floatBall().performClick();
        waitFor(() -> onScreen("rel_user") != null);
    }
    /** The user allows the SDK's last permission request; the answer comes back through the activity as on a device. */
    protected void userAllows(int requestCode) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(requestCode, asked.requestCode);
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[asked.requestedPermissions.length]);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, requestCode), ClassParameter.from(Intent.class, answer));
    }

    protected Fragment fragment(String tag) {
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** A view of the SDK screen added under tag, by its id name. */
    protected <T extends View> T view(String tag, String id) {
        return fragment(tag).getView().findViewById(UtilCom.getIdByName("id", id));
    }

    protected void click(String tag, String id) {
        view(tag, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
