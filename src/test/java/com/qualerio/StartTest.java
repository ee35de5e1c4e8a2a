/*
 * Checks init and the first login. Registering the script callbacks and calling login opens the
 * chooser dialog. Re-running init with altered fields on the shared static server reports one
 * success or one failure per run, counted from INFO logs.
 */
package com.qualerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.util.Log;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.qianhong.QhLoginDialog;
import com.qualerio.sdk.account.Sdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends SdkTestBase {

    @Test
    public void initSucceedsAndLoginOpensTheChooser() {
        Sdk.registerLuaFunc(1, 2, 3, 4);
        Sdk.login();
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("twLoginDialog") != null);
        Fragment chooser = activity.getFragmentManager().findFragmentByTag("twLoginDialog");
        assertTrue(chooser instanceof QhLoginDialog);
        assertTrue(((QhLoginDialog) chooser).getDialog().isShowing());
    }

    /** Init tells the game one outcome: no domain list is still a success; a malformed field is a failure alone. */
    @Test
    public void initReportsOneOutcome() {
        server.setInit("member_dom_arr", null);
        TwControlCenter.getInstance().doInit(activity);
        // The count is 2 because startGame's init already logged one success before this run.
        waitFor(() -> inits("init b=true") == 2);
        assertEquals(0, inits("init b=false"));

        // An empty domain list plus a malformed p_other must log exactly one failure and no
        // further success.
        server.setInit("member_dom_arr", "");
        server.setInit("p_other", "x");
        TwControlCenter.getInstance().doInit(activity);
        waitFor(() -> inits("init b=false") == 1);
        assertEquals(2, inits("init b=true"));
        // The server is static and shared by the class, so the valid field is put back for later
        // tests.
        server.setInit("p_other", 0);
    }

    private static long inits(String msg) {
        return ShadowLog.getLogsForTag("eltator").stream().filter(i -> i.type == Log.INFO && msg.equals(i.msg)).count();
    }
}
