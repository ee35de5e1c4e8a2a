/*
 * Wraps Google sign-in. The constructor checks Play services, builds the sign-in client and stores
 * itself as the shared instance. After that, login opens the sign-in screen and signOut signs the
 * user out.
 */
package com.eltator.mobile.activity;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Google登录
 */
public class LoginGooglePlay {
    /** 登录请求码，结果由TwPlatform.twOnActivityResult交给GooglePlayControl */
    public static final int RC_SIGN_IN = 9001;
    /** Google Play服务是否可用 */
    public static boolean googleserviceFlag = false;
    private static LoginGooglePlay mInstance;
    private static GoogleSignInClient mGoogleSignInClient;
    private Activity mActivity;

    public LoginGooglePlay(Activity activity) {
        mActivity = activity;
        // The flag is recomputed on every construction, so it reflects the Activity passed in most
        // recently.
        googleserviceFlag = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
        mGoogleSignInClient = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN);
        mInstance = this;
    }

    public static LoginGooglePlay getInstent() {
        return mInstance;
    }

    public void login() {
        mActivity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    /**
     * mGoogleSignInClient is set only in the constructor, so a constructor must run before this
     * static call.
     */
    public static void signOut() {
        mGoogleSignInClient.signOut();
    }
}
