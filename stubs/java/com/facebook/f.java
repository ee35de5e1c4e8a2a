/** Stand-in for the Facebook SDK's CallbackManager (obfuscated as com.facebook.f, its Factory as f.a_2): hands an activity result to the handler registered for its request code. */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class f {
    /** What LoginManager (com.facebook.login.n) registers for its request code. */
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    /** CallbackManager.Factory */
    public static class a_2 {
        /** create() */
        public static f a() {
            return new f();
        }
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    public void registerHandler(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    /** onActivityResult(int, int, Intent): true when a handler took the result */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return onActivityResult(requestCode, resultCode, data);
    }

    /** The same call under its unobfuscated name, as FaceBookGameRequestDialog's caller writes it. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }
}
