/*
 * Runs Facebook login for the SDK and exchanges the Facebook identity for a platform account.
 * initFaceBook must run first: it stores the activity used by later calls, creates the shared
 * CallbackManager and registers the login callback, and the host activity must pass its results
 * through setFacebookCallBack. A successful Facebook login goes to getGraphuser, which asks the
 * Graph API for token_for_business, caches uid, token and that value in preferences, and calls
 * autoLogin. autoLogin posts them with a device id to the backend and, on a 200 reply, fills
 * TwUserInfo, saves account credentials, notifies the game's listener and fires tracking events.
 * loginFacebook either reuses the cached values or starts a fresh login, and one error triggers a
 * single web-only retry.
 */
package com.eltator.mobile.haiwai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.floatView.TwFloatView;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.UtilCom;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceBookControl {
    private static FaceBookControl mInstance;

    /**
     * Replaced by each initCallbackManager or initFaceBook call and null until one of them runs;
     * only the manager made in initFaceBook gets the login callback registered.
     */
    public static CallbackManager callbackManager;

    /**
     * Set only by initFaceBook and used as the context for login, preferences and the float view,
     * so it stays null if other methods run first.
     */
    private Activity mActivity;
    private CustProgressDialog mProgressdialog;
    private String TAG = "FaceBookControl";

    private FaceBookControl() {
    }

    /**
     * Creates the instance under the class lock only when none exists yet; otherwise the existing
     * one is returned.
     */
    public static FaceBookControl getInstance() {
        if (mInstance == null) {
            synchronized (FaceBookControl.class) {
                if (mInstance == null)
                    mInstance = new FaceBookControl();
            }
        }
        return mInstance;
    }

    /**
     * Builds the JSON body for the backend third-party login; if a put fails, the error is printed
     * and whatever was already added is still returned.
     */
    private String getEltatorLoginParam(String openid, String access_token, String token_for_business, String uuid) {
        JSONObject jsono = new JSONObject();
        try {
            jsono.put("openid", openid);
            jsono.put("access_token", access_token);
            jsono.put("token_for_business", token_for_business);
            jsono.put("uuid", uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsono.toString();
    }


    /**
     * Initializes the SDK if needed and replaces the shared callbackManager, but registers no
     * login callback and leaves mActivity unset.
     */
    public static CallbackManager initCallbackManager(Activity gameActivity) {
        if (!FacebookSdk.isInitialized()) FacebookSdk.sdkInitialize(gameActivity);
        return callbackManager = CallbackManager.Factory.create();
    }

    private void startFloatViewService(final Activity context) {
        // Posts to the UI thread so the float view starts there whatever thread calls this method.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwFloatView.getInstance().startFloatView(context);
            }
        });
    }

    /**
     * Called with values just returned by Facebook and also with values cached in preferences; it
     * relies on mActivity having been set by initFaceBook.
     */
    public void autoLogin(String openid, String access_token, String token_for_business) {
        TwControlCenter.getInstance().eventTrack(mActivity, "button_fb_success");
        // A device id from UtilCom is sent along with the Facebook values.
        String uuid = UtilCom.getOnlyDevice();
        String params = getEltatorLoginParam(openid, access_token, token_for_business, uuid);
        TwHttpRequestCenter.getInstance().doThirdLogin(params, "2", new HttpRequestCallBack() {

            @Override
            public void httpRequestCallBackListener(String result) {

                try {
                    JSONObject resultObject = new JSONObject(result);
                    // The code is read as an int and turned into text, for example 200 becomes
                    // "200"; a missing code or data field throws JSONException, which is only
                    // printed, so the user sees nothing.
                    String code = resultObject.getInt("code") + "";
                    if (code.equals("200")) {
                        JSONObject logindObject = resultObject
                                .getJSONObject("data");

                        String username = logindObject.getString("username");
                        // An empty username counts as failure: a network-error toast appears and
                        // no user state is changed.
                        if (TextUtils.isEmpty(username)) {
                            ToastUtils.toastShow(UtilCom.getInfo().getCtx(), UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_network_error")));
                            return;
                        }
                        TwUserInfo.getInstance().setUid(logindObject.getString("sdkUserID"));
                        TwUserInfo.getInstance().setUserName(username);
                        TwUserInfo.getInstance().setToken(logindObject.getString("token"));
                        TwUserInfo.getInstance().setThirdUid(logindObject.getString("sdkUserID"));
                        TwUserInfo.getInstance().setType(logindObject.getString("type"));
                        // The current createAccount value is copied to the user before the shared
                        // value is set to "1", so this order decides what the user object gets.
                        TwUserInfo.getInstance().setCreateAccount(TwBaseInfo.createAccount);
                        TwBaseInfo.createAccount = "1";

                        // The returned username and pwd are stored under the SDK's account keys in
                        // preferences.
                        ImageUtils.setSharePreferences(TwControlCenter.getInstance().mGameContext,
                                "eltator_account", logindObject.getString("username"));
                        ImageUtils.setSharePreferences(TwControlCenter.getInstance().mGameContext,
                                "eltator_password", logindObject.getString("pwd"));
                        TwPlatform.getInstance().setLoginType(UtilCom.getInfo().getActivity(), "3");
                        // The float view starts only when the SDK subject differs from TW_SUBJECT.
                        if (!TwPlatform.TW_SUBJECT.equals(TwPlatform.getInstance().getSdkSubject()))
                            startFloatViewService(mActivity);
                        // At this point the user state is already filled in; without a listener, a
                        // failure toast is shown and the registration tracking below is skipped by
                        // the return.
                        if (TwCallBack.getInstance().getCallBackListener() == null) {
                            Log.d("eltator", "onLoginResult fail callback is null");
                            ToastUtils.toastShow(mActivity, "登录失败");
                            return;
                        } else {
                            Log.d("eltator", "onLoginResult success");
                            // The game callback runs first, then the success tip, the AppsFlyer
                            // login event, upAdjustInfo(2) and the bind check.
                            TwCallBack.getInstance().getCallBackListener().onLoginResult(TwUserInfo.getInstance());
                            TwControlCenter.getInstance().showLoginSuccessTip();
                            AppsFlyerControl.getInstance().onTrackLoginEvent(UtilCom.getInfo().getActivity());

                            TwControlCenter.getInstance().upAdjustInfo(2);

                            TwControlCenter.getInstance().checkBindInfoForTw();
                        }
                        // A reg value of "1" sends a Firebase registration event with method fb;
                        // optString gives an empty string when reg is absent, so no event is sent.
                        if ("1".equals(logindObject.optString("reg"))) {
                            HashMap<String, Object> getMap = new HashMap<>();
                            getMap.put("registration_method", "fb");
                            FirebaseControl.getInstance().registerEvnet(getMap);
                        }
                    } else {
                        // Any other code shows the server's message field as a toast.
                        ToastUtils.toastShow(UtilCom.getInfo().getCtx(), resultObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    public void facebookLogout() {
        try {
            // Anything thrown by logOut is swallowed, so callers such as loginFacebook go on to
            // the new login.
            LoginManager.getInstance().logOut();
        } catch (Throwable e) {

        }
    }


    /**
     * 查看已邀请和授权的好友
     */
    public void getAppFriends() {
        // Uses the current access token; the response is only logged and nothing is returned to
        // the caller.
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken()
                , "/me/friends?fields=id,name,picture{url}", null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                Log.i(TAG, "response=" + response.toString());
            }
        });
        request.executeAsync();
    }

    /**
     * 获取可以邀请尚未授权的好友
     */
    public void getTaggable_friends() {
        // Same pattern as getAppFriends: the response is only logged.
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken()
                , "/me/taggable_friends?fields=id,name,picture{url}", null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                Log.i(TAG, "response=" + response.toString());
            }
        }
        );
        request.executeAsync();
    }


    /**
     * Initialize the Facebook
     *
     * @param activity
     */
    public void initFaceBook(Activity activity) {
        mActivity = activity;
        // Resets the retry flag so each initialization allows one web-only retry.
        isfirstFail = false;
        if (!FacebookSdk.isInitialized())
            FacebookSdk.sdkInitialize(activity);

        // A new manager is created on every call, and the login callback is registered on this
        // one.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Marks Facebook as used and switches CTRL_TYPE from CTRL_FACEBOOK to CTRL_LOGIN
                // before the Graph lookup.
                TwPlatform.getInstance().setFaceBook(true);
                TwPlatform.CTRL_TYPE = TwPlatform.CTRL_LOGIN;
                // All four values must be non-null; otherwise only an error is logged and the
                // login goes no further.
                if (null != loginResult && null != loginResult.getAccessToken() && null != loginResult.getAccessToken().getUserId()
                        && null != loginResult.getAccessToken().getToken()) {
                    getGraphuser(loginResult);
                } else {
                    android.util.Log.e("eltator", "null=arg0||null!=arg0.getAccessToken()" +
                            "||null!=arg0.getAccessToken().getUserId()||null!=arg0.getAccessToken().getToken()");
                }
            }

            @Override
            public void onCancel() {
                Log.i("eltator", "onCancel facebook login");
                // On cancel, the WebView cookie store is emptied and synced.
                CookieSyncManager.createInstance(activity);
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }

            @Override
            public void onError(FacebookException e) {
                Log.e("eltator", "FacebookException , arg0 : "
                        + e.getMessage());
                // The first error after initFaceBook retries once in web-only mode; a second error
                // shows the connection-error toast. For example, error, retry, error again gives
                // the toast, and the flag stays true until the next initFaceBook.
                if (!isfirstFail) {
                    isfirstFail = true;
                    setBehavior();
                } else {
                    ToastUtils.toastShow(UtilCom.getInfo().getActivity(), UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_facebook_connect_error")));
                }
            }
        });
    }


    public void getGraphuser(final LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (null != object) {
                            // The uid and token come from the login result, not from the Graph
                            // response.
                            String uid = loginResult.getAccessToken().getUserId();
                            String token = loginResult.getAccessToken().getToken();
                            android.util.Log.i(TAG, "jsonobject" + object);
                            String token_for_business = object.optString("token_for_business");
                            android.util.Log.i(TAG, "fb email token_for_business===>" + token_for_business);
                            // Without token_for_business nothing is cached and autoLogin is not
                            // called, so the login ends with only a log line.
                            if (!TextUtils.isEmpty(token_for_business)) {
                                // These three values are what loginFacebook(true) reads back to
                                // skip the Facebook dialog.
                                ImageUtils.setSharePreferences(mActivity, "eltator_facebook_uid", uid);
                                ImageUtils.setSharePreferences(mActivity, "eltator_facebook_token", token);
                                ImageUtils.setSharePreferences(mActivity, "eltator_facebook_tokenfbus", token_for_business);
                                autoLogin(uid, token, token_for_business);
                            }
                        } else {
                            // A null object means the request failed; only response.getError() is
                            // logged.
                            Log.i("" + response.getError());
                        }

                    }
                });
        // Requests only the token_for_business field for the current user.
        Bundle parameters = new Bundle();
        parameters.putString("fields",
                "token_for_business");
        request.setParameters(parameters);
        request.executeAsync();
    }


    /**
     * Set by the first login error and cleared by initFaceBook, this limits the web-only retry to
     * one.
     */
    boolean isfirstFail = false;

    /**
     * Retries the Facebook login in web-only mode.
     */
    public void setBehavior() {
        // The behavior stays set on the shared LoginManager for later logins as well.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
        // Passing false forces a logout and a fresh dialog instead of using cached values.
        loginFacebook(false);
    }


    /**
     * Starts the Facebook login; with ctrl_type set, saved credentials are used for auto login when present.
     *
     * @param ctrl_type
     */
    public void loginFacebook(boolean ctrl_type) {
        try {
            if (ctrl_type) {

                // The float view is removed on both paths before login starts.
                if (TwFloatView.getInstance() != null)
                    TwFloatView.getInstance().onDestroyFloatView();

                // The success callback later changes CTRL_TYPE to CTRL_LOGIN.
                TwPlatform.CTRL_TYPE = TwPlatform.CTRL_FACEBOOK;
                String uid = ImageUtils.getStringKeyForValue(mActivity, "eltator_facebook_uid");
                String token = ImageUtils.getStringKeyForValue(mActivity, "eltator_facebook_token");
                String tokenForBusiness = ImageUtils.getStringKeyForValue(mActivity, "eltator_facebook_tokenfbus");
                // All three cached values must be non-empty to use the cached route; if any one is
                // empty, the Facebook dialog asks for public_profile only.
                if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token) || TextUtils.isEmpty(tokenForBusiness))
                    LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
                else {
                    autoLogin(uid, token, tokenForBusiness);
                }
            } else {

                if (TwFloatView.getInstance() != null)
                    TwFloatView.getInstance().onDestroyFloatView();
                // Logs out first so the dialog starts a new Facebook session.
                facebookLogout();
                TwPlatform.CTRL_TYPE = TwPlatform.CTRL_FACEBOOK;
                LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
            }
        } catch (Throwable e) {
            // Any throwable from either path is only logged, so the caller gets no failure signal.
            Log.e("loginFacebook " + e.toString());
        }
    }


    public void loginFaceBookBtn() {
    }

    public void setFacebookCallBack(int requestCode, int resultCode, Intent data) {

        // Must be called from the host activity's onActivityResult so the login result reaches the
        // registered callback; it throws if no callbackManager has been created yet.
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }


    public void updateUI(LoginResult loginResult) {
        // Runs the same null checks and Graph lookup as onSuccess, but leaves the Facebook flag
        // and CTRL_TYPE unchanged.
        if (null != loginResult && null != loginResult.getAccessToken() && null != loginResult.getAccessToken().getUserId()
                && null != loginResult.getAccessToken().getToken()) {
            getGraphuser(loginResult);
        } else {
            android.util.Log.e("eltator", "null=arg0||null!=arg0.getAccessToken()" +
                    "||null!=arg0.getAccessToken().getUserId()||null!=arg0.getAccessToken().getToken()");
        }
    }

}
