/*
 * Sets the operator's init values once for the class. It then checks that the update prompt shows
 * the configured title and text and hands its download address to a browser intent. It also checks
 * that the float menu's community row loads the fan page into a web dialog that its close button
 * removes.
 */
package com.qualerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;

/** What the operator sets in init: an update prompt and the community (fan page) row of the float menu. */
public class InitSettingsTest extends SdkTestBase {

    /**
     * Runs once before any test's activity starts, so the init reply every test sees already
     * carries these values.
     */
    @BeforeClass
    public static void configure() {
        server.setInit("is_update", 1);
        server.setInit("update_url", "https://example.com/game.apk");
        server.setInit("update_title", "新版本");
        server.setInit("update_content", "修复了一些问题");
        server.setInit("fb_share_url", "https://example.com/share");
        server.setInit("fb_url", "https://example.com/fans");
    }

    @Test
    public void updatePromptOpensTheDownloadPage() {
        waitFor(() -> onScreen("tw_update_btn") != null);
        assertEquals("新版本", ((TextView) onScreen("tw_update_title_tv")).getText().toString());
        assertEquals("修复了一些问题", ((TextView) onScreen("tw_update_content_tv")).getText().toString());
        tap("tw_update_btn");
        // The tap must start exactly a view intent for the update address, and the prompt is
        // expected to be gone afterwards.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/game.apk", browser.getDataString());
        assertNull(onScreen("tw_update_btn"));
    }

    @Test
    public void communityRowOpensTheFanPageInAWebDialog() {
        loginAsGuest();
        openFloatMenu();
        tap("rel_community");
        waitFor(() -> onScreen("tw_web_fl") != null);
        WebView page = (WebView) ((ViewGroup) onScreen("tw_web_fl")).getChildAt(0);
        assertEquals("https://example.com/fans", shadowOf(page).getLastLoadedUrl());
        tap("tw_web_close_tv");
        assertNull(onScreen("tw_web_fl"));
    }
}
