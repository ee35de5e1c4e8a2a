/*
 * Gives lazy singleton access to one public CallbackManager field for Facebook game requests and
 * has no other logic.
 */
package com.eltator.mobile.haiwai;

import com.facebook.CallbackManager;

/**
 * Facebook游戏邀请
 */
public class FaceBookGameRequestDialog {
    private static FaceBookGameRequestDialog mInstance;

    /** 邀请结果经TwPlatform.twOnActivityResult(CTRL_TYPE 30)交到这里，没打开过邀请时为空 */
    public CallbackManager callbackManager;

    public static FaceBookGameRequestDialog getInstance() {
        if (mInstance == null) {
            mInstance = new FaceBookGameRequestDialog();
        }
        return mInstance;
    }
}
