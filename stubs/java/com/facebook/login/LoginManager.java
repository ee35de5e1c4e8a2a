/**
 * Stand-in for the Facebook SDK's LoginManager: a login starts
 * LoginStandInActivity for a result; the result comes back through the activity's onActivityResult to the
 * CallbackManager, which hands it to the callback registered here: RESULT_OK with an identity is
 * a success (the token becomes the current one), anything else a cancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    private static final String TAG = "LoginManager";
    static final int REQUEST_CODE = 64206;

    private static LoginManager instance;
    private LoginBehavior loginBehavior;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                    return;
                }
                String userId = data == null ? null : data.getStringExtra(LoginStandInActivity.EXTRA_USER_ID);
                if (userId == null) {
                    callback.onError(new FacebookException("login result carries no user"));
                    return;
                }
                AccessToken accessToken = new AccessToken(data.getStringExtra(LoginStandInActivity.EXTRA_TOKEN), userId);
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult(accessToken));
            }
        });
    }

    /** The stand-in has one sign-in screen, so the behaviour is only kept and logged. */
    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.i(TAG, "login " + permissions + " behavior " + loginBehavior);
        activity.startActivityForResult(new Intent(activity, LoginStandInActivity.class), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
