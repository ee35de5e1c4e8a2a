package com.eltator.mobile.haiwai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.facebook.a_2;
import com.facebook.f;
import com.facebook.h;
import com.facebook.k;
import com.facebook.login.j;
import com.facebook.login.n;
import com.facebook.login.p;
import com.facebook.o;
import com.facebook.r;
import com.facebook.u;
import com.facebook.v;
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

    public static f callbackManager;

    private Activity mActivity;
    private CustProgressDialog mProgressdialog;
    private String TAG = "FaceBookControl";

    private FaceBookControl() {
    }

    public static FaceBookControl getInstance() {
        if (mInstance == null) {
            synchronized (FaceBookControl.class) {
                if (mInstance == null)
                    mInstance = new FaceBookControl();
            }
        }
        return mInstance;
    }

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


    public static f initCallbackManager(Activity gameActivity) {
        if (!o.a()) o.a(gameActivity);
        return callbackManager = f.a_2.a();
    }

    private void startFloatViewService(final Activity context) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwFloatView.getInstance().startFloatView(context);
            }
        });
    }

    public void autoLogin(String openid, String access_token, String token_for_business) {
        TwControlCenter.getInstance().eventTrack(mActivity, "button_fb_success");
        String uuid = UtilCom.getOnlyDevice();
        String params = getEltatorLoginParam(openid, access_token, token_for_business, uuid);
        TwHttpRequestCenter.getInstance().doThirdLogin(params, "2", new HttpRequestCallBack() {

            @Override
            public void httpRequestCallBackListener(String result) {

                try {
                    JSONObject resultObject = new JSONObject(result);
                    String code = resultObject.getInt("code") + "";
                    if (code.equals("200")) {
                        JSONObject logindObject = resultObject
                                .getJSONObject("data");

                        String username = logindObject.getString("username");
                        if (TextUtils.isEmpty(username)) {
                            String str1 = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_network_error"));
                            ToastUtils.toastShow(UtilCom.getInfo().getCtx(), str1);
                            return;
                        }
                        TwUserInfo.getInstance().setUid(logindObject.getString("sdkUserID"));
                        TwUserInfo.getInstance().setUserName(username);
                        TwUserInfo.getInstance().setToken(logindObject.getString("token"));
                        TwUserInfo.getInstance().setThirdUid(logindObject.getString("sdkUserID"));
                        TwUserInfo.getInstance().setType(logindObject.getString("type"));
                        TwUserInfo.getInstance().setCreateAccount(TwBaseInfo.createAccount);
                        TwBaseInfo.createAccount = "1";

                        ImageUtils.setSharePreferences(TwControlCenter.getInstance().mContext2,
                                "eltator_account", logindObject.getString("username"));
                        ImageUtils.setSharePreferences(TwControlCenter.getInstance().mContext2,
                                "eltator_password", logindObject.getString("pwd"));
                        TwPlatform.getInstance().setLoginType(UtilCom.getInfo().getActivity(), "3");
                        if (!TwPlatform.TW_SUBJECT.equals(TwPlatform.getInstance().getSdkSubject()))
                            startFloatViewService(mActivity);
                        if (TwCallBack.getInstance().getCallBackListener() == null) {
                            Log.d("eltator", "onLoginResult fail callback is null");
                            ToastUtils.toastShow(mActivity, "登录失败");
                            return;
                        } else {
                            Log.d("eltator", "onLoginResult success");
                            TwCallBack.getInstance().getCallBackListener().onLoginResult(TwUserInfo.getInstance());
                            TwControlCenter.getInstance().showLoginSuccessTip();
                            AppsFlyerControl.getInstance().onTrackLoginEvent(UtilCom.getInfo().getActivity());

                            TwControlCenter.getInstance().upAdjustInfo(2);

                            TwControlCenter.getInstance().checkBindInfoForTw();
                        }
                        if ("1".equals(logindObject.optString("reg"))) {
                            HashMap<String, Object> getMap = new HashMap<>();
                            getMap.put("registration_method", "fb");
                            FirebaseControl.getInstance().registerEvnet(getMap);
                        }
                    } else {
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
            n.a().b();
        } catch (Throwable e) {

        }
    }


    /**
     * 查看已邀请和授权的好友
     */
    public void getAppFriends() {
        r request = new r(a_2.a()
                , "/me/friends?fields=id,name,picture{url}", null, v.GET, new r.b() {
            @Override
            public void onCompleted(u response) {
                Log.i(TAG, "response=" + response.toString());
            }
        });
        request.j();
    }

    /**
     * 获取可以邀请尚未授权的好友
     */
    public void getTaggable_friends() {
        r request = new r(a_2.a()
                , "/me/taggable_friends?fields=id,name,picture{url}", null, v.GET, new r.b() {
            @Override
            public void onCompleted(u response) {
                Log.i(TAG, "response=" + response.toString());
            }
        }
        );
        request.j();
    }


    /**
     * Initialize the Facebook
     *
     * @param activity
     */
    public void initFaceBook(Activity activity) {
        mActivity = activity;
        isfirstFail = false;
        if (!o.a())
            o.a(activity);

        callbackManager = f.a_2.a();
        n.a().a(callbackManager, new h<p>() {
            @Override
            public void onSuccess(p loginResult) {
                TwPlatform.getInstance().setFaceBook(true);
                TwPlatform.CTRL_TYPE = 2;
                if (null != loginResult && null != loginResult.a() && null != loginResult.a().m()
                        && null != loginResult.a().d()) {
                    getGraphuser(loginResult);
                } else {
                    android.util.Log.e("eltator", "null=arg0||null!=arg0.getAccessToken()" +
                            "||null!=arg0.getAccessToken().getUserId()||null!=arg0.getAccessToken().getToken()");
                }
            }

            @Override
            public void onCancel() {
                Log.i("eltator", "onCancel facebook login");
                CookieSyncManager.createInstance(activity);
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }

            @Override
            public void onError(k e) {
                Log.e("eltator", "FacebookException , arg0 : "
                        + e.getMessage());
                if (!isfirstFail) {
                    isfirstFail = true;
                    setBehavior();
                } else {
                    String str1 = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_facebook_connect_error"));
                    ToastUtils.toastShow(UtilCom.getInfo().getActivity(), str1);
                }
            }
        });
    }


    public void getGraphuser(final p loginResult) {
        r request = r.a(loginResult.a(),
                new r.c() {
                    @Override
                    public void onCompleted(JSONObject object, u response) {
                        if (null != object) {
                            String uid = loginResult.a().m();
                            String token = loginResult.a().d();
                            android.util.Log.i(TAG, "jsonobject" + object);
                            String token_for_business = object.optString("token_for_business");
                            android.util.Log.i(TAG, "fb email token_for_business===>" + token_for_business);
                            if (!TextUtils.isEmpty(token_for_business)) {
                                ImageUtils.setSharePreferences(mActivity, "eltator_facebook_uid", uid);
                                ImageUtils.setSharePreferences(mActivity, "eltator_facebook_token", token);
                                ImageUtils.setSharePreferences(mActivity, "eltator_facebook_tokenfbus", token_for_business);
                                autoLogin(uid, token, token_for_business);
                            }
                        } else {
                            Log.i("" + response.a());
                        }

                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields",
                "token_for_business");
        request.a(parameters);
        request.j();
    }


    boolean isfirstFail = false;

    /**
     * Retries the Facebook login in web-only mode.
     */
    public void setBehavior() {
        n.a().a(j.WEB_ONLY);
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

                if (TwFloatView.getInstance() != null)
                    TwFloatView.getInstance().onDestroyFloatView();

                TwPlatform.CTRL_TYPE = 10;
                String stringKeyForValue = ImageUtils.getStringKeyForValue(mActivity, "eltator_facebook_uid");
                String stringKeyForValue1 = ImageUtils.getStringKeyForValue(mActivity, "eltator_facebook_token");
                String stringKeyForValue2 = ImageUtils.getStringKeyForValue(mActivity, "eltator_facebook_tokenfbus");
                if (TextUtils.isEmpty(stringKeyForValue) || TextUtils.isEmpty(stringKeyForValue1) || TextUtils.isEmpty(stringKeyForValue2))
                    n.a().a(mActivity, Arrays.asList("public_profile"));
                else {
                    autoLogin(stringKeyForValue, stringKeyForValue1, stringKeyForValue2);
                }
            } else {

                if (TwFloatView.getInstance() != null)
                    TwFloatView.getInstance().onDestroyFloatView();
                facebookLogout();
                TwPlatform.CTRL_TYPE = 10;
                n.a().a(mActivity, Arrays.asList("public_profile"));
            }
        } catch (Throwable e) {
            Log.e("loginFacebook " + e.toString());
        }
    }


    public void loginFaceBookBtn() {
    }

    public void setFacebookCallBack(int arg0, int arg1, Intent arg2) {

        callbackManager.a(arg0, arg1, arg2);

    }


    public void updateUI(p loginResult) {
        if (null != loginResult && null != loginResult.a() && null != loginResult.a().m()
                && null != loginResult.a().d()) {
            getGraphuser(loginResult);
        } else {
            android.util.Log.e("eltator", "null=arg0||null!=arg0.getAccessToken()" +
                    "||null!=arg0.getAccessToken().getUserId()||null!=arg0.getAccessToken().getToken()");
        }
    }

}
