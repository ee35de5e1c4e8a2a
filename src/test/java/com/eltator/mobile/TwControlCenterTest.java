package com.eltator.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.widget.TextView;

import com.eltator.mobile.utils.UtilCom;
import com.qualerio.SdkTestBase;

import org.junit.Test;

public class TwControlCenterTest extends SdkTestBase {

    @Test
    public void noticeShowsItsTitleAndContentUntilClosed() {
        TwControlCenter.getInstance().showNotice(activity, "活动说明", "每日登录领奖励");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog notice = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("showNotice")).getDialog();
        assertEquals("活动说明", ((TextView) notice.findViewById(UtilCom.getIdByName("id", "tw_notice_title"))).getText().toString());
        assertEquals("每日登录领奖励", ((TextView) notice.findViewById(UtilCom.getIdByName("id", "tw_notice_content"))).getText().toString());
        notice.findViewById(UtilCom.getIdByName("id", "tw_notice_close")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("showNotice"));
    }
}
