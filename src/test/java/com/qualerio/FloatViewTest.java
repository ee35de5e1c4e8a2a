/*
 * Drives the floating ball and its menu after a guest login. Opening the menu hides the ball, and
 * the menu rows open the user center or customer service. The switch row logs the player out and
 * removes the ball. A staff reply to a filed issue marks the menu unread until customer service is
 * opened. A last test checks that destroying the activity removes the ball and clears the
 * platform's init flag, and that a new init with the float setting off shows no ball.
 */
package com.qualerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.eltator.mobile.HttpParamsCommon;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.floatView.TwFloatView;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.status.TwUserInfo;
import com.qualerio.sdk.account.Sdk;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** Text is measured as drawn (native graphics), so a screen that cuts off its own text shows here. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatViewTest extends SdkTestBase {

    @Test
    public void ballOpensTheMenuAndItsUserRowOpensTheUserCenter() {
        loginAsGuest();
        waitFor(() -> floatBall() != null);
        // 48 dp scaled by the display density and rounded; at density 2.0, for example, the ball
        // must be 96 px wide.
        assertEquals("the ball keeps its layout's size", Math.round(48 * activity.getResources().getDisplayMetrics().density),
                floatBall().getWidth());
        openFloatMenu();
        assertNull(floatBall());
        assertNotNull(onScreen("rel_customer"));
        assertNotNull(onScreen("rel_switch"));
        assertNull("no community row without fb_share_url", onScreen("rel_community"));

        tap("rel_user");
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("twUserCenterDialog") != null);
        // A line count of 1 shows that the label fits its row without wrapping when text is
        // measured as drawn.
        assertEquals("a row's label keeps one line", 1, ((TextView) onScreen("usercenter_bdxx_tv")).getLineCount());
        assertNull(onScreen("rel_user"));
        assertNotNull(floatBall());
    }

    @Test
    public void switchRowLogsOutAndAStaffReplyBadgesTheMenuUntilCustomerServiceOpens() throws Exception {
        // Registers script handlers 1 to 4, so the logout from the switch row reaches handler 2
        // and is recorded by the bridge.
        Sdk.registerLuaFunc(1, 2, 3, 4);
        loginAsGuest();
        HttpParamsCommon params = new HttpParamsCommon();
        params.createCommonParams();
        params.addParam("type_id", "1");
        params.addParam("describe", "cannot log in");
        String[] reply = new String[1];
        // Files a support issue through the SDK's own request path so that the server holds an
        // issue id; the staff reply to that issue later sets the unread flag.
        TwHttpRequestCenter.getInstance().doRequestCommon(params, BaseService.ISSUE_ADD, r -> reply[0] = r);
        waitFor(() -> reply[0] != null);
        // The issue id is read from the reply's data object; a reply without it throws
        // JSONException and fails the test.
        server.staffReply(new JSONObject(reply[0]).getJSONObject("data").getString("issue_id"), "fixed");

        openFloatMenu();
        pause(800);
        tap("rel_switch");
        // The guest button appearing shows that the switch row reopened the chooser.
        waitFor(() -> onScreen("tw_visitor_btn") != null);
        assertEquals("", TwUserInfo.getInstance().getUid());
        assertTrue(Cocos2dxLuaJavaBridge.CALLS.contains("callLuaFunctionWithString 2 {\"code\":0,\"msg\":\"\"}"));
        assertNull(floatBall());
        assertNull("the menu goes with the ball", onScreen("rel_user"));

        pause(800);
        // Logging in again as a guest brings the ball back, and with it the staff reply that sets
        // TwFloatView.hasUnread.
        tap("tw_visitor_btn");
        waitFor(() -> TwFloatView.hasUnread);
        openFloatMenu();
        assertNotNull(onScreen("tv_unread"));
        tap("rel_customer");
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("enterKFChooseCenter") != null);
        // Opening customer service clears the static flag, so the badge must be gone when the menu
        // opens again.
        assertFalse(TwFloatView.hasUnread);
        openFloatMenu();
        assertNull(onScreen("tv_unread"));
    }

    @Test
    public void destroyRemovesTheBallAndANewInitCanTurnItOff() {
        loginAsGuest();
        waitFor(() -> floatBall() != null);
        controller.pause().stop().destroy();
        assertNull(floatBall());
        // Destroying the activity must reset isAPPinit, so the new activity below runs init again
        // and reads the changed setting.
        assertFalse(TwPlatform.getInstance().isAPPinit);

        // The float setting is restored in finally so that later tests using the same server see
        // the ball again.
        server.setInit("android_float", "0");
        try {
            controller = Robolectric.buildActivity(AppActivity.class).setup();
            activity = controller.get();
            // Waits for init to finish with isOpenFloatView false before logging in, so the check
            // after login tests the setting and not the timing.
            waitFor(() -> TwPlatform.getInstance().isAPPinit && !TwPlatform.getInstance().isOpenFloatView);
            Sdk.login();
            waitFor(() -> !TwUserInfo.getInstance().getUid().isEmpty());
            pause(500);
            assertNull(floatBall());
        } finally {
            server.setInit("android_float", "1");
        }
    }
}
