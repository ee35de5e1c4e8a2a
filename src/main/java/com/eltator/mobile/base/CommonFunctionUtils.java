/*
 * Static helpers for dismissing a dialog if it is showing, checking connectivity, and emptying a
 * directory recursively. Three getters read meta-data values from the manifest through the context
 * held by UtilCom.getInfo().
 */
package com.eltator.mobile.base;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.eltator.mobile.statistics.util.Util;
import com.eltator.mobile.utils.UtilCom;

import java.io.File;

/**
 * 公共方法：对话框、网络、渠道标识、文件
 */
public class CommonFunctionUtils {

    /** 关闭正在显示的对话框 */
    public static void cancelDialog(Dialog dialog) {
        // Null or hidden dialogs are ignored, so callers can pass any reference.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 代理id，manifest meta-data TW_AGENT_ID，没有为空 */
    public static String getAgentId() {
        // Needs UtilCom.getInfo() to already hold a context.
        return Util.getStringFromMateData(UtilCom.getInfo().getCtx(), "TW_AGENT_ID");
    }

    /** 广告位id，manifest meta-data TW_PLACE_ID，没有为空 */
    public static String getPlaceId() {
        return Util.getStringFromMateData(UtilCom.getInfo().getCtx(), "TW_PLACE_ID");
    }

    /** 合作方广告位id，manifest meta-data TW_CPLACE_ID，没有为空 */
    public static String getCorpsId() {
        return Util.getStringFromMateData(UtilCom.getInfo().getCtx(), "TW_CPLACE_ID");
    }

    /** 删除目录下的所有文件和子目录，保留目录本身 */
    public static void deleteSubFile(String dirPath) {
        // listFiles returns null when the path is not a readable directory, and the method then
        // does nothing.
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subdirectories are emptied first because File.delete removes only empty
                // directories. The next line then deletes the subdirectory itself, while the top
                // directory is kept. Delete results are not checked.
                deleteSubFile(file.getPath());
            }
            file.delete();
        }
    }
}
