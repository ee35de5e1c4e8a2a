package com.qualerio;

import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import com.eltator.mobile.qianhong.QhLoginDialog;
import com.qualerio.sdk.account.Sdk;

import org.junit.Test;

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
}
