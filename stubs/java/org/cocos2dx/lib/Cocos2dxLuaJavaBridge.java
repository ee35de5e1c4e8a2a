/** Stand-in for cocos2d-x's Lua bridge (Cocos2dxLuaJavaBridge): there is no Lua here, so each call that would reach a Lua function is logged and kept in CALLS, which a run can read and print. */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        keep("callLuaFunctionWithString " + luaFunctionId + " " + value);
        return 0;
    }

    private static void keep(String call) {
        Log.i("Cocos2dxLuaJavaBridge", call);
        CALLS.add(call);
    }
}
