/*
 * Checks what reaches the server and the analytics fakes from the game's reporting calls. Role
 * data is sent only while a player is logged in, and a tracked event's first flag is 1 only on its
 * first report. An AppsFlyer call also logs a Firebase event, and init uploads its own log.
 */
package com.qualerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.ImageUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.qualerio.sdk.account.Sdk;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** J26-J29: what the game and the SDK report (role data, tracked events, AppsFlyer/Firebase events, the SDK's log). */
public class ReportTest extends SdkTestBase {
    /**
     * Role JSON with the sub type and role name as format slots; the sub type comes back to the
     * server as dataType.
     */
    private static final String ROLE = "{\"subType\":%d,\"serverId\":7,\"serverName\":\"s7\",\"roleName\":\"%s\","
            + "\"roleLevel\":12,\"roleId\":\"r9\",\"moneyNum\":30,\"roleCreateTime\":1700000000,\"power\":10,\"vip\":1}";

    @Test
    public void roleDataIsUploadedOnlyWhileLoggedIn() throws Exception {
        loginAsGuest();
        TwPlatform.getInstance().twLogout(activity);
        // Sent while logged out, so this role must never reach the server.
        Sdk.notifyEnterGame(String.format(ROLE, 1, "ghost"));
        Thread.sleep(800);
        Sdk.login(); // the stored guest logs in again by itself
        waitFor(() -> !TextUtils.isEmpty(TwUserInfo.getInstance().getUid()));
        Sdk.notifyEnterGame(String.format(ROLE, 2, "hero"));
        waitFor(() -> server.received("/log/push/role").stream().anyMatch(r -> "hero".equals(r.get("roleName"))));

        List<Map<String, String>> roles = server.received("/log/push/role");
        assertTrue(roles.stream().noneMatch(r -> "ghost".equals(r.get("roleName"))));
        Map<String, String> role = roles.get(roles.size() - 1);
        assertEquals("2", role.get("dataType"));
        assertEquals(TwUserInfo.getInstance().getUid(), role.get("userid"));
        assertEquals("7", role.get("serverID"));
        assertEquals("r9", role.get("roleID"));
        assertEquals("12", role.get("roleLevel"));
        assertEquals("30", role.get("moneyNum"));
        assertTrue(FirebaseAnalytics.CALLS.contains("setUserProperty roleid=r9"));
    }

    @Test
    public void trackedEventIsFirstOnlyOnce() {
        Sdk.sdkEventTrack("{\"sdkEtType\":\"tutorial_done\"}");
        // The first report is stored locally under the event name as 1, and that mark is what
        // makes later reports not first.
        waitFor(() -> "1".equals(ImageUtils.getStringKeyForValue(activity, "tutorial_done")));
        Sdk.sdkEventTrack("{\"sdkEtType\":\"tutorial_done\"}");
        waitFor(() -> firsts("tutorial_done").size() == 2);

        // The server's posts in arrival order: first flag 1, then 0.
        assertEquals(List.of("1", "0"), firsts("tutorial_done"));
        assertTrue(FirebaseAnalytics.CALLS.stream().anyMatch(c -> c.startsWith("logEvent tutorial_done ")));
    }

    @Test
    public void appFlyerSendsBothEvents() {
        Sdk.appFlyer("{\"afType\":\"af_tutorial\",\"afVal\":1,\"fbType\":\"fb_tutorial\",\"fbVal\":1}");
        // The AppsFlyer fake records this event with a null value.
        waitFor(() -> AppsFlyerLib.CALLS.contains("logEvent af_tutorial null"));
        assertTrue(FirebaseAnalytics.CALLS.stream().anyMatch(c -> c.startsWith("logEvent fb_tutorial ")));
    }

    @Test
    public void initUploadsItsLog() {
        // Init's log goes to the order log endpoint; its message starts with the app id and must
        // mention the Google init step.
        waitFor(() -> server.received("/pay/order/log").stream()
                .anyMatch(r -> r.get("msg").startsWith("appid:" + TwBaseInfo.gAppId) && r.get("msg").contains("initGoogle")));
    }

    private static List<String> firsts(String event) {
        // The first flag of each posted occurrence of the event, in the order the server received
        // them.
        return server.received("/log/push/firebase").stream()
                .filter(r -> event.equals(r.get("event_type"))).map(r -> r.get("first")).toList();
    }
}
