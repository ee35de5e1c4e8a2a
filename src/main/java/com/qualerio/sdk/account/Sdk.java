/*
 * Connects the script side of the game to the TwPlatform account and payment SDK. onCreate stores
 * the activity in a static field and calls onInitSdk. onInitSdk checks permissions and then starts
 * the platform with a listener. That listener turns login, logout and switch-account events into
 * CommonTask calls and turns payment results into toasts. Script-facing methods such as login,
 * pay, notifyEnterGame and appFlyer take JSON strings, read fixed keys and post the SDK call onto
 * the UI thread. Lifecycle methods forward to TwPlatform with the stored activity, so onCreate
 * must run before any other method here.
 */
package com.qualerio.sdk.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppsFlyerProperties;
import com.qualerio.AppActivity;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.haiwai.AppsFlyerControl;
import com.eltator.mobile.haiwai.FirebaseControl;
import com.eltator.mobile.haiwai.TwCallBack;
import com.eltator.mobile.net.model.TwFireBaseData;
import com.eltator.mobile.net.model.TwPayParams;
import com.eltator.mobile.net.model.TwUserExtraData;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.permission.PermissionApply;
import com.eltator.mobile.permission.PermissionCallBack;
import com.eltator.mobile.utils.RechargeType;
import com.eltator.mobile.utils.UtilCom;

import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class Sdk {
    private static final String TAG = "QH_EN Sdk";

    // 基本信息
    private static Activity activity = null;

    private static final String spid = "";  // 渠道id
    private static final String p5gwUrl = "http://cls.gameserver.example";   // sdk登录服务器
    private static final boolean isSdkPay = true;   // 是否sdk支付

    // 退出游戏时的扩展功能
    private static final boolean isCustomQuit = false;    // 是否自定义退出游戏
    // 游戏内调用相关
    private static final boolean isNotifyEnterGame = false;   // 是否需要sdk通知选服和角色事件
    private static final boolean isNotifyCreateRole = false;   // 是否需要sdk通知创建角色事件

    // 渠道信息返回
    public static String getInfo() {
        // Reports the constant channel settings to the script side, for example
        // {"spid":"","isSdkPay":true,"isCustomQuit":false,...}. It returns null only if a
        // JSONException is thrown.
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("spid", spid);
            jobj.put("p5gwUrl", p5gwUrl);
            jobj.put("isSdkPay", isSdkPay);
            jobj.put("isCustomQuit", isCustomQuit);
            jobj.put("isNotifyEnterGame", isNotifyEnterGame);
            jobj.put("isNotifyCreateRole", isNotifyCreateRole);

            return jobj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    // 获取包名
    public static String getPackName() {
        // Dereferences the static activity, so this throws NullPointerException if called before
        // onCreate.
        String pk = activity.getPackageName();
        Log.i(TAG, "包名" + " " + pk);
        return pk;
    }

    // 获取时区偏移
    public static int getTimeRawOffset() {
        // Offset from UTC in milliseconds, ignoring daylight saving. For a UTC+8 zone it returns 8
        // * 3600 * 1000 = 28800000.
        return TimeZone.getDefault().getRawOffset();
    }

    // 获取时区
    public static String getTimeZone() {
        Log.i(TAG, "系统默认时区 ： =" + TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        Log.i(TAG, "系统默认时区 ： =" + TimeZone.getDefault().getID());
        Log.i(TAG, "系统默认时区 ： =" + TimeZone.getDefault().getRawOffset());
        // Passing false asks for the standard-time short name even when daylight saving is in
        // effect.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    // 生命周期相关
    public static void onCreate(AppActivity appActivity, Bundle savedInstanceState) {
        // Must be assigned before onInitSdk, because every TwPlatform call below receives this
        // field.
        activity = appActivity;
        Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Sdk.java : onCreate >>");
        Sdk.onInitSdk();
    }

    /**
     * Can run more than once, because login calls it again whenever the platform is not yet
     * initialized. The isAPPinit check inside the permission callback decides whether twInitSDK
     * actually runs.
     */
    public static void onInitSdk() {
        // Called only for its log line; the returned name is discarded.
        getPackName();
        Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>  Sdk.java : call onInitSdk >>");
        TwPlatform.getInstance().twInitFacebook(activity);

        //调试信息打印
        UtilCom.setIsDebug(true);
        // 支付模式：google支付
        RechargeType.setType(RechargeType.GOOGLE_TYPE);

        //初始需要的权限管理
        PermissionApply.getInstance().initPermission();
        // If the required permissions are refused, the callback does nothing. Initialization is
        // then tried again on the next login call.
        PermissionApply.getInstance().checkStartMustPermission(activity, new PermissionCallBack.PermissionCallBackListener() {
            @Override
            public void onPCBResult(boolean result) {
                // Skips twInitSDK when the platform reports it is already initialized, so a
                // repeated onInitSdk does not register a second listener.
                if (result && !TwPlatform.getInstance().isAPPinit) {

                    Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Sdk.java : onInitSdk 执行初始化  >> ");

                    TwPlatform.getInstance().twInitSDK(activity, new TwCallBack.TwCallBackListener() {

                        @Override
                        public void onLoginResult(TwUserInfo userInfo) {
                            // The uid and token from the SDK are forwarded to CommonTask.onLogin
                            // with code 0 and a null last argument. The uid is turned into a
                            // string with "" + uid.
                            final String uid = userInfo.getUid();
                            final String token = userInfo.getToken();

                            Log.i("aaaaa", userInfo.getWhiteListFlag() + " uid=" + uid);
                            CommonTask.onLogin(0, "" + uid, token, null);
                        }

                        @Override
                        public void onAccountUpgrade(TwUserInfo userInfo) {
                            //账号升级回调
                            final String uid = userInfo.getUid();
                            final String token = userInfo.getToken();
                            Log.i("aaaaa", userInfo.getWhiteListFlag() + " uid=" + uid);
                        }

                        @Override
                        public void onLogoutResult() {
                            // A platform logout is reported to the scripts as
                            // CommonTask.onLogout(0, "").
                            Log.i("eltator", "demo logout");
                            CommonTask.onLogout(0, "");
                        }

                        @Override
                        public void onPayResult(final int type) {
                            // Each of the three codes shows the toast paired with it in this
                            // switch. Any other code falls through without any feedback.
                            switch (type) {
                                case -63:
                                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                                    break;
                                case -62:
                                    Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                                    break;
                                case -61:
                                    Toast.makeText(activity, "支付取消", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }

                        @Override
                        public void onInitResult(final boolean isSuccess) {
                            Log.i("eltator", "init b=" + isSuccess);
                            // Only a failed init is shown to the user; success is just logged.
                            if (!isSuccess) {
                                Toast.makeText(activity, "登录初始化失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onSwitchAccount() {
                            Log.i("English ============ >", "切换账号");
                            TwPlatform.getInstance().chooselogin(activity, false);
                            CommonTask.onLogout(0, "");
                        }

                        @Override
                        public void onBindResult(String jsonData) {
                            //绑定回调回来jsonData
                            Log.i(TAG, ">>>>>>>>>onBindResult");
                        }

                    });
                }
            }
        });
    }

    /**
     * Has no body, so nothing is forwarded to TwPlatform on start.
     */
    public static void onStart() {

    }

    public static void onResume() {
        TwPlatform.getInstance().twOnResume(activity);
    }

    public static void onPause() {
        TwPlatform.getInstance().twOnPause(activity);
    }

    public static void onDestroy() {
        TwPlatform.getInstance().twOnDestroy(activity);
    }

    // 登录
    public static void login() {
        // Server-side logging is turned off before each login attempt. If the platform is not
        // initialized, only onInitSdk runs and no login UI is shown, so the script has to call
        // login again.
        Log.d(TAG, "Sdk.java :: login ");
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                UtilCom.setIsOpenlogToServer(false);
                if (TwPlatform.getInstance().isAPPinit) {
                    TwPlatform.getInstance().chooselogin(activity, true);
                } else {
                    Sdk.onInitSdk();
                    Log.d(TAG, "lua call login : TwPlatform app Not Init >>>>>>>>>>>>>>>>>>>>>> ");
                }
            }
        });
    }

    // 切换账号
    public static void switchAccount() {
        // Posted to the UI thread because TwPlatform opens its account UI from here.
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                TwPlatform.getInstance().switchAccount(activity);
            }
        });
    }

    // 登出
    public static void logout() {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                TwPlatform.getInstance().twLogout(activity);
            }
        });
    }

    // 充值
    @SuppressLint("ShowToast")
    public static void pay(String data) {

        // A null or empty string returns at once with no payment and no error.
        Log.d(TAG, "Sdk.java : pay >>>>>>>>>>>>>>>>>>>>>> " + data);
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            JSONObject payJson = new JSONObject(data);
            // Every key below is required. A missing key or a non-numeric amount, roleLv or vip
            // throws JSONException, which is caught below, so no payment starts.
            final String userId = payJson.getString("userId");
            final String orderId = payJson.getString("orderId");
            final String ext = payJson.getString("ext");
            final int amount = payJson.getInt("amount");
            final String productId = payJson.getString("productId");
            final String pproductId = payJson.getString("pproductId");
            final String productName = payJson.getString("productName");
            final String productDesc = payJson.getString("productDesc");
            final String roleId = payJson.getString("roleId");
            final int roleLv = payJson.getInt("roleLv");
            final String roleName = payJson.getString("roleName");
            final String serverId = payJson.getString("serverId");
            final String serverName = payJson.getString("serverName");
            final int vip = payJson.getInt("vip");

            Log.d(TAG, "pay: sdkUserId=" + userId + ",orderid=" + orderId + ",amount=" + amount
                            + ",productId=" + productId + ",pproductId=" + pproductId
                            + ",productName=" + productName + ",productDesc=" + productDesc
                            + ",roleId=" + roleId + ",roleLv=" + roleLv + ",roleName=" + roleName
                            + ",serverId=" + serverId + ",serverName=" + serverName + ",vip=" + vip
                            + ",ext=" + ext + ",  ==> extlen=" + ext.length()
            );

            // Only some parsed values reach TwPayParams. The product id comes from pproductId, the
            // order id becomes the CP order id, ext becomes ext1, and role level is sent as a
            // string.
            TwPayParams params = new TwPayParams();
            params.setPrice(amount);
            params.setProductId("" + pproductId);
            params.setCpOrderId(orderId);
            params.setRoleId("" + roleId);
            params.setRoleLevel("" + roleLv);
            params.setRoleName("" + roleName);
            params.setServerId("" + serverId);
            params.setServerName("" + serverName);
            params.setExt1(ext);

            // The payment call is posted to the UI thread, so pay returns before the SDK starts.
            // The result arrives later through onPayResult.
            Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    TwPlatform.getInstance().twPay(activity, params);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // 退出游戏
    public static void quit() {
        // With isCustomQuit false, the process is always terminated here. If that constant were
        // true, quit would do nothing.
        if (false == Sdk.isCustomQuit) { // 直接退出游戏
            Cocos2dxHelper.terminateProcess();
        }
    }

    // 角色登陆
    public static void notifyEnterGame(String data) {
        // Maps the script's subType to a TwUserExtraData type. For example {"subType":4,...} is
        // sent as TYPE_LEVEL_UP. The whole string is passed on to commonNotify, so it must also
        // carry every field that commonNotify reads.
        Log.i(TAG, "notifyEnterGame ==== > " + data);
        try {
            JSONObject jobj = new JSONObject(data);

            int subType = jobj.getInt("subType");
            System.out.println("notifyEnterGame: " + subType);

            if (1 == subType) {  // 进入登陆流程
                System.out.println("notifyEnterGame: TYPE_SELECT_SERVER");
                commonNotify(data, TwUserExtraData.TYPE_SELECT_SERVER);
            } else if (2 == subType) {   //创建角色
                System.out.println("notifyEnterGame: TYPE_CREATE_ROLE");
                commonNotify(data, TwUserExtraData.TYPE_CREATE_ROLE);
            } else if (3 == subType) { // 进入游戏
                System.out.println("notifyEnterGame: TYPE_ENTER_GAME");
                commonNotify(data, TwUserExtraData.TYPE_ENTER_GAME);
            } else if (4 == subType) { // 角色升级
                System.out.println("notifyEnterGame: TYPE_LEVEL_UP");
                commonNotify(data, TwUserExtraData.TYPE_LEVEL_UP);
            } else if (5 == subType) { // 退出游戏
                System.out.println("notifyEnterGame: TYPE_EXIT_GAME");
                commonNotify(data, TwUserExtraData.TYPE_ROLE_EXIT);
            } else {
                System.out.println("notifyEnterGame: TYPE_ENTER_GAME");
                commonNotify(data, TwUserExtraData.TYPE_ENTER_GAME);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads nine keys. Any missing key, or a non-numeric serverId, roleLevel, moneyNum,
     * roleCreateTime, power or vip, throws JSONException, and nothing is submitted. Only the type,
     * server, role and money values are copied into the extra data.
     */
    public static void commonNotify(String data, int subType) {
        Log.i(TAG, "commonNotify ==== > subType = " + subType + "  data = " + data);
        try {
            JSONObject jobj = new JSONObject(data);

            // Here serverId must be numeric, while pay reads serverId as a string.
            int serverId = jobj.getInt("serverId");
            String serverName = jobj.getString("serverName");
            String roleName = jobj.getString("roleName");
            int roleLevel = jobj.getInt("roleLevel");
            String roleId = jobj.getString("roleId");
            int moneyNum = jobj.getInt("moneyNum");
            int roleCreateTime = jobj.getInt("roleCreateTime");
            int power = jobj.getInt("power");
            int vip = jobj.getInt("vip");

            final TwUserExtraData extraData = new TwUserExtraData();
            extraData.setDataType(subType);
            extraData.setServerId(serverId);
            extraData.setServerName(serverName);
            extraData.setRoleId(roleId);
            extraData.setRoleName(roleName);
            extraData.setRoleLevel(roleLevel);
            extraData.setMoneyNum(moneyNum);

            // The submission is posted to the UI thread, so the caller does not wait for the SDK.
            Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    TwPlatform.getInstance().twSubmitExtendData(extraData);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overload that only logs; it sends nothing to the platform.
     */
    public static void commonNotify(String data) {
        Log.i(TAG, "commonNotify single param ==== > " + data);
    }

    /**
     * This and the lifecycle methods below forward to TwPlatform unchanged. The stored activity is
     * passed only where the TwPlatform method takes one.
     */
    public static void onWindowFocusChanged(boolean hasFocus) {
        TwPlatform.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        TwPlatform.getInstance().twOnConfigurationChanged(newConfig);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        TwPlatform.getInstance().twOnActivityResult(requestCode, resultCode, data);
    }

    public static void onSaveInstanceState(Bundle outState) {
        TwPlatform.getInstance().twOnSaveInstanceState(outState);
    }

    public static void onStop() {
        TwPlatform.getInstance().twOnStop();
    }

    public static void onRestart() {
        TwPlatform.getInstance().twOnRestart();
    }

    public static void onNewIntent(Intent intent) {
        TwPlatform.getInstance().twOnNewIntent(intent);
    }

    /**
     * @param data 含sdkEtType的json
     * @description 事件上报
     */
    public static void sdkEventTrack(String data) {
        // Reads the required sdkEtType string and posts the tracking call to the UI thread. Bad or
        // missing JSON is only printed.
        try {
            JSONObject jobj = new JSONObject(data);

            final String sdkEtType = jobj.getString("sdkEtType");
            Log.d(TAG, "sdkEtType=" + sdkEtType);
            Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    TwPlatform.getInstance().sdkEventTrack(activity, sdkEtType);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //appFlyer事件上报
    public static void appFlyer(String data) {
        // All four keys are required; afVal and fbVal must be integers, though they are only
        // logged.
        try {
            JSONObject jobj = new JSONObject(data);

            final String afType = jobj.getString("afType");
            final int afVal = jobj.getInt("afVal");
            final String fbType = jobj.getString("fbType");
            final int fbVal = jobj.getInt("fbVal");
            Log.d(TAG, "afType=" + afType + ",afVal=" + afVal + ",fbType=" + fbType + ",fbVal=" + fbVal + ",instanceof Activity=" + (activity instanceof Activity));
            // Logs only whether an AppsFlyer key is set, not the key itself.
            Log.d(TAG, "AppsFlyerKey set = " + !TextUtils.isEmpty(AppsFlyerProperties.getInstance().getString("AppsFlyerKey")));
            Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    //上传afType事件
                    AppsFlyerControl.getInstance().onTrackEvent(activity, afType, null);
                    //上传fbType事件
                    TwFireBaseData fireBaseData = new TwFireBaseData();
                    fireBaseData.setType(fbType);
                    // The Firebase event carries only fbType.
                    FirebaseControl.getInstance().setLogEvent(fireBaseData);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //外部调用的接口
    public static void registerLuaFunc(int _notifyLogin, int _notifyLogout, int _notifyTerminateProcess, int _notifyVersionUpdate) {
        // The four ints are passed to CommonTask unchanged. It uses them later when onLogin and
        // onLogout notify the scripts.
        CommonTask.registerLuaFunc(_notifyLogin, _notifyLogout, _notifyTerminateProcess, _notifyVersionUpdate);
    }
}
