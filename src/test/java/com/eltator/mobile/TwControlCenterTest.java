/*
 * Robolectric tests of TwControlCenter's notice and of the custom dialog classes, run on the
 * activity that SdkTestBase provides. Each case drives a dialog, idles the main looper so queued
 * fragment transactions run, then checks what the dialog shows or which activity owns it.
 */
package com.eltator.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContextWrapper;
import android.os.Looper;
import android.widget.TextView;

import com.eltator.mobile.custom.BaseCustomFragmentDialog;
import com.eltator.mobile.custom.BindTipsDialog;
import com.eltator.mobile.custom.CommonTipDialog;
import com.eltator.mobile.custom.ExitDialog;
import com.eltator.mobile.custom.NoServiceTipsDialog;
import com.eltator.mobile.utils.UtilCom;
import com.qualerio.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TwControlCenterTest extends SdkTestBase {

    @Test
    public void noticeShowsItsTitleAndContentUntilClosed() {
        TwControlCenter.getInstance().showNotice(activity, "活动说明", "每日登录领奖励");
        // Lets the queued fragment transaction commit so the dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog notice = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("showNotice")).getDialog();
        assertEquals("活动说明", ((TextView) notice.findViewById(UtilCom.getIdByName("id", "tw_notice_title"))).getText().toString());
        assertEquals("每日登录领奖励", ((TextView) notice.findViewById(UtilCom.getIdByName("id", "tw_notice_content"))).getText().toString());
        notice.findViewById(UtilCom.getIdByName("id", "tw_notice_close")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The close button must remove the fragment, not merely hide its dialog.
        assertNull(activity.getFragmentManager().findFragmentByTag("showNotice"));
    }

    /** A screen shown from the fragment the caller's factory builds is that factory's dialog. */
    @Test
    public void theFragmentShowsTheDialogItsFactoryBuilds() {
        // A one-slot array lets the lambda hand the dialog it built back out.
        Dialog[] built = new Dialog[1];
        BaseCustomFragmentDialog fragment = BaseCustomFragmentDialog.newInstance(c -> built[0] = new Dialog(c), true);
        fragment.show(activity.getFragmentManager(), "custom");
        shadowOf(Looper.getMainLooper()).idle();
        // Same instance, so the fragment shows the factory's dialog rather than one of its own.
        assertSame(built[0], fragment.getDialog());
    }

    /** The shared tip dialogs, once an earlier activity has gone, are built again on the activity asking. */
    @Test
    public void sharedTipDialogsBelongToTheActivityAskingForThem() {
        ActivityController<Activity> gone = Robolectric.buildActivity(Activity.class).setup();
        CommonTipDialog.getInstance(gone.get());
        BindTipsDialog.getInstance(gone.get());
        ExitDialog.getInstance(gone.get());
        NoServiceTipsDialog.getInstance(gone.get());
        // With the first activity destroyed, each singleton was built on a dead context; the next
        // getInstance must build it again on the live activity.
        gone.pause().stop().destroy();

        assertSame(activity, owner(CommonTipDialog.getInstance(activity)));
        assertSame(activity, owner(BindTipsDialog.getInstance(activity)));
        assertSame(activity, owner(ExitDialog.getInstance(activity)));
        assertSame(activity, owner(NoServiceTipsDialog.getInstance(activity)));
    }

    private static Object owner(Dialog dialog) {
        // A Dialog wraps its context in a theme wrapper, so the base context is the activity it
        // was built on.
        return ((ContextWrapper) dialog.getContext()).getBaseContext();
    }
}
