/*
 * Runs one start of the game against the server named by the platform.url system property, not the
 * stub server from SdkTestBase. It builds the activity, lets the looper run for three seconds,
 * registers the script callbacks, calls login and runs three more seconds. It then draws the top
 * window into target/start.png and prints the init result, the Lua bridge calls and the top
 * window's class. Native graphics mode makes the drawing produce real pixels.
 */
package com.qualerio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.eltator.mobile.net.service.BaseService;
import com.qualerio.sdk.account.Sdk;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

/**
 * The start: does the host's part against the server at -Dplatform.url (builds the game activity through its
 * lifecycle, makes the calls the game's scripts make, lets the main looper run), saves the window on top to
 * target/start.png and prints what reached the game.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // The URL must be set before initApi, the same order SdkTestBase uses. Without the
        // property the URL is null.
        BaseService.COMMON_URL = System.getProperty("platform.url");
        BaseService.initApi();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        runLooper(3000);
        // Callbacks are registered before login, as StartTest does.
        Sdk.registerLuaFunc(1, 2, 3, 4);
        Sdk.login();
        runLooper(3000);

        Dialog top = ShadowDialog.getLatestDialog();
        // The latest dialog counts only while it is still showing; otherwise the activity's window
        // is drawn.
        View window = top != null && top.isShowing() ? top.getWindow().getDecorView() : activity.getWindow().getDecorView();
        // The bitmap takes the view's laid-out size. A window that was never laid out has zero
        // width, and createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("eltator")) {
            if (item.type == Log.INFO && item.msg.startsWith("init b=")) {
                // substring(7) drops the seven characters "init b=", leaving e.g. "true".
                System.out.println("game got init result: " + item.msg.substring(7));
            }
        }
        System.out.println("calls that reached Lua: " + Cocos2dxLuaJavaBridge.CALLS);
        System.out.println("window on top: " + (top != null && top.isShowing() ? top.getClass().getName() : activity.getClass().getName())
                + ", saved to target/start.png");
    }

    /**
     * Unlike waitFor, this always runs for the whole span and never fails, idling every 20 ms.
     */
    private static void runLooper(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
