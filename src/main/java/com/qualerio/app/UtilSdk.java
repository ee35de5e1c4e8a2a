/*
 * Bridges the game engine to Android services. openUrl and setClipboard post their work to the UI
 * thread of the activity that Cocos2dxHelper returns. The other methods run on the caller's thread
 * and return device, package, network or memory details, as JSON strings or plain numbers.
 * getDeviceInfo also sets a static flag that isLuaInit reports later.
 */
package com.qualerio.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Debug;
import android.os.Process;
import android.util.Log;

import com.qualerio.AppActivity;
import com.qualerio.userSdk.MonitorPowerSignal;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class UtilSdk {
    private static final String TAG = "[Utils]";
    private static Activity m_activity = null;
    /**
     * Starts false and becomes true on the first getDeviceInfo call, whether or not that call
     * succeeds; no shown method sets it back to false.
     */
    private static boolean bLuaInit = false;

    public static void init(Activity activity) {
        m_activity = activity;
    }

    public static void openUrl(final String uri) {
        Log.d(TAG, "openUrl:" + uri);
        // Starting an activity is posted to the UI thread, so the caller gets control back before
        // the intent is sent.
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
                Cocos2dxHelper.getActivity().startActivity(intent);
            }
        });
    }

    public static void setClipboard(final String text) {
        Log.d(TAG, "setClipboard:" + text);
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                final Activity activity = Cocos2dxHelper.getActivity();
                ClipboardManager clipboard = (ClipboardManager)
                        activity.getSystemService(activity.CLIPBOARD_SERVICE);
                // The same text is used as both the clip label and the clip content.
                clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
            }
        });
    }

    /**
     * Returns one JSON object with the OS release, model, versionCode and versionName of this
     * app's package, plus fixed fields. It returns null if the package lookup or a JSON put
     * throws.
     */
    public static String getDeviceInfo() {
        bLuaInit = true;
        try {

            JSONObject jobj = new JSONObject();

            Activity activity = Cocos2dxHelper.getActivity();

            jobj.put("deviceId", "");
            jobj.put("versionRelease", android.os.Build.VERSION.RELEASE);
            jobj.put("model", android.os.Build.MODEL);

            // Flags 0 asks for the basic PackageInfo only. versionCode and versionName are read
            // from it.
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            jobj.put("versionCode", info.versionCode);
            jobj.put("versionName", info.versionName);

            jobj.put("isShowOtherInfo", 1);


            return jobj.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean isLuaInit() {
        return bLuaInit;
    }

    /**
     * Returns a JSON object such as {"signal":..,"power":..} built from MonitorPowerSignal. Unlike
     * getDeviceInfo, it returns an empty string rather than null when an exception occurs.
     */
    public static String getOtherInfo() {
        try {
            JSONObject jobj = new JSONObject();

            jobj.put("signal", MonitorPowerSignal.getSignal());
            jobj.put("power", MonitorPowerSignal.getPower());

            return jobj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static float getMemeryInfo() {
        ActivityManager activityManager = (ActivityManager) Cocos2dxActivity.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // A one-element pid array gives a one-element result, so index 0 is this process.
        Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(new int[]{Process.myPid()});
        // Total private dirty memory, which Debug.MemoryInfo reports in kilobytes. It is widened
        // to float without scaling, so 51200 becomes 51200.0.
        int totalPrivateDirty = memInfo[0].getTotalPrivateDirty();

        return (float) totalPrivateDirty;
    }

    public static int getWifiState() {
        WifiManager wifiMgr = (WifiManager) Cocos2dxActivity.getContext().getApplicationContext()
                .getSystemService(Activity.WIFI_SERVICE);
        // Returns one of the WifiManager state constants, or 0 when the Wi-Fi service is
        // unavailable.
        if (wifiMgr != null) {
            return wifiMgr.getWifiState();
        }
        return 0;
    }

    /**
     * The cast throws ClassCastException if the current Cocos2dx activity is not an AppActivity.
     */
    public static void hideKingKong() {
        ((AppActivity) Cocos2dxHelper.getActivity()).setFullScreen();

    }
}
