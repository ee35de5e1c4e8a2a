/*
 * Packs SDK login and logout results as JSON strings and hands them to Lua functions the script
 * registered through registerLuaFunc. The stored handles are plain ints from the Lua bridge, so
 * registration must come before any result arrives.
 */
package com.qualerio.sdk.account;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把SDK的结果回调给Lua脚本：registerLuaFunc保存脚本注册的函数
 */
public class CommonTask {
    private static final String TAG = "CommonTask";

    private static int notifyLogin;
    private static int notifyLogout;
    private static int notifyTerminateProcess;
    private static int notifyVersionUpdate;

    /**
     * Overwrites all four handles, so a later registration replaces an earlier one.
     */
    public static void registerLuaFunc(int _notifyLogin, int _notifyLogout, int _notifyTerminateProcess, int _notifyVersionUpdate) {
        notifyLogin = _notifyLogin;
        notifyLogout = _notifyLogout;
        notifyTerminateProcess = _notifyTerminateProcess;
        notifyVersionUpdate = _notifyVersionUpdate;
    }

    // 登录结果
    public static void onLogin(int code, String uid, String token, String extra) {
        // Android's JSONObject drops a key whose value is null, so a null uid, token or extra is
        // absent from the JSON rather than written as null.
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("code", code);
            jobj.put("uid", uid);
            jobj.put("token", token);
            jobj.put("extra", extra);
        } catch (JSONException e) {
            // After a failed put, the partly built object is still sent to Lua.
            e.printStackTrace();
        }
        callLua(notifyLogin, jobj.toString());
    }

    // 登出结果
    public static void onLogout(int code, String msg) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("code", code);
            jobj.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callLua(notifyLogout, jobj.toString());
    }

    private static void callLua(int luaFunc, String value) {
        Log.d(TAG, "callLua " + luaFunc + " " + value);
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, value);
    }
}
