/*
 * Starts the game with Google Play services reported missing and follows start-up from there: it
 * asks for three permissions under request code 2 and holds init until they are answered. A grant
 * lets init finish, and a denial shows a rationale dialog whose OK ends the process. A second
 * denial on a later run also opens the app's settings page. Each test launches the activity
 * itself, and endsTheProcess runs a step that kills the process without letting the JVM exit.
 */
package com.qualerio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.custom.NoServiceTipsDialog;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.UtilCom;
import com.google.android.gms.common.GoogleApiAvailability;
import com.qualerio.sdk.account.Sdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.security.Permission;
import java.time.Duration;

/** J3 start-up permissions and J4 forbid entry: the game on a device without Google Play services. */
public class NoPlayServicesTest extends SdkTestBase {
    static final String[] START_PERMISSIONS = {"android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    /** Each test starts the game itself: without Play services init waits for the user's answer. */
    @Before
    @Override
    public void startGame() {
        // Overrides the base start-up: the SDK is pointed at the local server but no activity is
        // launched, so each test sets Play services first and then starts the game.
        BaseService.COMMON_URL = "http://127.0.0.1:" + server.port();
        BaseService.initApi();
        GoogleApiAvailability.setAvailableForTest(false);
    }

    /** Each test is a game process of its own: the no-service tip the process keeps goes with it. */
    @After
    public void playServicesBack() {
        GoogleApiAvailability.setAvailableForTest(true);
        // Clears the tip's static instance so the next test's process does not find this one's.
        ReflectionHelpers.setStaticField(NoServiceTipsDialog.class, "defaultInstance", null);
    }

    private void launch() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Launches the game and asserts that its first permission request is the start-up one, then
     * returns it so a test can answer it.
     */
    private ShadowActivity.PermissionsRequest startAsksThePermissions() {
        launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, asked.requestCode);
        assertArrayEquals(START_PERMISSIONS, asked.requestedPermissions);
        return asked;
    }

    /** The user denies them all; the answer comes back through the activity as on a device. */
    private void userDenies(ShadowActivity.PermissionsRequest asked) {
        // The extras hold the names and one result for each name; -1 is the platform's denied
        // result, so all three are refused.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1, -1, -1});
        // Goes through the activity's own hidden dispatcher with request code 2, so the SDK's
        // permission callback runs as it would on a device; idling the looper then shows whatever
        // it posts.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, 2), ClassParameter.from(Intent.class, answer));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String string(String name) {
        return activity.getString(UtilCom.getIdByName("string", name));
    }

    private boolean tracked(String event) {
        // True once any tracking post named this event; earlier posts in the same run count too.
        return server.received("/log/push/firebase").stream().anyMatch(p -> event.equals(p.get("event_type")));
    }

    /** Runs the step that ends the process; the JVM's exit after Android's kill is refused and the kill recorded. */
    private static void endsTheProcess(Runnable step) {
        // Allows every permission except exit, so only System.exit turns into an exception.
        SecurityManager none = new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(none);
        try {
            step.run();
        } catch (SecurityException expected) {
            // the System.exit that follows killProcess
        } finally {
            System.setSecurityManager(null);
        }
        // Robolectric's process shadow records the kill instead of ending the JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The dialog's OK, then the half second it waits before ending the process. */
    private static void okAndWait(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Moves the main looper's clock forward 500 ms so the delayed end of the process runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void grantedStartPermissionsLetInitProceed() {
        startAsksThePermissions();
        assertFalse(TwPlatform.getInstance().isAPPinit);
        userAllows(2);
        waitFor(() -> logged("eltator", "init b=true"));
        waitFor(() -> tracked("authorize_success"));
        assertTrue(TwPlatform.getInstance().isAPPinit);
    }

    @Test
    public void switchAccountFromTheScriptsBeforeInitShowsTheNoServiceTip() {
        startAsksThePermissions();
        // The scripts' switch-account call comes before init and must show the no-service tip, not
        // a chooser.
        Sdk.switchAccount();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(onScreen("tw_noservice_sure_tv"));
    }

    @Test
    public void deniedStartPermissionsShowTheRationaleWhoseOkEndsTheGame() {
        userDenies(startAsksThePermissions());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ShadowAlertDialog shown = shadowOf(dialog);
        assertEquals(string("tw_permission_tip"), shown.getTitle().toString());
        assertEquals(string("tw_permission_content1"), shown.getMessage().toString());
        waitFor(() -> tracked("authorize_fail"));
        assertFalse(TwPlatform.getInstance().isAPPinit);

        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        endsTheProcess(() -> okAndWait(dialog));
        assertFalse(logged("eltator", "init b=true"));
    }

    @Test
    public void deniedAgainOnALaterRunSendsTheUserToTheAppSettingsAndEndsTheGame() {
        userDenies(startAsksThePermissions());
        assertEquals(string("tw_permission_content1"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Ends this run; the next launch counts as a later run, so the second denial below gets a
        // different answer.
        controller.pause().stop().destroy();

        userDenies(startAsksThePermissions());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string("tw_permission_tip"), shadowOf(dialog).getTitle().toString());
        // The second denial uses the other message text.
        assertEquals(string("tw_permission_content2"), shadowOf(dialog).getMessage().toString());
        endsTheProcess(() -> okAndWait(dialog));
        // The settings page is started for a result and must name this app's package.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void bannedAccountAtAStartWithoutPlayServicesForbidsEntry() {
        // The first run has Play services, so init completes and a guest logs in and is stored.
        GoogleApiAvailability.setAvailableForTest(true);
        launch();
        waitFor(() -> logged("eltator", "init b=true"));
        loginAsGuest();
        String uname = TwUserInfo.getInstance().getUserName();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        controller.pause().stop().destroy();

        // The stored account is banned before the second start, which runs without Play services.
        server.ban(uname);
        GoogleApiAvailability.setAvailableForTest(false);
        startAsksThePermissions();
        // The permission request stays unanswered, and the forbid dialog must appear anyway.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> onScreen("qianhong_tv_dialog_sure") != null);
        assertEquals(string("tw_forbidden_login_text"),
                ((TextView) onScreen("qianhong_tv_dialog_content")).getText().toString());
        // Real time passes so the dialog's tap guard, which reads the wall clock, accepts the tap.
        pause(300);
        tap("qianhong_tv_dialog_sure");

        // Closing the forbid dialog leads to the no-service tip; the process is still alive until
        // that tip's button ends it and finishes the activity.
        assertNotNull(onScreen("tw_noservice_sure_tv"));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        endsTheProcess(() -> tap("tw_noservice_sure_tv"));
        assertTrue(activity.isFinishing());
    }
}
