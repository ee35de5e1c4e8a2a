/*
 * Front door of the SDK that a host game calls for initialization, login, account binding,
 * payment, data reporting and lifecycle hooks, passing most work to TwControlCenter, TwCallBack
 * and the Google, Facebook and Huawei helpers. It is a lazily created singleton whose public
 * static and instance fields are shared state across these flows. twInitSDK must run first: it
 * builds the app info, chooses the Google or Huawei path from getSdkSubject, and finally reaches
 * waitGaidInitSDK, which starts login control and server initialization. Login, bind and camera
 * flows set the static CTRL_TYPE before starting an external activity, and twOnActivityResult
 * reads it to route the returned intent to the matching handler.
 */
package com.eltator.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.eltator.mobile.activity.LoginGooglePlay;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.TwAppInfo;
import com.eltator.mobile.billing.GooglePlay;
import com.eltator.mobile.camearAndphoto.CamearPhotoControl;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.custom.NoServiceTipsDialog;
import com.eltator.mobile.floatView.TwFloatView;
import com.eltator.mobile.haiwai.AdvertisingIdClient;
import com.eltator.mobile.haiwai.FaceBookControl;
import com.eltator.mobile.haiwai.FaceBookGameRequestDialog;
import com.eltator.mobile.haiwai.FaceBookShareControl;
import com.eltator.mobile.haiwai.FirebaseControl;
import com.eltator.mobile.haiwai.GaidListener;
import com.eltator.mobile.haiwai.GooglePlayControl;
import com.eltator.mobile.haiwai.TwCallBack;
import com.eltator.mobile.huawei.HuaweiApiControl;
import com.eltator.mobile.huawei.OaidCallback;
import com.eltator.mobile.liuhai.NotchTools;
import com.eltator.mobile.liuhai.core.NotchProperty;
import com.eltator.mobile.liuhai.core.OnNotchCallBack;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.model.InitInfo;
import com.eltator.mobile.net.model.TwPayParams;
import com.eltator.mobile.net.model.TwUserExtraData;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.permission.PermissionApply;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.statistics.util.Util;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.IsFastClickUtils;
import com.eltator.mobile.utils.TwSPUtils;
import com.eltator.mobile.utils.UtilCom;

public class TwPlatform {

    public static final int SCREEN_CAPTURE = 99;

    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
    public static final int SCREEN_ORIENTATION_AUTO = 2;
    public static int sdkType = 1;
    public static int tongJiType = 1;

    /**
     * Single shared instance; it stays null until the first getInstance call creates it.
     */
    private static TwPlatform commplatform = null;
    private boolean isFaceBook = false;
    private Dialog mDialog = null;

    private String version = "this SDK version is V1.1.0";
    //华为和谷歌区分
    public static String TW_SUBJECT = "TW_SUBJECT";//google
    public static String QH_TW_SUBJECT = "QH_TW_SUBJECT";//google
    public static String QH_SUBJECT = "QH_SUBJECT";//google
    public static String TW_HUAWEI = "TW_HUAWEI";//标准版华为
    public static String QH_HUAWEI = "QH_HUAWEI";

    /**
     * Order-request state read and written by twPay; while it equals GETORDER_BEGIN, new payment
     * requests are refused.
     */
    public static int GETORDER_STATU;

    public static final int GETORDER_BEGIN = 3;
    public static final int GETORDER_END = 4;

    public static int PAY_STUTE = -2;

    public static final int PAY_BEGIN = 5;
    public static final int PAY_END = 6;
    /**
     * Records which external flow was started last, so twOnActivityResult knows where to forward
     * results; the CODE_*_REQUEST values are also stored here for camera and gallery flows.
     */
    public static int CTRL_TYPE = -1;//1:支付，-1：初始状态
    public static final int CTRL_PAY = 1;
    public static final int CTRL_LOGIN = 2;
    public static final int CTRL_HUAWEI_PAY = 3;
    public static final int CTRL_FACEBOOK = 10;
    public static final int CTRL_GOOGLELOGIN = 11;
    public static final int CTRL_FACEBOOK_GAMEREQUEST = 30;
    /**
     * Holds the most recent role and server data passed to twSubmitExtendData, replacing the
     * previous object each time.
     */
    public TwUserExtraData mExtraData = new TwUserExtraData();//数据上传
    public boolean isOpenFloatView = false;//是否开启浮窗
    private String TAG = "eltator";
    public boolean isAPPinit = false;//是否初始化
    public boolean isEventTrack = true;//是否初始化数据上报
    public static final int CODE_CAMERA_REQUEST = 21;//打开相机requestCode
    public static final int CODE_GALLERY_REQUEST = 22;//打开相册requestCode
    public static final int CODE_RESULT_REQUEST = 23;
    public int giftLevel = 1;
    public boolean isOpenAppsFLyer = true;

    /**
     * Counts automatic login attempts made through chooselogin; once it reaches 2, later calls
     * show the login chooser instead of logging in automatically.
     */
    public int iAutoLogincount = 0;//自动登录次数


    public boolean isHaveLiuHai = false;//默认没有

    public static final int REQ_CODE_LOGIN = 2001, //google登录request code
            CODE_HUAWEI_SIGIN = 31;						//HUAWEI_LOGIN登录
    private OaidCallback oaidCallback;

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * all callers share the fields above.
     */
    public static TwPlatform getInstance() {
        if (commplatform == null) {
            commplatform = new TwPlatform();
        }
        return commplatform;
    }

    /**
     * The only work here is to build the OAID callback that initOaid uses on the Huawei path for
     * Android Q and above.
     */
    private TwPlatform() {
        oaidCallback = new OaidCallback() {
            @Override
            public void onSuccuss(String oaid, boolean limitAdTrackingEnabled) {
                Log.d("oaid is " + oaid + " limitAdTrackingEnabled is " + limitAdTrackingEnabled);
                waitGaidInitSDK(UtilCom.getInfo().getActivity());
            }

            @Override
            public void onFail(String msg) {
                Log.d("oaid is get fail ,msg = " + msg);
                ToastUtils.toastShow(UtilCom.getInfo().getActivity(), "未安装华为服务");
            }
        };
    }


    /**
     * Runs the Huawei OAID lookup on a new background thread and leaves the result to
     * oaidCallback. Because of this, the callback's follow-up work runs on that thread and not on
     * the caller's.
     */
    private void initOaid(final Activity activity) {
        new Thread() {
            public void run() {
                HuaweiApiControl.getInstance().invokeOaidMethod(activity, oaidCallback);
            }
        }.start();
    }

    /**
     * 获取google或 第三方 subject
     */
    public String getSdkSubject() {

        // The switch compares against a fixed string, so the result never changes at run time;
        // with "qianhong" the matching case returns QH_SUBJECT. twInitSDK, twSubmitExtendData,
        // chooselogin and twOnActivityResult all branch on the value returned here.
        String subject = QH_SUBJECT;

        switch ("qianhong") {
            case "qh_tw":
                subject = QH_TW_SUBJECT;
                break;
            case "twdhc":
            case "eltator":
                subject = TW_SUBJECT;
                break;
            case "tw_huawei":
                subject = TW_HUAWEI;
                break;
            case "qh_huawei":
                subject = QH_HUAWEI;
                break;
            case "qianhong":
            case "qianhongh5":
                subject = QH_SUBJECT;
                break;
            default:
                subject = QH_SUBJECT;
                Log.d("flavor config default");
        }
        return subject;
    }

    /**
     * @param screenOrientation 0 竖屏，1 横屏，else自动判断
     */
    public void twSetScreenOrientation(int screenOrientation) {
        // 0 forces portrait, 1 forces landscape, and any other value leaves the orientation to be
        // chosen automatically, as the parameter doc says.
        TwControlCenter.getInstance().setScreenOrientation(screenOrientation);
    }

    public boolean twIsAutoLogin(Context context) {
        return TwControlCenter.getInstance().isAutoLogin(context);
    }

    public void twLogout(final Context context, EltaTorCallBackListener.OnCallbackListener listener){
        TwControlCenter.getInstance().logout(context, listener);
    }

    /**
     * This overload clears the login through TwCallBack and takes no listener; the Context
     * overload above goes through TwControlCenter instead.
     */
    public void twLogout(Activity activity) {
        android.util.Log.v("twplatform", "twLogout  ");
        TwCallBack.getInstance().logout(activity);
    }

    /**
     * 打开facebook分享
     *
     * @param activity
     * @param fbTitle
     * @param fbDesc
     * @param fbUrl
     */
    public void twFBsharelink(Activity activity, String fbTitle, String fbDesc, String fbUrl) {
        FaceBookShareControl.getInstance().sharelink(activity, fbTitle, fbDesc, fbUrl);
    }

    /**
     * face初始化登录
     *
     * @param activity
     */
    public void twInitFacebook(Activity activity) {
        FaceBookControl.getInstance().initFaceBook(activity);
    }


    /**
     * 初始化应用信息
     *
     * @param activity
     */
    public void initAppInfo(Activity activity) {
        // Collects the app id, app key, channel and SDK version from manifest metadata and
        // resources, then hands the result to TwControlCenter.inital; twInitSDK calls this before
        // anything else.
        TwAppInfo appInfo = new TwAppInfo();
        appInfo.setActivity(activity);
        appInfo.setCtx(activity);
        // The app id is stored as an integer in metadata, and concatenating it with an empty
        // string turns it into text, for example 1001 becomes "1001".
        String gameId = Util.getIntFromMateData(activity, "TPLAY_APP_ID") + "";
        appInfo.setAppId(gameId);
        String gameKey = Util.getStringFromMateData(activity, "TPLAY_APP_KEY") + "";
        appInfo.setAppKey(gameKey);
        String channel = Util.getStringFromMateData(activity, "TW_CHANNEL");
        // The channel is reduced to two values: "huawei" is kept, and every other value, including
        // an unrecognised one, becomes "google".
        if (channel.equals("huawei")) {
            channel = "huawei";
        } else {
            channel = "google";
        }
        appInfo.setAppChannel(channel);
        appInfo.setSdkVersion(Util.getString(activity, "sdk_version"));
        TwControlCenter.getInstance().inital(appInfo);
    }

    /**
     * 初始化登录
     *
     * @param activity
     */
    public void twInitSDK(final Activity activity, TwCallBack.TwCallBackListener mCallBackListener) {

        //通用初始化
        initAppInfo(activity);

        // The progress dialog appears only when the host activity is one of the three class names
        // that isShowForActivity checks.
        if (isShowForActivity(activity)) {
            showDialog(activity);
        }
        // Creating LoginGooglePlay stores the activity that Google sign-in will use later, and the
        // googleserviceFlag read just below belongs to that class.
        loginGooglePlay = new LoginGooglePlay(activity);//存放activity-google login
        //channe g华为只需要调用imei
        if (LoginGooglePlay.googleserviceFlag
                && !QH_HUAWEI.equals(getSdkSubject())
                && !TW_HUAWEI.equals(getSdkSubject())
                ) {
        } else {

            // The IMEI is recorded only when Google services are unavailable or the subject is one
            // of the Huawei values; with Google services and a non-Huawei subject, nothing is done
            // here.
            UtilCom.setIMEI(activity);
        }

        // The host listener has to be registered before any of the asynchronous init paths below
        // can report a result.
        TwCallBack.getInstance().setEltatorCallback(activity, mCallBackListener);//设置初始化回调
        UtilCom.setIsOpenBuglyLog(false);//关闭Bugly日志
        GooglePlay.getInstance().initGoogle(activity);//内购
        ImageUtils.setImageFilePath(activity);
        TwBaseInfo.paramOut();

        if (QH_HUAWEI.equals(getSdkSubject())
                || TW_HUAWEI.equals(getSdkSubject())
                ) {

            // On Android Q and above, initialization continues only from the OAID callback, so
            // this method returns early. On older versions waitGaidInitSDK is called directly
            // without an OAID.
            HuaweiApiControl.getInstance().invokeInit(activity);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                initOaid(activity);
                return;
            }

            waitGaidInitSDK(activity);
        } else {
            //google专属
            if (LoginGooglePlay.googleserviceFlag) {

                // If no advertising id is cached yet, it is fetched asynchronously and
                // initialization resumes in the listener. If one is already cached, initialization
                // continues right away.
                if (TextUtils.isEmpty(UtilCom.getGaid())) {

                    AdvertisingIdClient.doInitGoogleAdId(new GaidListener() {
                        @Override
                        public void getGaid(String gaid) {
                            waitGaidInitSDK(activity);
                        }
                    });
                } else {
                    waitGaidInitSDK(activity);
                }
            } else {
                // When Google services are missing, only TW_SUBJECT blocks the game through
                // forbidEnterGame; every other subject carries on without them.
                if (TW_SUBJECT.equals(getSdkSubject())) {
                    forbidEnterGame(activity);
                } else {
                    waitGaidInitSDK(activity);
                }
            }
        }

    }



    /**
     * Final shared step of every init path: it sets up login control, uploads the log, reports an
     * "install" event and starts the server-side doInit. A null activity skips all four calls,
     * which can happen when the OAID callback reads the activity from UtilCom.
     */
    public void waitGaidInitSDK(Activity activity) {

        if (activity != null) {

            TwLoginControl.getInstance().init(activity);
            //上传log
            TwControlCenter.getInstance().uploadLog("initGoogle");
            //新安装-初始化数据服务
            TwControlCenter.getInstance().eventTrack(activity, "install");
            TwControlCenter.getInstance().doInit(activity);
        }

    }


    /**
     * 共通数据上传
     *
     * @param mExtraData
     */
    public void twSubmitExtendData(TwUserExtraData mExtraData) {
        // The data is stored even when no user is logged in, but the saving and uploading below
        // run only when a uid exists.
        this.mExtraData = mExtraData;
        //判断是否有效登录，无效则直接返回
        if (!TextUtils.isEmpty(TwUserInfo.getInstance().getUid())) {


            Log.i(TAG, "dataType : " + mExtraData.getDataType());

            // Each role or server field is saved to shared preferences when present and removed
            // when absent, so stale values from an earlier role do not remain. A serverId of 0
            // counts as absent.
            if (mExtraData.getRoleId() != null) {
                TwSPUtils.put(TwBaseInfo.gContext.getApplicationContext(), "roleId", mExtraData.getRoleId());
            } else {
                TwSPUtils.remove(TwBaseInfo.gContext.getApplicationContext(), "roleId");
            }
            if (mExtraData.getRoleName() != null) {
                TwSPUtils.put(TwBaseInfo.gContext.getApplicationContext(), "roleName", mExtraData.getRoleName());
            } else {
                TwSPUtils.remove(TwBaseInfo.gContext.getApplicationContext(), "roleName");
            }
            if (mExtraData.getServerId() != 0) {
                TwSPUtils.put(TwBaseInfo.gContext.getApplicationContext(), "serverId", mExtraData.getServerId());
            } else {
                TwSPUtils.remove(TwBaseInfo.gContext.getApplicationContext(), "serverId");
            }
            if (mExtraData.getServerName() != null) {
                TwSPUtils.put(TwBaseInfo.gContext.getApplicationContext(), "serverName", mExtraData.getServerName());
            } else {
                TwSPUtils.remove(TwBaseInfo.gContext.getApplicationContext(), "serverName");
            }
            // The raw values are sent on to the server; the "1" argument is a fixed value passed
            // on every call.
            TwControlCenter.getInstance().upDataToServer(mExtraData.getDataType()
                    , TwBaseInfo.gAppId
                    , "1"
                    , mExtraData.getServerId()
                    , mExtraData.getServerName()
                    , TwUserInfo.getInstance().getUid()
                    , mExtraData.getRoleId()
                    , mExtraData.getRoleName()
                    , mExtraData.getRoleLevel()
                    , mExtraData.getMoneyNum());

            //根据类型上传对应的服务
            switch (mExtraData.getDataType()) {
                // For data type 3, pending Google in-app purchases are consumed, and on the Huawei
                // subjects purchases are also queried again through the activity held in UtilCom.
                case 3:

                    GooglePlay.getInstance().consumeAsyncInApp();
                    if (QH_HUAWEI.equals(getInstance().getSdkSubject())
                            || TW_HUAWEI.equals(getInstance().getSdkSubject())
                            ) {
                        HuaweiApiControl.getInstance().invokeQueryPurchases(UtilCom.getInfo().getActivity(), "");
                    }
                    break;
                default:
                    break;
            }


            // 对接firebase的SDK
            FirebaseControl.getInstance().setUserId(TwUserInfo.getInstance().getUid());
            FirebaseControl.getInstance().setUserProperty("roleid", mExtraData.getRoleId());
            FirebaseControl.getInstance().setUserProperty("rolename", mExtraData.getRoleName());
            FirebaseControl.getInstance().setUserProperty("rolelevel", mExtraData.getRoleLevel() + "");
        }
    }

    /**
     * 用户注册
     *
     * @param context
     */
    public void twRegister(final Context context) {

        TwControlCenter.getInstance().register(context);
    }


    public void checkBindInfo() {

        TwControlCenter.getInstance().checkBindInfo(false);
    }

    /**
     * 事件上报
     *
     * @param context
     */
    public void sdkEventTrack(final Activity context, String event) {

        TwControlCenter.getInstance().eventTrack(context, event);
    }

    public boolean isFaceBook() {
        return isFaceBook;
    }

    public void setFaceBook(boolean isFaceBook) {
        this.isFaceBook = isFaceBook;
    }

    public void onWindowFocusChanged(Activity context, boolean haveLiuHai) {

        setLiuHai(context, haveLiuHai);
    }

    /**
     * Records whether the screen has a notch and switches the activity to full-screen mode that
     * uses or skips the status-bar area; the notch callback only writes a log line.
     */
    public void setLiuHai(final Activity context, boolean haveLiuHai) {

        isHaveLiuHai = haveLiuHai;
        if (isHaveLiuHai) {

            //fullScreen可以在应用的setContentView执行前，activity的OnCreate方法中调用
            NotchTools.getFullScreenTools().fullScreenUseStatusForActivityOnCreate(
                    context, new
                            OnNotchCallBack() {
                                @Override
                                public void onNotchPropertyCallback(NotchProperty notchProperty) {
                                    android.util.Log.v(TAG, "iHave true onNotchPropertyCallback");
                                }
                            });
        } else {

            android.util.Log.v(TAG, "iHave false onNotchPropertyCallback");
            NotchTools.getFullScreenTools().fullScreenDontUseStatusForActivityOnCreate(context);
        }
    }

    /**
     * Compares the activity's fully qualified class name with three fixed names, so a subclass or
     * renamed activity gets no progress dialog.
     */
    private boolean isShowForActivity(Activity activity) {

        String name = activity.getClass().getName();

        if ("game.tplay.com.tw_oversea_sdk_dev.QHMainActivity".equals(name) || "game.tplay.com.tw_oversea_sdk_dev.TWMainActivity".equals(name) || "game.tplay.com.tw_oversea_sdk_dev.QHWebMainActivity".equals(name)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * dialog加载
     */
    public void showDialog(Activity activity) {

        // The style and text are found by resource name at run time through UtilCom.getIdByName.
        // The dialog is handed to TwControlCenter, which keeps it and shows it.
        CustProgressDialog mDialog = new CustProgressDialog(activity,
                UtilCom.getIdByName("style", "tw_LoginDialog"), activity.getString(UtilCom.getIdByName("string", "tw_progress_wait")), true);
        TwControlCenter.getInstance().setmDialog(mDialog);
        TwControlCenter.getInstance().showDialog();
    }

    /**
     * 切换账号
     *
     * @param activity
     */
    public void switchAccount(final Activity activity) {
        // Calls that come within 300 ms of the previous one are dropped. Before init completes,
        // the code either blocks the game when Google services are missing or shows a tip and
        // starts init again.
        if (IsFastClickUtils.isFastClick(300)) {
            android.util.Log.e(TAG, "多次点击，返回...................");
            return;
        } else {
            if (TwPlatform.getInstance().isAPPinit) {//如果已经初始化完成

                TwCallBack.getInstance().onSwitchAccountResult(activity);

            } else {
                if (!LoginGooglePlay.googleserviceFlag) {
                    forbidEnterGame(activity);
                } else {
                    ToastUtils.toastShow(activity, activity.getString(UtilCom.getIdByName(activity, "string", "tw_init_tip")));
                    TwControlCenter.getInstance().doInit(activity);
                }
            }
        }
    }

    /**
     * 游戏登陆
     *
     * @param activity
     */
    public void gameLogin(Activity activity) {

        // Saved account and password lead to an automatic login; if either is empty, a quick
        // registration starts instead.
        String account = ImageUtils.getStringKeyForValue(activity, "eltator_account");
        String pwd = ImageUtils.getStringKeyForValue(activity, "eltator_password");
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
            TwControlCenter.getInstance().userAutologin(activity, account, pwd, true);
        } else {
            TwControlCenter.getInstance().fastRegister();
        }
    }


    LoginGooglePlay loginGooglePlay;


    /**
     * google登录
     *
     * @param isAutoLogin
     */
    public void googlelogin(boolean isAutoLogin) {


        // CTRL_TYPE is set before sign-in starts so that twOnActivityResult sends the returned
        // intent to the Google handler.
        CTRL_TYPE = CTRL_GOOGLELOGIN;
        // Any open floating window is removed before the login UI appears.
        if (TwFloatView.getInstance() != null) {
            TwFloatView.getInstance().onDestroyFloatView();
        }

        if (isAutoLogin) {

            String uid = ImageUtils.getStringKeyForValue(UtilCom.getInfo().getActivity(), "eltator_google_uid");
            String token = ImageUtils.getStringKeyForValue(UtilCom.getInfo().getActivity(), "eltator_google_token");

            // Automatic login needs both a stored uid and a stored token. If either is empty, the
            // code falls through to the interactive Google sign-in below.
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {

                GooglePlayControl.getInstance().autoLogin(uid, token);
                return;
            }
        }
        LoginGooglePlay.getInstent().login();
    }

    public void showTwChooseLoginDialog(Activity activity) {

        if (activity == null){
            return;
        }
        // A null activity is ignored; otherwise the call goes to twLogin, which also checks that
        // the network is available.
        getInstance().twLogin(activity);
    }

    /**
     * 进入社区或者论坛
     */
    public void showFacebookSocial() {

        // Nothing happens until init data has arrived and its share URL is non-empty; the page
        // that opens comes from the fb_url field.
        if (InitInfo.getInstance().data != null && !TextUtils.isEmpty(InitInfo.getInstance().data.getFb_share_url())) {

            TwControlCenter.getInstance().showWebCommon(InitInfo.getInstance().data.getFb_url());
        }
    }

    /**
     * 进入gpshop
     */
    public void fhwf_openGpShop(Activity activity) {
        TwControlCenter.getInstance().openGpShop(activity);
    }

    /**
     * 需要调用的接口
     */
    public void twOnStop() {
    }

    /**
     * 需要调用的接口
     */
    public void twOnPause(Activity activity) {


    }

    /**
     * 需要调用的接口
     */


    public void twOnResume(final Activity activity) {

        // The refresh is skipped when a login error flag is set. Otherwise, 3000 ms after resume,
        // user info is requested again if credentials are stored. new Handler() uses the calling
        // thread's looper, so this must be called on a thread that has one, such as the main
        // thread.
        if (TwBaseInfo.isLoginError)
            return;
        new Handler().postDelayed(new Runnable() {

            public void run() {
                String account = ImageUtils.getStringKeyForValue(activity, "eltator_account");
                String password = ImageUtils.getStringKeyForValue(activity, "eltator_password");
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                    TwHttpRequestCenter.getInstance().requestUserInfo(activity);
                }
            }
        }, 3 * 1000);
    }

    /**
     * 需要调用的接口
     */
    public void twOnRestart() {
    }

    /**
     * 需要调用的接口
     */
    public void twOnDestroy(Activity activity) {
        // Clearing isAPPinit means a later chooselogin or switchAccount call sees the SDK as not
        // initialized and runs doInit again.
        TwFloatView.getInstance().onDestroyFloatView();
        GooglePlay.getInstance().onDestroy(activity);
        TwPlatform.getInstance().isAPPinit = false;
    }

    /**
     * 需要调用的接口
     */
    public void twOnConfigurationChanged(Configuration newConfig) {

    }

    /**
     * 需要调用的接口
     */
    public void twOnSaveInstanceState(Bundle outState) {
    }

    /**
     * 需要调用的接口
     */
    public void twOnNewIntent(Intent intent) {
    }

    /**
     * 打印SDK版本
     */
    public void twPrintVersion() {
        Log.i("version", version);
    }

    /**
     * 显示客服中心
     * KF:	   客服中心
     */
    public void showCustomerService(final Activity context) {

        // Repeat taps within 300 ms are ignored, and the customer service page opens on the UI
        // thread only for a logged-in user; otherwise a "please log in" toast is shown.
        if (IsFastClickUtils.isFastClick(300)) {
            android.util.Log.e(TAG, "多次点击，返回...................");
            return;
        }

        if (context == null) {
            android.util.Log.e(TAG, "context. null");
            return;
        }

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!TextUtils.isEmpty(TwUserInfo.getInstance().getUid())) {
                    TwControlCenter.getInstance().showKF(context);
                } else {
                    ToastUtils.toastShow(context, context.getString(UtilCom.getIdByName(context, "string", "tw_please_login")));
                }
            }
        });
    }

    /**
     * 礼包中心
     *
     */
    public void showGiftCenter() {
        TwControlCenter.getInstance().showGiftCenter();
    }

    /**
     * 显示个人中心
     */
    public void showUserCenter(final Activity context) {
        // Uses the same guards as showCustomerService: a 300 ms tap filter, a null check, then the
        // UI thread, where a non-empty uid is required.
        if (IsFastClickUtils.isFastClick(300)) {
            android.util.Log.e(TAG, "多次点击，返回...................");
            return;
        }
        if (context == null) {
            android.util.Log.e(TAG, "context. null");
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(TwUserInfo.getInstance().getUid())) {

                    TwControlCenter.getInstance().showUserCenter(context);

                } else {
                    ToastUtils.toastShow(context, context.getString(UtilCom.getIdByName(context, "string", "tw_please_login")));
                }
            }
        });
    }

    /**
     * 打开浮窗
     */
    public void startFloatViewService(Activity context) {
        final Activity mContext = context;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwFloatView.getInstance().startFloatView(mContext);
            }
        });
    }

    public void showFacebookGroup() {
        TwControlCenter.getInstance().requestFacebookGroup();
    }

    public void showPlatAccount(Activity activity) {

        String userName = TwUserInfo.getInstance().getUserName();
        // An account counts as already bound when its user name is the prefix plus the uid; for
        // uid 123, "google123" means Google and "fb123" means Facebook. In either case a toast is
        // shown and the upgrade page does not open.
        if (("google" + TwUserInfo.getInstance().getUid()).equals(userName)) {

            ToastUtils.toastShow(activity, "该账号已绑定google");
            return;
        }
        if (("fb" + TwUserInfo.getInstance().getUid()).equals(userName)) {

            ToastUtils.toastShow(activity, "该账号已绑定facebook");
            return;
        }
        TwControlCenter.getInstance().enterAccountUpgrade(activity);
    }

    public void bindFaceBook(Activity activity) {


        String userName = TwUserInfo.getInstance().getUserName();
        if (("google" + TwUserInfo.getInstance().getUid()).equals(userName)) {

            ToastUtils.toastShow(activity, "该账号已绑定google");
            return;
        }
        if (("fb" + TwUserInfo.getInstance().getUid()).equals(userName)) {

            ToastUtils.toastShow(activity, "该账号已绑定facebook");
            return;
        }

        // Before a Facebook login starts, the old Facebook session is logged out and the login
        // dialog fragment removed. createAccount is set to "0" here, while automatic login in
        // chooselogin sets it to "1".
        FaceBookControl.getInstance().facebookLogout();
        TwControlCenter.getInstance().removeFragment(activity, "twLoginDialog");
        TwBaseInfo.createAccount = "0";

        FaceBookControl.getInstance().loginFacebook(false);

        sdkEventTrack(UtilCom.getInfo().getActivity(), "button_fb");
    }

    public void bindGoogle(Activity activity) {


        String userName = TwUserInfo.getInstance().getUserName();
        if (("google" + TwUserInfo.getInstance().getUid()).equals(userName)) {

            ToastUtils.toastShow(activity, "该账号已绑定google");
            return;
        }
        if (("fb" + TwUserInfo.getInstance().getUid()).equals(userName)) {

            ToastUtils.toastShow(activity, "该账号已绑定facebook");
            return;
        }
        // Sign-out failures are only printed so that binding can go on; resetting loginCount lets
        // the Google login below start from zero.
        try {
            LoginGooglePlay.signOut();
            GooglePlayControl.getInstance().loginCount = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        TwControlCenter.getInstance().removeFragment(activity, "twLoginDialog");
        TwBaseInfo.createAccount = "0";
        TwPlatform.getInstance().googlelogin(false);
        sdkEventTrack(UtilCom.getInfo().getActivity(), "button_gg");

    }

    /**
     * 设置登录默认展示
     *
     * @param loginType
     */
    public void setLoginType(final Activity activity, String loginType) {

        // Stores the login type that chooselogin reads back as "eltator_type": "1" and "2" for
        // game accounts, "3" for Facebook, "4" for Google.
        ImageUtils.setSharePreferences(activity, "eltator_type", loginType);
    }

    /**
     * 设置礼包类型
     *
     * @param loginType
     */
    public void setLijihaopingType(final Activity activity, String loginType) {
        ImageUtils.setSharePreferences(activity, "share_liji_haoping", loginType);
    }

    public void chooselogin(final Activity activity, boolean isAutoLogin) {

        // The 300 ms tap filter returns early only for automatic login; manual calls go through
        // even when taps are close together.
        if (IsFastClickUtils.isFastClick(300) && isAutoLogin) {
            android.util.Log.e(TAG, "多次点击，返回...................");
            return;
        }

        if (TwPlatform.getInstance().isAPPinit) {//如果已经初始化完成

            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity is saved into UtilCom's info and TwControlCenter so that
                        // later login callbacks, which read it from there, use this activity.
                        UtilCom.getInfo().setActivity(activity);
                        UtilCom.getInfo().setCtx(activity);
                        TwControlCenter.getInstance().setContext(activity);
                        // If a required permission is missing, the permission request starts and
                        // login stops here; the caller has to call again after permissions are
                        // granted.
                        if (!PermissionApply.getInstance().checkSDkMustP(activity)) {
                            PermissionApply.getInstance().checkAll(activity);
                            return;
                        }

                        if (UtilCom.getInfo() != null) {
                            TwControlCenter.getInstance().eventTrack(activity, "page_plat_success");

                            if (Util.isFastDoubleClick(activity)) {
                                return;
                            }

                            if (!CommonFunctionUtils.isNetWorkAvailable(activity)) {
                                return;
                            }

                            if (!TW_SUBJECT.equals(TwPlatform.getInstance().getSdkSubject())) {
                                //清除登录状态
                                clearLoginStatus(activity);
                            }


                            // Worked example: on the first call the count goes from 0 to 1 and an
                            // automatic login is tried, and the second call takes it to 2. From
                            // the third call on, the login chooser is shown even when isAutoLogin
                            // is true.
                            if (isAutoLogin && iAutoLogincount < 2) {

                                iAutoLogincount++;
                                String type = ImageUtils.getStringKeyForValue(activity, "eltator_type");//1,2游戏登录，3faceboook，4google

                                if (type.equals("1") || type.equals("2")) {

                                    String account = TwControlCenter.getInstance().getAccount(activity);

                                    String password = ImageUtils.getStringKeyForValue(activity, "eltator_password");
                                    try {
                                        // An automatic game-account login needs both a saved
                                        // account and a saved password; if either is missing, the
                                        // chooser is shown.
                                        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                                            TwControlCenter.getInstance().userAutologin(activity, account, password, true);
                                            return;
                                        }
                                        showTwChooseLoginDialog(activity);

                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }

                                } else if (type.equals("3")) {

                                    TwBaseInfo.createAccount = "1";
                                    FaceBookControl.getInstance().loginFacebook(false);

                                } else if (type.equals("4")) {

                                    GooglePlayControl.getInstance().loginCount = 0;
                                    TwBaseInfo.createAccount = "1";
                                    TwPlatform.getInstance().googlelogin(false);
                                } else {

                                    showTwChooseLoginDialog(UtilCom.getInfo().getActivity());
                                }
                            } else {

                                showTwChooseLoginDialog(UtilCom.getInfo().getActivity());
                            }
                        }
                    }
                });
            } else {
                Log.i(TAG, "chooselogin content null");
            }
        } else {
            // Before init completes, the code either blocks the game when Google services are
            // missing or shows an init tip and runs doInit, and this login request is not retried.
            if (!LoginGooglePlay.googleserviceFlag) {
                forbidEnterGame(activity);
            } else {
                ToastUtils.toastShow(activity, activity.getString(UtilCom.getIdByName(activity, "string", "tw_init_tip")));
                TwControlCenter.getInstance().doInit(activity);
            }
        }
    }

    /**
     * Shows a dialog whose button dismisses it, finishes the activity and ends the process, so the
     * game cannot continue past this point.
     */
    public void forbidEnterGame(final Activity activity) {

        final NoServiceTipsDialog dialog = NoServiceTipsDialog.getInstance(activity);
        dialog.setListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //退出游戏
                activity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        dialog.show();
    }

    public void twLogin(Activity activity) {

        // When there is no network the call returns without any feedback. The login UI itself
        // comes from TwCallBack.eltatorLogin.
        if (!CommonFunctionUtils.isNetWorkAvailable(activity)) {
            return;
        }

        if (activity == null) {
            android.util.Log.e(TAG, "activity. null");
            return;
        }

        TwCallBack.getInstance().eltatorLogin(activity);
    }

    public void twEnterForgetPwdCenter(Context context){

        TwControlCenter.getInstance().enterForgetPwAccountCenter(context);
    }

    public void clearLoginStatus(Activity activity) {

        TwCallBack.getInstance().clearLoginStatus(activity);
    }

    public void twPay(final Activity activity, TwPayParams payParams) {

        // Payment taps within 1000 ms are rejected with a toast before any other check runs.
        if (IsFastClickUtils.isFastClick(1000)) {
            ToastUtils.toastShow(activity, activity.getString(UtilCom.getIdByName(activity, "string", "tw_donot_order")));
            return;
        }

        if (!TextUtils.isEmpty(TwUserInfo.getInstance().getUid())) {
            // The user name, game id and platform are filled into the caller's payParams object
            // before it is passed on.
            payParams.setUserName(TwUserInfo.getInstance().getUserName());
            payParams.setGameId(TwBaseInfo.gAppId);
            payParams.setPlat("Android");
            // The first request sets the state to GETORDER_BEGIN and starts payment. Any later
            // request while that state holds is refused with a toast and result code -62, which is
            // also sent when no user is logged in.
            if (GETORDER_STATU != GETORDER_BEGIN) {

                GETORDER_STATU = GETORDER_BEGIN;
                TwCallBack.getInstance().doPay(activity, payParams);
            } else {

                ToastUtils.toastShow(activity, activity.getString(UtilCom.getIdByName(activity, "string", "tw_donot_order")));
                TwCallBack.getInstance().getCallBackListener().onPayResult(-62);
            }
            android.util.Log.i("eltator", "productId  :  " + payParams.getProductId() + " roleId :" + payParams.getRoleId() + " roleName : " + payParams.getRoleName());
        } else {

            ToastUtils.toastShow(activity, activity.getString(UtilCom.getIdByName(activity, "string", "tw_please_login")));
            TwCallBack.getInstance().getCallBackListener().onPayResult(-62);
        }
    }

    public void twOnActivityResult(final int requestCode, final int resultCode, Intent data) {

        Log.i("eltator", "twOnActivityResult");
        Log.i("eltator", "CTRL_TYPE : " + CTRL_TYPE);
        // Results are ignored while CTRL_TYPE is CTRL_PAY. Otherwise the first matching branch
        // wins, and the Huawei handler is reached only when no earlier CTRL_TYPE case matches.
        if (CTRL_TYPE != CTRL_PAY) {

            // A result is treated as Google sign-in either when CTRL_TYPE says so or when the
            // request code equals RC_SIGN_IN, whatever CTRL_TYPE holds.
            if (CTRL_TYPE == CTRL_GOOGLELOGIN || requestCode == LoginGooglePlay.RC_SIGN_IN
                    ) {

                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                GooglePlayControl.getInstance().handleSignInResult(result);
            } else if (CTRL_TYPE == CTRL_FACEBOOK) {
                FaceBookControl.getInstance().setFacebookCallBack(requestCode, resultCode, data);
            } else if (CTRL_TYPE == CODE_CAMERA_REQUEST ||
                    CTRL_TYPE == CODE_GALLERY_REQUEST ||
                    CTRL_TYPE == CODE_RESULT_REQUEST) {
                CamearPhotoControl.getInstance().onActivityResult(requestCode, resultCode, data);
            } else if (CTRL_TYPE == CTRL_FACEBOOK_GAMEREQUEST) {//facebook 消息机制
                // Forwarding happens only after the game-request dialog has created its callback
                // manager; otherwise the result is dropped.
                if (FaceBookGameRequestDialog.getInstance().callbackManager != null) {
                    FaceBookGameRequestDialog.getInstance().callbackManager.onActivityResult(requestCode, resultCode, data);
                }
            } else if (QH_HUAWEI.equals(getInstance().getSdkSubject())
                    || TW_HUAWEI.equals(getInstance().getSdkSubject())
                    ) {
                HuaweiApiControl.getInstance().invokeOnActivityResult(UtilCom.getInfo().getActivity(), requestCode, resultCode, data);
            }
        }
    }
}
