/*
 * Covers two behaviours of the game's main activity: a crash handler that writes an HTML crash log
 * to external storage and then passes the exception to the handler that was in place before it,
 * and the window's notch mode following focus. The @BeforeClass hook installs a recording handler,
 * and the crash test expects the handler it finds to write the log and pass the exception on to
 * that recorder.
 */
package com.qualerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.WindowManager;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class AppActivityTest extends SdkTestBase {
    /**
     * Collects every exception the earlier handler receives; the crash test expects exactly the
     * one it raised.
     */
    private static final List<Throwable> HANDED_ON = new ArrayList<>();

    /** The handler the process had before the game started. */
    @BeforeClass
    public static void processHandler() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> HANDED_ON.add(e));
    }

    @Test
    public void anUncaughtExceptionLeavesACrashLogAndGoesOn() throws Exception {
        RuntimeException crash = new RuntimeException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // Only files named crash_*.html in the com.eltator.mobile folder count, and exactly one
        // must exist by the time uncaughtException returns.
        File[] logs = new File(Environment.getExternalStorageDirectory(), "com.eltator.mobile")
                .listFiles((dir, name) -> name.startsWith("crash_") && name.endsWith(".html"));
        assertEquals(1, logs.length);
        assertTrue(Files.readString(logs[0].toPath()).contains("java.lang.RuntimeException: boom"));
        assertEquals(List.of(crash), HANDED_ON);
    }

    @Test
    public void focusChangeSetsHowTheWindowUsesTheNotch() {
        // Losing focus must set the cutout mode to NEVER and regaining focus must set it to
        // SHORT_EDGES; this order tests both changes.
        controller.windowFocusChanged(false);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        controller.windowFocusChanged(true);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }
}
