/*
 * Robolectric tests of the SDK's share paths: a direct link share from the game, and the group
 * screen's two tabs with the share tab's button. Both read the chooser each share started through
 * shared, which also checks that it wraps an ACTION_SEND.
 */
package com.eltator.mobile.dialog.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.utils.UtilCom;
import com.qualerio.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FacebookGroupTest extends SdkTestBase {

    /** The share sheet the last share opened: the chooser and the text it shares. */
    private static Intent shared(android.app.Activity from) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
        // next activity started.
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void theGameSharesALink() {
        TwPlatform.getInstance().twFBsharelink(activity, "新服开启", "一起来玩", "https://game.example/s1");
        Intent send = shared(activity);
        assertEquals("新服开启", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The subject is the title; the text is the message and the link joined by a newline.
        assertEquals("一起来玩\nhttps://game.example/s1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theGroupScreenShowsBothTabsAndTheShareTabShares() {
        TwPlatform.getInstance().showFacebookGroup();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The group screen runs as its own activity, built from the intent the platform started
        // and brought up through setup.
        FacebookFragmentA group = Robolectric.buildActivity(FacebookFragmentA.class, started).setup().get();
        View rate = group.findViewById(UtilCom.getIdByName("id", "tw_btn_highopinion"));
        assertEquals(View.VISIBLE, rate.getVisibility());
        ViewPagerSlide pager = group.findViewById(UtilCom.getIdByName("id", "vp"));
        // Pages are found by the tag the screen gives them, pager:<pager id>:<page index>; page 0
        // is the rating tab and page 1 the share tab.
        Fragment rateTab = group.getFragmentManager().findFragmentByTag("pager:" + pager.getId() + ":0");
        Fragment shareTab = group.getFragmentManager().findFragmentByTag("pager:" + pager.getId() + ":1");
        assertTrue(rateTab instanceof HighOpinionFragment);
        // At start only the rating tab is showing.
        assertTrue(shareTab.isHidden());

        group.findViewById(UtilCom.getIdByName("id", "tw_btn_share")).performClick();
        // Idles so the tab switch commits before the visibility checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rateTab.isHidden());
        assertFalse(shareTab.isHidden());
        shareTab.getView().findViewById(UtilCom.getIdByName("id", "tw_btn_share")).performClick();
        // The chooser is started from the group activity, not from the game's activity.
        Intent send = shared(group);
        // The share tab sends a fixed subject, and a text whose first line is fixed and followed
        // by more lines.
        assertEquals("123213", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("123123123\n"));
    }
}
