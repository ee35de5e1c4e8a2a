/** Stand-in for cocos2d-x's Cocos2dxActivity: the engine (GL view, Lua) is not built here, so it is a plain Activity that, on create, becomes the engine's context and registers with Cocos2dxHelper. */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        Cocos2dxHelper.init(this);
    }
}
