/*
 * Coordinates the SDK's account and UI flows for a game from one lazily created singleton. inital
 * must run first: it stores the app info and an activity that later calls read through UtilCom and
 * TwBaseInfo. doInit then loads server settings into InitInfo before login, and login opens either
 * the TW or the Qh login dialog depending on the SDK subject. Login, fast registration and auto
 * login share one progress dialog (mDialog) and the saved-account list (loginInfos), which is
 * persisted as JSON on every change. Most UI entry points look up a dialog fragment by tag and
 * show it if it exists, or else add a new one with commitAllowingStateLoss.
 */
package com.eltator.mobile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.TwAppInfo;
import com.eltator.mobile.billing.GooglePlay;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.dialog.TWLoginSuccessTip;
import com.eltator.mobile.dialog.fb.FacebookFragmentA;
import com.eltator.mobile.dialog.TwAccountUpgradeDialog;
import com.eltator.mobile.dialog.TwAppUpdateDialog;
import com.eltator.mobile.dialog.TwBigTextDialog;
import com.eltator.mobile.dialog.TwChangePsdDia;
import com.eltator.mobile.dialog.TwChooseRechargeDialog;
import com.eltator.mobile.dialog.TwEmailConfirmDialog;
import com.eltator.mobile.dialog.TwForgetpwAccountDialog;
import com.eltator.mobile.dialog.TwForgetpwchooseDialog;
import com.eltator.mobile.dialog.TwForgetpwcodeDialog;
import com.eltator.mobile.dialog.TwGiftCenterDialog;
import com.eltator.mobile.dialog.TwLoginDialog;
import com.eltator.mobile.dialog.TwLoginPlatDialog;
import com.eltator.mobile.dialog.TwMobileConfirmDialog;
import com.eltator.mobile.dialog.TwNoticeDialog;
import com.eltator.mobile.dialog.TwRegisterDialog;
import com.eltator.mobile.dialog.TwResetPasswordDialog;
import com.eltator.mobile.dialog.TwShouquanDialog;
import com.eltator.mobile.dialog.TwUserCenterDialog;
import com.eltator.mobile.dialog.TwWebDialog;
import com.eltator.mobile.dialog.kefu.TwKFChooseDialog;
import com.eltator.mobile.dialog.kefu.TwKFDiaChatDialog;
import com.eltator.mobile.dialog.kefu.TwKFEmailDialog;
import com.eltator.mobile.dialog.kefu.TwKFOKDialog;
import com.eltator.mobile.dialog.kefu.TwKFOnlineCICreateDialog;
import com.eltator.mobile.dialog.kefu.TwKFOnlineCenterDialog;
import com.eltator.mobile.dialog.kefu.TwKFPingFenDialog;
import com.eltator.mobile.dialog.kefu.TwKFShowBitMapDialog;
import com.eltator.mobile.dialog.kefu.TwKFShowImageDialog;
import com.eltator.mobile.floatView.TwFloatView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eltator.mobile.haiwai.AppsFlyerControl;
import com.eltator.mobile.haiwai.FirebaseControl;
import com.eltator.mobile.haiwai.GooglePlayControl;
import com.eltator.mobile.haiwai.TwCallBack;
import com.eltator.mobile.net.http.CommomCallBack;
import com.eltator.mobile.net.http.TwHttpRequest;
import com.eltator.mobile.net.http.TwHttpUtils;
import com.eltator.mobile.net.model.InitInfo;
import com.eltator.mobile.net.model.IssueListBean2;
import com.eltator.mobile.net.model.LoginInfo;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.net.utilss.MD5;
import com.eltator.mobile.net.utilss.json.JsonUtility;
import com.eltator.mobile.net.utilss.reflection.ReflectionUtils;
import com.eltator.mobile.permission.ActivityCompat;
import com.eltator.mobile.permission.ContextCompat;
import com.eltator.mobile.qianhong.QhLoginDialog;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.CommomUploadData;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.TwSPUtils;
import com.eltator.mobile.utils.UtilCom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton whose fields act as shared state for every caller. getInstance creates
 * the instance lazily without locking, so mContext, mDialog and the cached account list are the
 * same object for all screens using the SDK.
 */
public class TwControlCenter {
    private static final String TAG = "TwControlCenter";
    private static TwControlCenter instance;
    /**
     * Activity used by the methods that take no context of their own: showBigTextCommon,
     * showGiftCenter, showWebCommon, fastRegister, requestFacebookGroup and
     * isVisitorAccountModify. It is set by inital, login and setContext, and stays null until one
     * of those has run.
     */
    private Activity mContext;
    /**
     * Fallback context for setEventTrackData when mContext is still null; it is set only through
     * setGameContext.
     */
    public Context mGameContext;
    private Handler handler;
    private int delayTime = 2000;
    /**
     * Progress dialog shown by showDialog. setmDialog cancels the previous dialog before replacing
     * it, and cancelDialog and login dismiss it.
     */
    private Dialog mDialog;
    private static boolean progressStart;
    /**
     * Starts true. cancelDialog clears it, and callers polling isContinue() see false until
     * setContinue(true) resets it.
     */
    private boolean isContinue = true;
    /**
     * A new instance is created on each userAutologin call and handed to setmDialog, so this field
     * and mDialog point to the same dialog during an auto login.
     */
    private CustProgressDialog custProgressDialog;
    /**
     * Saved accounts, newest first. The field is null until getLoginInfos loads it from
     * ImageUtils.readAccount. Every method that changes the list writes the whole list back as
     * JSON, so code that touches the field directly should call getLoginInfos first.
     */
    private List<LoginInfo> loginInfos = null;
    /**
     * Set by showLoginSuccessTip and read by removeLoginSuccessTip. Only the most recently created
     * tip is reachable through it.
     */
    TWLoginSuccessTip twLoginSuccessTip = null;
    boolean isPage_plat_success = false;
    String mLatestVersionName = "";

    /**
     * Private, so the single instance comes only from getInstance.
     */
    private TwControlCenter() {
    }

    /**
     * Creates the instance on first use; later calls return the same object.
     */
    public static TwControlCenter getInstance() {
        if (instance == null) {
            instance = new TwControlCenter();
        }
        return instance;
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
            }
        };
    }

    /**
     * Records that an event type was reported successfully by storing "1" under the type name as
     * the preference key; eventTrack reads the same key to decide the "first" flag. It prefers
     * mContext and falls back to mGameContext. When both are null it logs and returns without
     * storing, so the next eventTrack for that type again reports first="1".
     */
    private void setEventTrackData(String type){
        Context context = null;
        if(mContext!=null){
            context = mContext;
        }else {
            if(mGameContext!=null){
                context = mGameContext;
            }else {
                Log.v("tptwLog", "eventTrack setEventTrackData=  content null");
                return;
            }
        }
        ImageUtils.setSharePreferences(context, type, "1");

    }




    /**
     * Inserts the account at the head of the list without checking for an existing entry with the
     * same username, unlike updataLoginInfos. getLoginInfos never returns null, so the check
     * always passes; its real effect is to load the list from storage before the insert.
     */
    public void addLoginInfos(LoginInfo logininfo) {
        if (getLoginInfos() != null) {
            loginInfos.add(0, logininfo);
        }
        // Persists the whole list, not only the added entry, replacing whatever was stored before.
        ImageUtils.writeAccount(new Gson().toJson(loginInfos));
    }

    /**
     * Shows the current mDialog and sends the account and password to doLogin. On code "200" it
     * parses the nested data object, sets login type "1" and hands uid, uname, pwd, sessionid and
     * type to TwLoginControl.loginSuccess. On any other code it toasts the server message if there
     * is one. An empty result, a missing code or malformed JSON end silently. This method does not
     * dismiss the progress dialog, so mDialog must be set beforehand, as userAutologin does.
     */
    public void autoLogin(final Activity context, final String account, final String password, final boolean isUpdateAccount,
                          final int from) {
        progressStart = true;
        // showDialog does nothing when mDialog is null or already showing, so calling autoLogin
        // without setmDialog simply runs without a progress indicator.
        TwControlCenter.getInstance().showDialog();
        TwHttpRequestCenter.getInstance().doLogin(account, password, new HttpRequestCallBack() {

            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject reuslt_json = new JSONObject(result);
                        if (!reuslt_json.isNull("code")) {
                            String code = reuslt_json.getString("code");
                            if ("200".equals(code)) {
                                // "data" is read as a string and parsed a second time. getString
                                // throws JSONException if any of uid, uname, pwd, sessionid or
                                // type is missing; that exception is caught below and loginSuccess
                                // is then not called.
                                JSONObject data = new JSONObject(reuslt_json.getString("data"));
                                TwPlatform.getInstance().setLoginType(UtilCom.getInfo().getActivity(), "1");
                                TwLoginControl.getInstance().loginSuccess(context, data.getString("uid"),
                                        data.getString("uname"), data.getString("pwd"),
                                        data.getString("sessionid"), data.getString("type"));
                            } else {
                                if(!reuslt_json.isNull("message")){
                                    String message = reuslt_json.getString("message");
                                    ToastUtils.toastShow(mContext, message);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Synchronized, so concurrent callers cannot interleave the dismiss and the flag change. After
     * this call isContinue() reports false.
     */
    public synchronized void cancelDialog() {
        CommonFunctionUtils.cancelDialog(mDialog);
        isContinue = false;
    }

    /**
     * Does nothing when no uid is stored, which is the case before login. Otherwise it posts the
     * uid to UPGRADE_TIPS and reads data.tips, which is empty when absent because optString is
     * used. When isSdk is true the tips are kept in TwBaseInfo.bindTips for the SDK's own screens;
     * when false they go to the game through TwCallBack.onBindResult. Any parse failure, including
     * a null result, is swallowed and leaves the earlier bindTips value in place.
     */
    public void checkBindInfo(final boolean isSdk) {
        if (TextUtils.isEmpty(TwUserInfo.getInstance().getUid())) {
            return;
        }
        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        httpParamsCommon.createCommonParams();
        httpParamsCommon.addParam("uid",TwUserInfo.getInstance().getUid() );
        TwHttpRequestCenter.getInstance().doRequestCommon(httpParamsCommon, BaseService.UPGRADE_TIPS, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject = new JSONObject(jsonObject.getString("data"));
                    String tips = jsonObject.optString("tips");
                    if (isSdk) {
                        TwBaseInfo.bindTips = tips;
                    } else {
                        if (TwCallBack.getInstance() != null) {
                            TwCallBack.getInstance().onBindResult(tips);
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Runs the bind check only for the TW subject, and always in SDK mode, so the result lands in
     * TwBaseInfo.bindTips rather than in a game callback.
     */
    public void checkBindInfoForTw() {
        if (TwPlatform.getInstance().getSdkSubject().equals(TwPlatform.TW_SUBJECT)) {
            checkBindInfo(true);
        }
    }

    /**
     * Hands the given path to whatever app handles ACTION_VIEW for that URI. startActivity throws
     * ActivityNotFoundException when no app can handle it, and nothing here catches that.
     */
    public void checkUpdata(Activity act, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(apkPath));
        act.startActivity(intent);
    }


    /**
     * Sets the language to "" first, so the init request is built before the server's language is
     * known. The response then drives the rest of the init. On code "200" the data is parsed into
     * InitInfo, the language is reset to app_lang, update, token, float and domain settings are
     * applied, isAPPinit is set and onInitResult(true) is sent. A non-200 code, a missing code or
     * any thrown error reports onInitResult(false) instead, so the game hears about every outcome
     * through TwCallBack.
     */
    public void doInit(final Activity context) {
        UtilCom.setSystemLang(context, "");

        // createCommonParams fills the shared request fields; this request adds nothing else.
        HttpParamsCommon commomParams = new HttpParamsCommon();
        commomParams.createCommonParams();
        TwHttpRequestCenter.getInstance().doRequestCommon(commomParams, BaseService.INIT_URL, new HttpRequestCallBack() {

            @Override
            public void httpRequestCallBackListener(String result) {

                try {

                    JSONObject reuslt_json = new JSONObject(result);

                    if (!reuslt_json.isNull("code")) {
                        String code = reuslt_json.getString("code");
                        if ("200".equals(code)) {
                            // Converts the data JSON into InitInfo.DataBean through the
                            // reflection-based JsonUtility, replacing any earlier init data held
                            // by the singleton.
                            InitInfo.getInstance().data = (InitInfo.DataBean) JsonUtility.createStrongObjectFromJSON(
                                    ReflectionUtils.discoverType(InitInfo.DataBean.class), reuslt_json.getString("data"));
                            //设置系统语言
                            UtilCom.setSystemLang(context, InitInfo.getInstance().data.getApp_lang());

                            if (InitInfo.getInstance().data != null) {
                                // Opens the update dialog only when is_update is 1 and update_url
                                // is non-empty. For example, is_update 1 with an empty update_url
                                // shows nothing.
                                if (InitInfo.getInstance().data.getIs_update() == 1) {//判断  关闭 开启更新
                                    if (!TextUtils.isEmpty(InitInfo.getInstance().data.getUpdate_url())) {
                                        TwControlCenter.getInstance().enterAppUpdateCenter(context);
                                    }
                                }

                            }

                            if (!TextUtils.isEmpty(InitInfo.getInstance().data.getSessionid())) {
                                TwUserInfo.getInstance().setToken(InitInfo.getInstance().data.getSessionid());
                            }
                            if (!TextUtils.isEmpty(InitInfo.getInstance().data.getSessionid())) {
                                TwUserInfo.getInstance().setToken(InitInfo.getInstance().data.getSessionid());
                            }
                            // Copies both p_other values into static TwBaseInfo fields, where
                            // other SDK screens read them without going back to InitInfo.
                            TwBaseInfo.p_other = InitInfo.getInstance().data.getP_other();
                            TwBaseInfo.p_other_float = InitInfo.getInstance().data.getP_other_float();
                            // android_float "1" enables the floating view and any other non-empty
                            // value disables it. An empty value leaves isOpenFloatView as it was.
                            if (!TextUtils.isEmpty(InitInfo.getInstance().data.getAndroid_float())) {
                                if (InitInfo.getInstance().data.getAndroid_float().equals("1")) {
                                    TwPlatform.getInstance().isOpenFloatView = true;

                                } else {
                                    //关闭悬浮框
                                    TwPlatform.getInstance().isOpenFloatView = false;

                                }
                            }
                            // Persists the member domain list only when the server sent one, so an
                            // empty value keeps the previously stored domains.
                            if(!TextUtils.isEmpty(InitInfo.getInstance().data.getMember_dom_arr())){
                                TwSPUtils.putDomainInfo(context,InitInfo.getInstance().data.getMember_dom_arr());
                            }
                            // isAPPinit is set before the init event and the success callback, so
                            // code triggered by onInitResult(true) already sees the SDK as
                            // initialised.
                            TwPlatform.getInstance().isAPPinit = true;
                            // Reports "init_success" through eventTrack, which also decides
                            // whether this is the first time that event was sent from this
                            // install.
                            eventTrack(context, "init_success");
                            TwCallBack.getInstance().onInitResult(true);
                        } else {
                            // The failure callback goes out before the toast. getString throws if
                            // the response has no message, and that case ends in the JSONException
                            // handler below.
                            TwCallBack.getInstance().onInitResult(false);

                            String message = reuslt_json.getString("message");
                            ToastUtils.toastShow(context, message);
                            com.eltator.mobile.log.Log.i("doInit", " result= " + result);
                        }
                    } else {
                        // A response without a code is treated as a failure, with no toast.
                        TwCallBack.getInstance().onInitResult(false);
                    }


                } catch (JSONException e) {
                    // Parse errors and any other Throwable, such as a null data object, are both
                    // reported as a failed init.
                    TwCallBack.getInstance().onInitResult(false);
                    e.printStackTrace();
                } catch (Throwable e) {
                    TwCallBack.getInstance().onInitResult(false);
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Shares one pattern with the other dialog entry points. It looks up the tag "accountupgrade";
     * if a fragment is found it is shown, otherwise a new one is added without a container view
     * id. commitAllowingStateLoss lets the add go through even after the activity has saved its
     * state, at the cost of the add being lost if that state is later restored. A context that is
     * not an Activity fails the cast, which is caught and printed, so nothing opens.
     */
    public void enterAccountUpgrade(Context context) {
        try {
            FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
            android.app.Fragment f = fragmentManager.findFragmentByTag("accountupgrade");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (f != null) {
                fragmentTransaction.show(f);
            } else {

                TwAccountUpgradeDialog twAccountUpgradeDialog = new TwAccountUpgradeDialog();
                fragmentTransaction.add(twAccountUpgradeDialog, "accountupgrade");
                fragmentTransaction.commitAllowingStateLoss();

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup-or-add pattern under the tag "appupdate"; doInit calls this when the server asks
     * for an update.
     */
    public void enterAppUpdateCenter(Context context) {
        try {
            FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
            android.app.Fragment f = fragmentManager.findFragmentByTag("appupdate");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (f != null) {
                fragmentTransaction.show(f);
            } else {

                TwAppUpdateDialog twAppUpdateDialog = new TwAppUpdateDialog();
                fragmentTransaction.add(twAppUpdateDialog, "appupdate");
                fragmentTransaction.commitAllowingStateLoss();

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern under the tag "bindemail".
     */
    public void enterBindEmailCenter(Context context) {
        try {
            FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
            android.app.Fragment f = fragmentManager.findFragmentByTag("bindemail");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (f != null) {
                fragmentTransaction.show(f);
            } else {

                TwEmailConfirmDialog twEmailConfirmDialog = new TwEmailConfirmDialog();
                fragmentTransaction.add(twEmailConfirmDialog, "bindemail");
                fragmentTransaction.commitAllowingStateLoss();

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern under the tag "bindmobile".
     */
    public void enterBindMobileCenter(Context context) {
        try {
            FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
            android.app.Fragment f = fragmentManager.findFragmentByTag("bindmobile");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (f != null) {
                fragmentTransaction.show(f);
            } else {

                TwMobileConfirmDialog twMobileConfirmDialog = new TwMobileConfirmDialog();
                fragmentTransaction.add(twMobileConfirmDialog, "bindmobile");
                fragmentTransaction.commitAllowingStateLoss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern under the tag "changepsddialog".
     */
    public void enterChangePsdCenter(Context context) {
        try {
            FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
            android.app.Fragment f = fragmentManager.findFragmentByTag("changepsddialog");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (f != null) {
                fragmentTransaction.show(f);
            } else {

                TwChangePsdDia twChangePsdDia = new TwChangePsdDia();
                fragmentTransaction.add(twChangePsdDia, "changepsddialog");
                fragmentTransaction.commitAllowingStateLoss();

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern under the tag "chooserecharge".
     */
    public void enterChooseRechargeCenter(Context context) {
        try {
            FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
            android.app.Fragment f = fragmentManager.findFragmentByTag("chooserecharge");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (f != null) {
                fragmentTransaction.show(f);
            } else {

                TwChooseRechargeDialog twChooseRechargeDialog = new TwChooseRechargeDialog();
                fragmentTransaction.add(twChooseRechargeDialog, "chooserecharge");
                fragmentTransaction.commitAllowingStateLoss();

            }
        } catch (Throwable e) {
            // If the recharge chooser cannot be opened, the order status is set to GETORDER_END so
            // the order step is marked as ended rather than left in progress.
            TwPlatform.GETORDER_STATU = TwPlatform.GETORDER_END;
            e.printStackTrace();
        }
    }

    /**
     * Same pattern under the tag "forgetpwaccountDialog".
     */
    public void enterForgetPwAccountCenter(Context context) {
        try {
            FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
            android.app.Fragment f = fragmentManager.findFragmentByTag("forgetpwaccountDialog");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (f != null) {
                fragmentTransaction.show(f);
            } else {

                TwForgetpwAccountDialog twForgetpwAccountDialog = new TwForgetpwAccountDialog();
                fragmentTransaction.add(twForgetpwAccountDialog, "forgetpwaccountDialog");
                fragmentTransaction.commitAllowingStateLoss();

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The phone, email and username are passed under the keys "mobile", "email" and "uname", but
     * only to a newly created dialog; an existing one is shown with the arguments it was first
     * given.
     */
    public void enterForgetPwChooseCenter(Context context, String uname, String email, String phone) {
        try {
            FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
            android.app.Fragment f = fragmentManager.findFragmentByTag("forgetpwchooseDialog");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (f != null) {
                fragmentTransaction.show(f);
            } else {

                TwForgetpwchooseDialog twForgetpwchooseDialog = new TwForgetpwchooseDialog();
                Bundle bundle = new Bundle();
                bundle.putString("mobile", phone);
                bundle.putString("email", email);
                bundle.putString("uname", uname);
                twForgetpwchooseDialog.setArguments(bundle);
                fragmentTransaction.add(twForgetpwchooseDialog, "forgetpwchooseDialog");
                fragmentTransaction.commitAllowingStateLoss();

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's bundle is attached only to a new dialog under the tag "forgetpwcodeDialog"; an
     * existing dialog keeps its earlier arguments.
     */
    public void enterForgetPwcodeCenter(Context context, Bundle bundle) {
        try {
            FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
            android.app.Fragment f = fragmentManager.findFragmentByTag("forgetpwcodeDialog");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (f != null) {
                fragmentTransaction.show(f);
            } else {

                TwForgetpwcodeDialog twForgetpwcodeDialog = new TwForgetpwcodeDialog();
                fragmentTransaction.add(twForgetpwcodeDialog, "forgetpwcodeDialog");
                twForgetpwcodeDialog.setArguments(bundle);
                fragmentTransaction.commitAllowingStateLoss();

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A new chooser gets an empty bundle, so its getArguments() returns a bundle rather than null.
     */
    public void enterKFChooseCenter(Context context) {
        try {
            FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
            android.app.Fragment f = fragmentManager.findFragmentByTag("enterKFChooseCenter");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (f != null) {
                fragmentTransaction.show(f);
            } else {

                TwKFChooseDialog twKFChooseDialog = new TwKFChooseDialog();
                Bundle bundle = new Bundle();
                twKFChooseDialog.setArguments(bundle);
                fragmentTransaction.add(twKFChooseDialog, "enterKFChooseCenter");
                fragmentTransaction.commitAllowingStateLoss();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's bundle reaches only a newly created chat dialog under the tag
     * "enterKFDiaChatDialog".
     */
    public void enterKFDiaChatDialog(Context context, Bundle bundle) {
        try {
            FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
            android.app.Fragment f = fragmentManager.findFragmentByTag("enterKFDiaChatDialog");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (f != null) {
                fragmentTransaction.show(f);
            } else {

                TwKFDiaChatDialog twKFDiaChatDialog = new TwKFDiaChatDialog();
                twKFDiaChatDialog.setArguments(bundle);
                fragmentTransaction.add(twKFDiaChatDialog, "enterKFDiaChatDialog");
                fragmentTransaction.commitAllowingStateLoss();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's bundle reaches only a newly created email dialog under the tag
     * "enterKFEmailDialog".
     */
    public void enterKFEmailDialog(Context context, Bundle bundle) {
        try {
            FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
            android.app.Fragment f = fragmentManager.findFragmentByTag("enterKFEmailDialog");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (f != null) {
                fragmentTransaction.show(f);
            } else {

                TwKFEmailDialog twKFEmailDialog = new TwKFEmailDialog();
                twKFEmailDialog.setArguments(bundle);
                fragmentTransaction.add(twKFEmailDialog, "enterKFEmailDialog");
                fragmentTransaction.commitAllowingStateLoss();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's bundle reaches only a newly created dialog under the tag "TwKFOKDialog".
     */
    public void enterKFOKDialog(Context context, Bundle bundle) {
        try {
            FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
            android.app.Fragment f = fragmentManager.findFragmentByTag("TwKFOKDialog");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (f != null) {
                fragmentTransaction.show(f);
            } else {

                TwKFOKDialog twKFOKDialog = new TwKFOKDialog();
                twKFOKDialog.setArguments(bundle);
                fragmentTransaction.add(twKFOKDialog, "TwKFOKDialog");
                fragmentTransaction.commitAllowingStateLoss();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A new dialog under the tag "enterKFOnlineCICreate" gets an empty, non-null bundle.
     */
    public void enterKFOnlineCICreate(Context context) {
        try {
            FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
            android.app.Fragment f = fragmentManager.findFragmentByTag("enterKFOnlineCICreate");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (f != null) {
                fragmentTransaction.show(f);
            } else {

                TwKFOnlineCICreateDialog twKFOnlineCICreateDialog = new TwKFOnlineCICreateDialog();
                Bundle bundle = new Bundle();
                twKFOnlineCICreateDialog.setArguments(bundle);
                fragmentTransaction.add(twKFOnlineCICreateDialog, "enterKFOnlineCICreate");
                fragmentTransaction.commitAllowingStateLoss();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The context must be an Activity: the cast on the permission request path is outside the try
     * block, so another context type throws to the caller there.
     */
    public void enterKFOnlineCenter(Context context) {

        int checkSelfPermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Without read access to external storage, it requests read and write access and returns
        // without opening anything, so the caller has to call this method again once access is
        // granted.
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(((Activity) context), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 13);
            return;
        }

        try {
            FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
            android.app.Fragment f = fragmentManager.findFragmentByTag("enterKFOnlineCenter");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (f != null) {
                // For an existing dialog, the shared issue list is emptied and reloaded before the
                // dialog is shown again, so it does not display entries from the earlier visit.
                if (f instanceof TwKFOnlineCenterDialog) {
                    IssueListBean2.getInstance().setData(new ArrayList<>());
                    ((TwKFOnlineCenterDialog) f).getIssueList();
                }
                fragmentTransaction.show(f);
            } else {

                TwKFOnlineCenterDialog twKFOnlineCenterDialog = new TwKFOnlineCenterDialog();
                Bundle bundle = new Bundle();
                twKFOnlineCenterDialog.setArguments(bundle);
                fragmentTransaction.add(twKFOnlineCenterDialog, "enterKFOnlineCenter");
                fragmentTransaction.commitAllowingStateLoss();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's bundle reaches only a newly created rating dialog under the tag
     * "enterKFPingFenDialog".
     */
    public void enterKFPingFenDialog(Context context, Bundle bundle) {
        try {
            FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
            android.app.Fragment f = fragmentManager.findFragmentByTag("enterKFPingFenDialog");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (f != null) {
                fragmentTransaction.show(f);
            } else {

                TwKFPingFenDialog twKFPingFenDialog = new TwKFPingFenDialog();
                twKFPingFenDialog.setArguments(bundle);
                fragmentTransaction.add(twKFPingFenDialog, "enterKFPingFenDialog");
                fragmentTransaction.commitAllowingStateLoss();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's bundle reaches only a newly created dialog under the tag
     * "TwKFShowBitMapDialog".
     */
    public void enterKFShowBitMapDialog(Context context, Bundle bundle) {
        try {
            FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
            android.app.Fragment f = fragmentManager.findFragmentByTag("TwKFShowBitMapDialog");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (f != null) {
                fragmentTransaction.show(f);
            } else {

                TwKFShowBitMapDialog twKFShowBitMapDialog = new TwKFShowBitMapDialog();
                twKFShowBitMapDialog.setArguments(bundle);
                fragmentTransaction.add(twKFShowBitMapDialog, "TwKFShowBitMapDialog");
                fragmentTransaction.commitAllowingStateLoss();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's bundle reaches only a newly created dialog under the tag
     * "enterKFShowImageDialog".
     */
    public void enterKFShowImageDialog(Context context, Bundle bundle) {
        try {
            FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
            android.app.Fragment f = fragmentManager.findFragmentByTag("enterKFShowImageDialog");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (f != null) {
                fragmentTransaction.show(f);
            } else {

                TwKFShowImageDialog twKFShowImageDialog = new TwKFShowImageDialog();
                twKFShowImageDialog.setArguments(bundle);
                fragmentTransaction.add(twKFShowImageDialog, "enterKFShowImageDialog");
                fragmentTransaction.commitAllowingStateLoss();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's bundle reaches only a newly created dialog under the tag
     * "TwResetPasswordDialog".
     */
    public void enterResetPasswordCenter(Context context, Bundle bundle) {
        try {
            FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
            android.app.Fragment f = fragmentManager.findFragmentByTag("TwResetPasswordDialog");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (f != null) {
                fragmentTransaction.show(f);
            } else {

                TwResetPasswordDialog twResetPasswordDialog = new TwResetPasswordDialog();
                twResetPasswordDialog.setArguments(bundle);
                fragmentTransaction.add(twResetPasswordDialog, "TwResetPasswordDialog");
                fragmentTransaction.commitAllowingStateLoss();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports one event both to the server and to FirebaseControl. The "first" flag comes from the
     * stored value for this type: "1" means an earlier report succeeded, so first="0"; anything
     * else gives first="1". For example, on a fresh install "install" goes out with first="1", the
     * 200 reply stores "1", and the next call sends first="0". The stored value is read before the
     * request, so this call's bundle does not depend on the reply.
     */
    public void eventTrack(Context context,final String type){
        String isFirst = "1";
        String data = ImageUtils.getStringKeyForValue(context,type);
        if("1".equals(data)){
            isFirst = "0";
        }
        Log.v("tptwLog1111", "eventTrack type=" + type);

        // Sends event_type, first and the tracking id from AppsFlyerControl along with the common
        // parameters.
        HttpParamsCommon commomParams = new HttpParamsCommon();
        commomParams.createCommonParams();
        commomParams.addParam("event_type", type);
        commomParams.addParam("first", isFirst);
        commomParams.addParam("appsflyer_id", AppsFlyerControl.getInstance().getTrack_appsflyerId());
        TwHttpRequestCenter.getInstance().doRequestCommon(commomParams, BaseService.EVENT_TRACK_URL, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    JSONObject reuslt_json = new JSONObject(result);
                    if (!reuslt_json.isNull("code")) {
                        // The flag is stored only on a 200 reply; a failed request keeps the event
                        // counted as first for the next attempt.
                        if (reuslt_json.getString("code").equals("200")) {
                            setEventTrackData(type);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Purchase events stop after the server report and are not passed to FirebaseControl.
        if("purchase".equals(type)){
            return;
        }
        String deviceId = UtilCom.getOnlyDevice();
        Bundle bundle = new Bundle();
        // For "install" the bundle value is "session_start" when an install report has already
        // succeeded and "install" otherwise. Other types use their own name as both key and value.
        if("install".equals(type)){
            if("1".equals(data)){
                bundle.putString(type,"session_start");
            }else {
                bundle.putString(type,"install");
            }
        }else{
            bundle.putString(type,type);
        }
        bundle.putString("imei", deviceId);
        FirebaseControl.getInstance().setLogEvent(type,bundle);
    }

    /**
     * Requests a quick account. On code "200" it stores the returned uname and pwd as the visitor
     * account, merges them into the saved list, sets the login type from the response and
     * completes login with mContext. uname and pwd use optString and become "" when missing. uid,
     * sessionid and type use getString, so a missing one throws after the visitor prefs and list
     * are already written, and that exception is swallowed below. Non-200 codes toast the server
     * message.
     */
    public void fastRegister() {
        TwHttpRequestCenter.getInstance().doFastreg("0", new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject reuslt_json = new JSONObject(result);
                        if (!reuslt_json.isNull("code")) {
                            String code = reuslt_json.getString("code");
                            if ("200".equals(code)) {
                                JSONObject data = new JSONObject(reuslt_json.getString("data"));
                                String uname = data.optString("uname");
                                String pwd = data.optString("pwd");
                                LoginInfo loginInfo = new LoginInfo();
                                loginInfo.setU(uname);
                                loginInfo.setP(pwd);
                                ImageUtils.setSharePreferences(mContext, "eltator_visitor_account", uname);
                                ImageUtils.setSharePreferences(mContext, "eltator_visitor_password", pwd);
                                TwControlCenter.getInstance().updataLoginInfos(loginInfo);
                                TwPlatform.getInstance().setLoginType(UtilCom.getInfo().getActivity(), data.getString("type"));
                                TwLoginControl.getInstance().loginSuccess(mContext, data.getString("uid"), uname, pwd,
                                        data.getString("sessionid"), data.getString("type"));
                                // reg "1" in the response marks a newly created account; only then
                                // is a registration event sent, with an empty parameter map.
                                if ("1".equals(data.optString("reg"))) {
                                    HashMap eventTrackParms = new HashMap<>();
                                    FirebaseControl.getInstance().registerEvnet(eventTrackParms);//发送注册事件
                                }
                            } else {
                                String message = reuslt_json.getString("message");
                                ToastUtils.toastShow(mContext, message);
                            }
                        }
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Returns the stored "eltator_account" value, the same key isLogin checks.
     */
    public String getAccount(Context context) {
        return ImageUtils.getStringKeyForValue(context, "eltator_account");
    }

    /**
     * Reloads from storage whenever the cache is null or empty, so an empty list triggers a new
     * read on every call. The JSON is parsed as a List of LoginInfo through a Gson TypeToken; for
     * example, a stored array of two objects gives a list of size 2. When nothing is stored, or
     * the text parses to null, a new empty ArrayList is kept, so the result is never null.
     */
    public List<LoginInfo> getLoginInfos() {
        if (loginInfos == null || loginInfos.size() == 0) {
            String str = ImageUtils.readAccount();
            if (!TextUtils.isEmpty(str)) {
                loginInfos = new Gson().fromJson(str, new TypeToken<List<LoginInfo>>() {
                }.getType());
            }
        }
        if (loginInfos == null) {
            loginInfos = new ArrayList<>();
        }
        return loginInfos;
    }

    /**
     * Fixed version string, logged by inital.
     */
    public String getVersion() {
        return "1.0";
    }

    public void getXubao(String type) {

    }

    /**
     * Returns -4 when the info, its context, app id or app key is null, and 0 otherwise. On
     * success it copies the ids, SDK version, channel and context into static TwBaseInfo fields
     * and keeps info.getActivity() as mContext without checking it. It must run before anything
     * that reads UtilCom.getInfo(), such as toastNewWork, openGpShop or the login type update in
     * autoLogin.
     */
    public int inital(TwAppInfo info) {
        if (info == null || info.getCtx() == null || info.getAppId() == null || info.getAppKey() == null) {
            return -4;
        }
        UtilCom.setInfo(info);
        TwBaseInfo.gAppId = info.getAppId();
        TwBaseInfo.gAppKey = info.getAppKey();
        TwBaseInfo.gsdkVersion = info.getSdkVersion();
        TwBaseInfo.gAppChannel = info.getAppChannel();
        TwBaseInfo.gContext = info.getCtx();
        mContext = info.getActivity();

        com.eltator.mobile.log.Log.i(TAG, "sdk version:" + getVersion());
        return 0;
    }


    /**
     * Reads the stored boolean that logout sets to false.
     */
    public boolean isAutoLogin(Context context) {
        return ImageUtils.getStringKeyForBoolValue(context, "eltator_is_auto_login");
    }

    public boolean isContinue() {
        return isContinue;
    }

    /**
     * Any non-empty stored account counts as logged in; logout clears only the auto-login flag,
     * not this key.
     */
    public boolean isLogin(Context context) {
        String data = ImageUtils.getStringKeyForValue(context, "eltator_account");
        return !data.equals("");
    }

    public boolean isRestartSwitchAccount() {
        return TwBaseInfo.gIsRestartWhenSwitchAccount;
    }

    /**
     * Keeps the visitor credentials in sync. When a visitor account is stored and the given entry
     * has the same username, its password replaces the stored visitor password. With no stored
     * visitor account, or a null entry, nothing changes.
     */
    public void isVisitorAccountModify(LoginInfo loginInfo) {
        String oldAccount = ImageUtils.getStringKeyForValue(mContext, "eltator_visitor_account");
        if (TextUtils.isEmpty(oldAccount)) {
            return;
        }
        if (loginInfo != null && !TextUtils.isEmpty(oldAccount)) {
            if (loginInfo.getU().equals(oldAccount)) {
                ImageUtils.setSharePreferences(mContext, "eltator_visitor_account", loginInfo.getU());
                ImageUtils.setSharePreferences(mContext, "eltator_visitor_password", loginInfo.getP());
            }

        }
    }

    /**
     * The URI goes to any app that handles a view intent. The context should be an Activity, since
     * starting an activity from another context without FLAG_ACTIVITY_NEW_TASK may throw.
     */
    public void jumpSysBrowser(Context context, String uri) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(uri));
        context.startActivity(intent);
    }

    /**
     * Removes the floating view and the progress dialog before opening login, and remembers the
     * activity as mContext for the methods that use it later. The TW subject gets TwLoginDialog
     * and any other subject gets QhLoginDialog. Both use the tag "twLoginDialog", so whichever was
     * added first is the one shown again.
     */
    public void login(Activity context) {
        if (TwFloatView.getInstance() != null) {
            TwFloatView.getInstance().onDestroyFloatView();
        }

        mContext = context;
        CommonFunctionUtils.cancelDialog(mDialog);
        if (TwPlatform.TW_SUBJECT.equals(TwPlatform.getInstance().getSdkSubject())) {
            TwControlCenter.getInstance().showLogin(context);
        } else {
            TwControlCenter.getInstance().showQhLogin(context);
        }
    }

    /**
     * Only clears the auto-login flag and stores the listener; a null listener leaves the
     * previously registered one in place. The listener is not called here.
     */
    public void logout(Context context, EltaTorCallBackListener.OnCallbackListener onCallbackListener) {
        ImageUtils.setSharePreferences(context, "eltator_is_auto_login", false);
        if (onCallbackListener != null) {
            EltaTorCallBackListener.mLogoutListener = onCallbackListener;
        }
    }

    /**
     * Builds the store details URL from the package name of the activity held in UtilCom, not from
     * the activity argument, and opens it through that argument. An empty package name only logs;
     * any error, including no app to handle the URL, is swallowed.
     */
    public void openGpShop(Activity activity) {
        try {
            String url = "";
            String name = UtilCom.getPackageName(UtilCom.getInfo().getActivity());
            if (TextUtils.isEmpty(name)) {
                Log.e(TAG, "open name null");
            } else {
                url = "https://play.google.com/store/apps/details?id=" + name;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            }
        } catch (Throwable e) {

        }
    }


    /**
     * Same lookup-or-add pattern as the other dialogs, under the tag "register".
     */
    public void register(Context context) {
        try {
            FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
            android.app.Fragment f = fragmentManager.findFragmentByTag("register");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (f != null) {
                fragmentTransaction.show(f);
            } else {

                TwRegisterDialog twRegisterDialog = new TwRegisterDialog();
                fragmentTransaction.add(twRegisterDialog, "register");
                fragmentTransaction.commitAllowingStateLoss();

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes a dialog opened under the given tag. The transaction is committed only when a
     * fragment was found, and all errors are swallowed, so an unknown tag or a non-Activity
     * context does nothing.
     */
    public void removeFragment(Context context, String tag) {
        try {
            FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            android.app.Fragment f = fragmentManager.findFragmentByTag(tag);
            if (f != null) {
                fragmentTransaction.remove(f);
                fragmentTransaction.commitAllowingStateLoss();
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Acts only when showLoginSuccessTip has created a tip.
     */
    public void removeLoginSuccessTip() {
        if (twLoginSuccessTip != null)
            twLoginSuccessTip.removeTip();

    }

    /**
     * Needs mContext to be set by inital, login or setContext; otherwise the call fails on a null
     * activity.
     */
    public void requestFacebookGroup() {
        mContext.startActivity(new Intent(mContext, FacebookFragmentA.class));
    }

    public void setGameContext(Context mGameContext) {
        this.mGameContext = mGameContext;
    }


    public void setContext(Activity context) {
        mContext = context;
    }

    public void setContinue(boolean aContinue) {
        isContinue = aContinue;
    }

    /**
     * Keeps the caller's list itself as the cache, so later updates through this class change that
     * same list object, and persists it at once. A null list is written as JSON null, which
     * getLoginInfos later turns into an empty list.
     */
    public void setLoginInfos(List<LoginInfo> loginInfos) {
        this.loginInfos = loginInfos;
        ImageUtils.writeAccount(new Gson().toJson(this.loginInfos));
    }

    /**
     * A null listener leaves the stored one unchanged.
     */
    public void setOnExitPlatform(EltaTorCallBackListener.OnExitPlatformListener onExitPlatformListener) {
        if (onExitPlatformListener != null) {
            EltaTorCallBackListener.mExitPlatformListener = onExitPlatformListener;
        }
    }

    /**
     * A null listener leaves the stored one unchanged.
     */
    public void setRegisterListener(EltaTorCallBackListener.OnCallbackListener onRegisterListener) {
        if (onRegisterListener != null) {
            EltaTorCallBackListener.mRegisterListener = onRegisterListener;
        }
    }

    public void setRestartSwitchAccount(boolean isRestartWhenSwitchAccount) {
        TwBaseInfo.gIsRestartWhenSwitchAccount = isRestartWhenSwitchAccount;
    }

    /**
     * Maps the SDK's portrait and landscape constants to the ActivityInfo values; any other input
     * keeps SCREEN_ORIENTATION_SENSOR. The result is only stored in TwBaseInfo and does not rotate
     * the current activity.
     */
    public void setScreenOrientation(int screenOrientat) {

        int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        switch (screenOrientat) {
            case TwPlatform.SCREEN_ORIENTATION_PORTRAIT://竖屏
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case TwPlatform.SCREEN_ORIENTATION_LANDSCAPE://横屏
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
        }
        TwBaseInfo.screenOrientation = orientation;
    }

    /**
     * Cancels the previous dialog before storing the new one, so only one progress dialog is
     * tracked at a time. Passing null leaves none tracked.
     */
    public void setmDialog(Dialog mDialog) {
        CommonFunctionUtils.cancelDialog(this.mDialog);
        this.mDialog = mDialog;
    }

    /**
     * Uses mContext; the type is passed under "type" only when a new dialog is created, and an
     * existing "twbigtext" dialog is shown unchanged.
     */
    public void showBigTextCommon(String type) {
        try {
            FragmentManager fragmentManager = mContext.getFragmentManager();
            android.app.Fragment f = fragmentManager.findFragmentByTag("twbigtext");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (f != null) {
                fragmentTransaction.show(f);
            } else {

                TwBigTextDialog twBigTextDialog = new TwBigTextDialog();
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                twBigTextDialog.setArguments(bundle);
                fragmentTransaction.add(twBigTextDialog, "twbigtext");
                fragmentTransaction.commitAllowingStateLoss();

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors while showing, for example when the dialog's window is no longer valid, are logged
     * and not thrown.
     */
    public void showDialog() {
        try {
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
        } catch (Throwable e) {
            com.eltator.mobile.log.Log.i(TAG, "showDialog :Throwable" + e.toString());
        }
    }

    /**
     * Uses mContext; the same lookup-or-add pattern under the tag "twgiftCenterDialog".
     */
    public void showGiftCenter() {
        try {
            FragmentManager fragmentManager = mContext.getFragmentManager();
            android.app.Fragment f = fragmentManager.findFragmentByTag("twgiftCenterDialog");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (f != null) {
                fragmentTransaction.show(f);
            } else {

                TwGiftCenterDialog twGiftCenterDialog = new TwGiftCenterDialog();
                fragmentTransaction.add(twGiftCenterDialog, "twgiftCenterDialog");
                fragmentTransaction.commitAllowingStateLoss();

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the support chooser; the activity is passed on as the context.
     */
    public void showKF(Activity context) {
        TwControlCenter.getInstance().enterKFChooseCenter(context);
    }

    /**
     * Opens the TW login dialog under the tag "twLoginDialog", shared with showQhLogin.
     */
    public void showLogin(Activity context) {
        try {
            FragmentManager fragmentManager = context.getFragmentManager();

            android.app.Fragment f = fragmentManager.findFragmentByTag("twLoginDialog");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (f != null) {
                fragmentTransaction.show(f);
            } else {
                TwLoginDialog twLoginDialog = new TwLoginDialog();
                fragmentTransaction.add(twLoginDialog, "twLoginDialog");
                fragmentTransaction.commitAllowingStateLoss();

            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new tip on each call and drops the reference to the previous one, which
     * removeLoginSuccessTip can then no longer reach.
     */
    public void showLoginSuccessTip() {
        twLoginSuccessTip = new TWLoginSuccessTip(UtilCom.getInfo().getActivity());
    }

    /**
     * The title and content go only to a newly created notice; an existing "showNotice" dialog is
     * shown with the text it already has.
     */
    public void showNotice(Context context,String title,String content) {
        try {
            FragmentManager fragmentManager = ((Activity)context).getFragmentManager();

            android.app.Fragment f = fragmentManager.findFragmentByTag("showNotice");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (f != null) {
                fragmentTransaction.show(f);
            } else {
                TwNoticeDialog twNoticeDialog = new TwNoticeDialog();
                Bundle bundle = new Bundle();
                bundle.putString("title",title);
                bundle.putString("content", content);
                twNoticeDialog.setArguments(bundle);
                fragmentTransaction.add(twNoticeDialog, "showNotice");
                fragmentTransaction.commitAllowingStateLoss();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other entry points, the account and password bundle, under "account" and "pwd",
     * is also set on an existing dialog before it is shown again.
     */
    public void showPlatformLogin(Activity context, String account, String password) {
        try {
            FragmentManager fragmentManager = context.getFragmentManager();

            android.app.Fragment f = fragmentManager.findFragmentByTag("TwLoginPlatDialog");
            Bundle bundle = new Bundle();
            bundle.putString("account", account);
            bundle.putString("pwd", password);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (f != null) {
                f.setArguments(bundle);
                fragmentTransaction.show(f);
            } else {
                TwLoginPlatDialog twLoginPlatDialog = new TwLoginPlatDialog();
                twLoginPlatDialog.setArguments(bundle);
                fragmentTransaction.add(twLoginPlatDialog, "TwLoginPlatDialog");
                fragmentTransaction.commitAllowingStateLoss();

            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same tag as showLogin, so a TW login dialog already present under that tag is shown
     * instead of the Qh one.
     */
    public void showQhLogin(Activity context) {

        try {
            FragmentManager fragmentManager = context.getFragmentManager();

            android.app.Fragment f = fragmentManager.findFragmentByTag("twLoginDialog");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (f != null) {
                fragmentTransaction.show(f);
            } else {
                QhLoginDialog qhLoginDialog = new QhLoginDialog();
                fragmentTransaction.add(qhLoginDialog, "twLoginDialog");
                fragmentTransaction.commitAllowingStateLoss();

            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * No tag lookup and no try block: each call adds another dialog under "twShouquanDialog", and
     * any error reaches the caller.
     */
    public void showShouquan(Activity context) {
        TwShouquanDialog twShouquanDialog = new TwShouquanDialog();
        FragmentTransaction fragmentTransaction = context.getFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        twShouquanDialog.setArguments(bundle);
        fragmentTransaction.add(twShouquanDialog, "twShouquanDialog");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Same lookup-or-add pattern under the tag "twUserCenterDialog".
     */
    public void showUserCenter(Activity context) {
        try {
            FragmentManager fragmentManager = context.getFragmentManager();

            android.app.Fragment f = fragmentManager.findFragmentByTag("twUserCenterDialog");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (f != null) {
                fragmentTransaction.show(f);
            } else {
                TwUserCenterDialog twUserCenterDialog = new TwUserCenterDialog();
                fragmentTransaction.add(twUserCenterDialog, "twUserCenterDialog");
                fragmentTransaction.commitAllowingStateLoss();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for an empty URL or before doInit has loaded InitInfo data. Each call adds a
     * new web dialog under "twwebcommon" with the type fixed to "pay", and it uses mContext.
     */
    public void showWebCommon(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (InitInfo.getInstance().data == null) {
            return;
        }
        try {
            TwWebDialog twWebDialog = new TwWebDialog();
            FragmentTransaction fragmentTransaction = mContext.getFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("type", "pay");
            twWebDialog.setArguments(bundle);
            fragmentTransaction.add(twWebDialog, "twwebcommon");
            fragmentTransaction.commitAllowingStateLoss();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs the info from inital and an activity; without them it returns silently. The toast runs
     * on the UI thread, so this can be called from network threads. Code 400 shows the server's
     * message, or the generic network error text when that message is empty; every other code
     * shows the generic text. For example, (400, "") and (500, "x") both show the generic text,
     * while (400, "Bad input") shows "Bad input".
     */
    public void toastNewWork(final int error_code, final String msg) {
        if (UtilCom.getInfo() == null || UtilCom.getInfo().getActivity() == null) {
            return;
        }
        UtilCom.getInfo().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String netWorkError = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string",
                        "tw_net_error"));
                String message = "";
                if (error_code == 400) {
                    if (!TextUtils.isEmpty(msg)) {
                        message = msg;
                    } else {
                        message = netWorkError;
                    }
                    ToastUtils.toastShow(UtilCom.getInfo().getActivity(), message);
                } else {
                    ToastUtils.toastShow(UtilCom.getInfo().getActivity(), netWorkError);
                }
            }
        });

    }

    /**
     * Sends the uid, track_type "2", the tracking id, the advertising id and the Android id; the
     * reply is only logged. Appending "" turns a null uid or tracking id into the text "null"
     * rather than dropping the parameter.
     */
    public void upAdjustInfo(int user_id_init) {
        String google_id = GooglePlayControl.getInstance().getGAid();
        String androidId = UtilCom.getAndroidID(UtilCom.getInfo().getActivity());

        HttpParamsCommon commomParams = new HttpParamsCommon();
        commomParams.createCommonParams();
        commomParams.addParam("uid", TwUserInfo.getInstance().getUid() + "");
        commomParams.addParam("track_type", "2");
        commomParams.addParam("adid", AppsFlyerControl.getInstance().getTrack_appsflyerId() + "");
        commomParams.addParam("gps_adid", google_id);
        commomParams.addParam("android_id", androidId);
        TwHttpRequestCenter.getInstance().doRequestCommon(commomParams, BaseService.APPSFLYER_DATA_LOG, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                UtilCom.tptwLog("upAdjustInfo result=" + result);
            }
        });
    }

    /**
     * Numbers become strings by concatenation, for example serverID 3 becomes "3". The response is
     * ignored, so a failed upload goes unnoticed.
     */
    public void upDataToServer(int dataType, String roleLoginTime, String powerUpTime, int serverID, String serverName, String userid, String roleID, String roleName, int roleLevel, int vipLevel) {
        HttpParamsCommon params = new HttpParamsCommon();
        params.createCommonParams();
        params.addParam("dataType", "" + dataType);
        params.addParam("serverID", "" + serverID);
        params.addParam("serverName", serverName);
        params.addParam("userid", userid);
        params.addParam("roleID", roleID);
        params.addParam("roleName", roleName);
        params.addParam("roleLevel", "" + roleLevel);
        params.addParam("moneyNum", vipLevel + "");
        TwHttpRequestCenter.getInstance().doRequestCommon(params, BaseService.GAME_DATA_UPLOAD_URL, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {

            }
        });
    }

    /**
     * When an entry with the same username exists, its password is updated in place and its
     * position kept; every matching entry is updated because the loop does not break. Otherwise
     * the entry goes to the head. For example, [a, b] with b updated stays [a, b], while adding c
     * gives [c, a, b]. The list is persisted after either case.
     */
    public void updataLoginInfos(LoginInfo loginInfo) {
        if (getLoginInfos() != null) {
            if (loginInfos.size() > 0) {
                boolean isHas = false;
                for (int i = 0; i < loginInfos.size(); i++) {
                    if (loginInfos.get(i).getU().equals(loginInfo.getU())) {
                        isHas = true;
                        loginInfos.get(i).setP(loginInfo.getP());
                    }
                }
                if (!isHas) {
                    loginInfos.add(0, loginInfo);
                }
            } else {
                loginInfos.add(loginInfo);
            }
        }
        ImageUtils.writeAccount(new Gson().toJson(loginInfos));
    }

    /**
     * Renames the first entry whose username equals oldName and gives it the new password, keeping
     * its position. For example, oldName "a" with the new username "a2" turns [a, b] into [a2, b].
     * When no entry matches, it falls back to updataLoginInfos, which inserts or updates by the
     * new username and persists; the list is then written once more.
     */
    public void updataLoginInfosAccountAndPwd(String oldName, LoginInfo loginInfo) {
        if (getLoginInfos() != null) {
            boolean isHas = false;
            for (int i = 0; i < loginInfos.size(); i++) {
                if (loginInfos.get(i).getU().equals(oldName)) {
                    isHas = true;
                    loginInfos.get(i).setU(loginInfo.getU());
                    loginInfos.get(i).setP(loginInfo.getP());
                    break;
                }
            }
            if (!isHas) {
                updataLoginInfos(loginInfo);
            }
        }
        ImageUtils.writeAccount(new Gson().toJson(loginInfos));
    }

    /**
     * Runs the request on a new thread so it can be called from the UI thread. The timestamp in
     * seconds is taken when the Runnable is created, and sign is the MD5 of the app key followed
     * by that number; for example, key "k" with time 1000 signs "k1000". The params are routed to
     * PAY_STATUE and posted to COMMON_URL.
     */
    public void updateAcctountByUuid( final String username) {

        new Thread(new Runnable() {
            long time = System.currentTimeMillis() / 1000;

            @Override
            public void run() {
                String imei = UtilCom.getOnlyDevice();
                String sign = MD5.getMD5String(TwBaseInfo.gAppKey + time);
                HttpParamsCommon params = new HttpParamsCommon();
                params.createCommonParams();
                params.addParam("time", time + "");
                params.addParam("appid", TwBaseInfo.gAppId);
                params.addParam("imei", imei);
                params.addParam("os", "android");
                params.addParam("uuid", UtilCom.getOnlyDevice());
                params.addParam("sign", sign);
                params.addParam("uname", username);
                params.addRoute(BaseService.PAY_STATUE);
                TwHttpRequestCenter.getInstance().signErrorParams(params);


                TwHttpUtils.getInstance()
                        .post()
                        .url(BaseService.COMMON_URL)
                        .addMapParams(params.getParams())
                        .build()
                        .execute(new CommomCallBack() {
                            @Override
                            public void onFailure(int code, String msg) {
                                super.onFailure(code, msg);
                            }

                            @Override
                            public void onSignError(long serverTime) {
                                // On a sign error the whole call repeats on a new thread with a
                                // fresh timestamp, and it keeps repeating while the server reports
                                // sign errors.
                                updateAcctountByUuid(username);
                            }

                            @Override
                            public void onSucceed(String result, String topic, TwHttpRequest request) {
                                super.onSucceed(result, topic, request);
                                if(result!=null)
                                    Log.e("updateAcctountByUuid", result);
                            }
                        });
            }
        }).start();

    }

    /**
     * Appends the given order id, the text " orderid" and GooglePlay's current order id to the
     * common log text; for example, "A1" and "B2" add "A1 orderidB2". The reply is only logged,
     * and any error is swallowed.
     */
    public void uploadLog(String orderid) {
        try {
            String commomLogData = CommomUploadData.getCommomLogDataS();
            commomLogData += orderid + " orderid" + GooglePlay.getInstance().mOrderID;
            HttpParamsCommon commomParams = new HttpParamsCommon();
            commomParams.createCommonParams();
            commomParams.addParam("msg", commomLogData);
            TwHttpRequestCenter.getInstance().doRequestCommon(commomParams, BaseService.UPLOAD_LOG_URL, new HttpRequestCallBack() {
                @Override
                public void httpRequestCallBackListener(String result) {
                    com.eltator.mobile.log.Log.i("uploadLog", " result=" + result);
                }
            });
        } catch (Throwable e) {

        }


    }

    /**
     * Closes the floating view, creates a progress dialog from the named style and wait text, and
     * registers it through setmDialog, which cancels any earlier dialog. It then starts autoLogin
     * with from set to 1, and autoLogin shows this dialog.
     */
    public void userAutologin(final Activity context, final String account, final String password, final boolean isUpdateAccount) {

        if (TwFloatView.getInstance() != null) {
            TwFloatView.getInstance().onDestroyFloatView();
        }

        custProgressDialog = new CustProgressDialog(context, UtilCom.getIdByName("style", "tw_LoginDialog"),
                context.getString(UtilCom.getIdByName("string", "tw_progress_wait")));
        TwControlCenter.getInstance().setmDialog(custProgressDialog);
        TwControlCenter.getInstance().autoLogin(context, account, password, isUpdateAccount, 1);
    }


}
