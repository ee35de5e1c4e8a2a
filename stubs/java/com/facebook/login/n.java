/**
 * Stand-in for the Facebook SDK's LoginManager (obfuscated as com.facebook.login.n): a login starts
 * LoginStandInActivity for a result; the result comes back through the activity's onActivityResult to the
 * CallbackManager (com.facebook.f), which hands it to the callback registered here: RESULT_OK with an identity is
 * a success (the token becomes the current one), anything else a cancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.a_2;
import com.facebook.f;
import com.facebook.h;
import com.facebook.k;

import java.util.Collection;

public class n {
    private static final String TAG = "LoginManager";
    static final int REQUEST_CODE = 64206;

    private static n instance;
    private j loginBehavior;

    /** getInstance() */
    public static n a() {
        if (instance == null) {
            instance = new n();
        }
        return instance;
    }

    /** registerCallback(CallbackManager, FacebookCallback) */
    public void a(f callbackManager, final h<p> callback) {
        callbackManager.registerHandler(REQUEST_CODE, new f.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                    return;
                }
                String userId = data == null ? null : data.getStringExtra(LoginStandInActivity.EXTRA_USER_ID);
                if (userId == null) {
                    callback.onError(new k("login result carries no user"));
                    return;
                }
                a_2 accessToken = new a_2(data.getStringExtra(LoginStandInActivity.EXTRA_TOKEN), userId);
                a_2.setCurrentAccessToken(accessToken);
                callback.onSuccess(new p(accessToken));
            }
        });
    }

    /** setLoginBehavior(LoginBehavior): the stand-in has one sign-in screen, so the behaviour is only kept and logged */
    public n a(j loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    /** logInWithReadPermissions(Activity, Collection) */
    public void a(Activity activity, Collection<String> permissions) {
        Log.i(TAG, "login " + permissions + " behavior " + loginBehavior);
        activity.startActivityForResult(new Intent(activity, LoginStandInActivity.class), REQUEST_CODE);
    }

    /** logOut() */
    public void b() {
        a_2.setCurrentAccessToken(null);
    }
}
