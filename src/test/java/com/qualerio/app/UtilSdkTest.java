/*
 * Robolectric tests that UtilSdk.openUrl starts a VIEW intent for the URL on the inherited
 * activity and that hideKingKong sets the fullscreen, hide-navigation and immersive-sticky system
 * UI flags.
 */
package com.qualerio.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.qualerio.SdkTestBase;

import org.junit.Test;

public class UtilSdkTest extends SdkTestBase {

    @Test
    public void openUrlFromTheScriptsStartsTheBrowser() {
        UtilSdk.openUrl("https://example.com/news");
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/news", browser.getDataString());
    }

    @Test
    public void hideKingKongHidesTheSystemBars() {
        UtilSdk.hideKingKong();
        int bars = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // The mask checks just these three bits, so other visibility flags set on the decor view
        // don't fail it.
        assertEquals(bars, activity.getWindow().getDecorView().getSystemUiVisibility() & bars);
    }
}
