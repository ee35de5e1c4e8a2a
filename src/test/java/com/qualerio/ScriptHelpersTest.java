/*
 * Checks the static helpers the game's scripts call, as they behave once SdkTestBase has started
 * the activity and seen init succeed. Covered are device info and battery and signal as JSON,
 * clipboard writes, Wi-Fi state, SDK flags, package name, time zone and quitting. Robolectric
 * shadows supply each input: a battery broadcast, the telephony signal, Wi-Fi, the default time
 * zone and process kills. The main looper is idled wherever the SDK takes in the input on the main
 * thread.
 */
package com.qualerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.qualerio.app.UtilSdk;
import com.qualerio.sdk.account.Sdk;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.util.TimeZone;

public class ScriptHelpersTest extends SdkTestBase {

    @Test
    public void theScriptsReadDeviceGameAndTimeInfo() throws Exception {
        JSONObject device = new JSONObject(UtilSdk.getDeviceInfo());
        // The Lua init flag is already set by the startup the base class ran before this test.
        assertTrue(UtilSdk.isLuaInit());
        assertEquals(Build.MODEL, device.getString("model"));
        assertEquals(1, device.getInt("versionCode"));
        assertEquals("1.0", device.getString("versionName"));
        assertEquals(1, device.getInt("isShowOtherInfo"));

        // Power is a percentage of level over scale: 9 * 100 / 20 = 45. The broadcast only reaches
        // the SDK's receiver after the looper idles on the next line.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 9).putExtra("scale", 20));
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject other = new JSONObject(UtilSdk.getOtherInfo());
        assertEquals(45, other.getInt("power"));
        // No signal strength is set in this test, and the signal reads 0.
        assertEquals(0, other.getInt("signal"));

        UtilSdk.setClipboard("SERVER-7 邀请码 A1B2");
        // The looper is idled before reading, so a clipboard write posted to the main thread has
        // landed.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SERVER-7 邀请码 A1B2", cm.getPrimaryClip().getItemAt(0).getText().toString());

        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        assertEquals(WifiManager.WIFI_STATE_DISABLED, UtilSdk.getWifiState());

        JSONObject info = new JSONObject(Sdk.getInfo());
        assertTrue(info.getBoolean("isSdkPay"));
        assertFalse(info.getBoolean("isCustomQuit"));
        assertEquals("com.qualerio", Sdk.getPackName());

        // The JVM-wide default time zone is saved here and restored in the finally block, so later
        // tests keep the zone they started with.
        TimeZone before = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
            assertEquals("GMT+08:00", Sdk.getTimeZone());
            // The raw offset is in milliseconds: 8 * 3600 * 1000 = 28,800,000 for GMT+08:00.
            assertEquals(8 * 3600 * 1000, Sdk.getTimeRawOffset());
        } finally {
            TimeZone.setDefault(before);
        }
    }

    /** On the mobile network with no GSM reading (99, as on LTE or CDMA) the signal reads as poor. */
    @Test
    public void anUnknownMobileSignalReadsAsPoor() throws Exception {
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        SignalStrength unknown = new SignalStrength();
        // A freshly built SignalStrength reports 99 for GSM, the unknown reading named in the
        // test's comment.
        assertEquals(99, unknown.getGsmSignalStrength());
        shadowOf(phone).setSignalStrength(unknown);
        assertEquals(0, new JSONObject(UtilSdk.getOtherInfo()).getInt("signal"));
    }

    @Test
    public void quitEndsTheGameProcess() {
        // ShadowProcess records the kill instead of ending the JVM, so the test can check it
        // before and after.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        Sdk.quit();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
