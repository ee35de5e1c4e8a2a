package com.qualerio;

import static org.junit.Assert.assertEquals;

import android.view.WindowManager;

import org.junit.Test;

public class AppActivityTest extends SdkTestBase {

    @Test
    public void focusChangeSetsHowTheWindowUsesTheNotch() {
        controller.windowFocusChanged(false);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        controller.windowFocusChanged(true);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }
}
