/*
 * Robolectric tests of the gift center against SdkTestBase's test server: claiming a gift, the
 * claim record, and a refused repeat claim. Both cases log in as a guest, wait for the gift list
 * to load three gifts, then act on row views found by id.
 */
package com.eltator.mobile.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.utils.UtilCom;
import com.qualerio.SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GiftCenterTest extends SdkTestBase {

    private View row(ListView list, int row, String id) {
        // Idles first so the list has laid out its children; row is a visible child index, not an
        // adapter position.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(row).findViewById(UtilCom.getIdByName("id", id));
    }

    private String text(ListView list, int row, String id) {
        return ((TextView) row(list, row, id)).getText().toString();
    }

    @Test
    public void aGiftGivesItsCodeOnceAndTheRecordListsIt() throws Exception {
        loginAsGuest();
        TwPlatform.getInstance().showGiftCenter();
        waitFor(() -> fragment("twgiftCenterDialog") != null);
        ListView gifts = view("twgiftCenterDialog", "tw_gift_gv");
        waitFor(() -> gifts.getAdapter().getCount() == 3);
        String haveGot = activity.getString(UtilCom.getIdByName("string", "tw_haveget"));

        row(gifts, 0, "tw_gift_center_tv").performClick();
        waitFor(() -> haveGot.equals(text(gifts, 0, "tw_gift_center_tv")));
        // A claimed row can no longer be tapped to claim again.
        assertFalse(row(gifts, 0, "tw_gift_center_tv").isClickable());
        // the claimed row, handed on to an unclaimed gift as the list scrolls, offers the claim again
        TextView reused = gifts.getAdapter().getView(2, gifts.getChildAt(0), gifts).findViewById(UtilCom.getIdByName("id", "tw_gift_center_tv"));
        assertEquals(activity.getString(UtilCom.getIdByName("string", "tw_label_get")), reused.getText().toString());
        assertTrue(reused.isClickable());

        click("twgiftCenterDialog", "history_tv");
        ListView records = view("twgiftCenterDialog", "tw_history_gv");
        waitFor(() -> records.getAdapter().getCount() == 1);
        // The code text is the gift-code label, a colon, then the code itself; the clipboard check
        // strips that prefix.
        String code = text(records, 0, "act_code_tv");
        String label = activity.getString(UtilCom.getIdByName("string", "tw_gift_code_num")) + ":";
        assertEquals(label, code.substring(0, label.length()));
        assertEquals("新手礼包", text(records, 0, "tw_tv_gift_name"));
        // Tapping the record's button copies only the code, without its label.
        row(records, 0, "tw_gift_center_tv").performClick();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code.substring(label.length()), cm.getText().toString());
    }

    @Test
    public void aGiftAlreadyClaimedElsewhereIsRefused() throws Exception {
        loginAsGuest();
        TwPlatform.getInstance().showGiftCenter();
        waitFor(() -> fragment("twgiftCenterDialog") != null);
        ListView gifts = view("twgiftCenterDialog", "tw_gift_gv");
        waitFor(() -> gifts.getAdapter().getCount() == 3);
        String[] first = new String[1];
        // Claims gift "2" directly through the request center, not through the screen, so the
        // server already holds that claim when the row is tapped.
        TwHttpRequestCenter.getInstance().dogetGiftItem("2", result -> first[0] = result);
        waitFor(() -> first[0] != null);

        // Counted after the direct claim, so the wait below sees only the request the tap sends.
        int claims = server.received("/gift/index/receive").size();
        row(gifts, 1, "tw_gift_center_tv").performClick();
        waitFor(() -> server.received("/gift/index/receive").size() == claims + 1);
        waitFor(() -> "已领取过该礼包".equals(ShadowToast.getTextOfLatestToast()));
    }
}
