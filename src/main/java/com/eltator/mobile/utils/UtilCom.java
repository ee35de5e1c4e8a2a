/*
 * Holds process-wide SDK state in static fields: the saved TwAppInfo, the language code, device
 * identifiers, and the debug and logging switches. setInfo must run before the context-free
 * getIdByName, getOnlyDevice and showMessage, because they read mInfo and otherwise throw
 * NullPointerException. The other methods either query the platform directly or return what a
 * setter stored.
 */
package com.eltator.mobile.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.base.TwAppInfo;
import com.eltator.mobile.log.Log;

import java.util.Locale;
import java.util.UUID;

/**
 * 公共工具：资源id、设备信息、语言、应用信息和调试开关
 */
public class UtilCom {
    private static TwAppInfo mInfo;
    private static String systemLang = "";
    private static String imei;
    private static String gaid = "";
    private static String oaid = "";
    /**
     * Once getOnlyDevice has set it, later calls return it from memory without reading storage.
     */
    private static String onlyDevice;
    private static boolean isDebug = false;
    private static boolean isOpenBuglyLog = false;
    private static boolean isOpenlogToServer = false;

    public static TwAppInfo getInfo() {
        return mInfo;
    }

    public static void setInfo(TwAppInfo info) {
        mInfo = info;
    }

    /** 按名称取应用包内的资源id，找不到返回0 */
    public static int getIdByName(Context context, String type, String name) {
        // getIdentifier takes the name before the type, the reverse of this method's parameters; a
        // missing resource returns 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** 用setInfo保存的Context取资源id */
    public static int getIdByName(String type, String name) {
        return getIdByName(mInfo.getCtx(), type, name);
    }

    /** 语言为空时取系统语言：简体中文 cn，其它中文 tw，其余为语言代码 */
    public static void setSystemLang(Context context, String lang) {
        if (TextUtils.isEmpty(lang)) {
            Locale locale = context.getResources().getConfiguration().locale;
            if ("zh".equals(locale.getLanguage())) {
                // For example, zh-CN or zh-Hans-HK gives "cn", zh-TW or zh-HK gives "tw", and
                // en-US gives "en".
                lang = "CN".equals(locale.getCountry()) || "Hans".equals(locale.getScript()) ? "cn" : "tw";
            } else {
                lang = locale.getLanguage();
            }
        }
        // A non-empty lang argument is stored as given, and the locale is not consulted.
        systemLang = lang;
    }

    public static String getSystemLang() {
        return systemLang;
    }

    /** 本机唯一标识：首次生成后保存在本地，卸载前不变 */
    public static String getOnlyDevice() {
        if (TextUtils.isEmpty(onlyDevice)) {
            Context context = mInfo.getCtx();
            // Reads the id saved under "eltator_uuid" through ImageUtils. Only when none exists is
            // a random UUID created and saved, so the same value survives app restarts.
            onlyDevice = ImageUtils.getStringKeyForValue(context, "eltator_uuid");
            if (TextUtils.isEmpty(onlyDevice)) {
                onlyDevice = UUID.randomUUID().toString();
                ImageUtils.setSharePreferences(context, "eltator_uuid", onlyDevice);
            }
        }
        return onlyDevice;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneMANUFACTURER() {
        return Build.MANUFACTURER;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getIMEI() {
        return imei;
    }

    /** 读取IMEI，系统不给时为空 */
    public static void setIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only SecurityException is caught, which covers a missing phone permission. In that
            // case imei keeps its previous value, which is null before any successful read.
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
            Log.e("UtilCom", "setIMEI " + e.getMessage());
        }
    }

    public static String getGaid() {
        return gaid;
    }

    /** 保存取到的Google广告id */
    public static void setGaid(String id) {
        gaid = id;
    }

    public static String getOaid() {
        return oaid;
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void setIsOpenBuglyLog(boolean open) {
        isOpenBuglyLog = open;
    }

    /** 打开后tptwLog的内容也上报到服务器 */
    public static void setIsOpenlogToServer(boolean open) {
        isOpenlogToServer = open;
    }

    public static void tptwLog(String msg) {
        Log.i("tptwLog", msg);
        // The local log line is written every time; the upload happens only after
        // setIsOpenlogToServer(true).
        if (isOpenlogToServer) {
            TwControlCenter.getInstance().uploadLog(msg);
        }
    }

    /** 在当前游戏界面弹出提示框 */
    public static void showMessage(final String title, final String message) {
        final Activity activity = mInfo.getActivity();
        // The dialog is built on the UI thread, so this method can be called from any thread. The
        // button has no listener, so pressing it only dismisses the dialog.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Looks up the button text by resource name in the activity's package.
                String ok = activity.getString(getIdByName(activity, "string", "tw_show_ensure"));
                new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                        .setPositiveButton(ok, null).show();
            }
        });
    }
}
