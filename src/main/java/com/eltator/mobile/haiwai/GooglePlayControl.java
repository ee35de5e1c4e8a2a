/*
 * Carries a Google sign-in result through to the game's own account login. A successful
 * handleSignInResult stores the static account, and updateUI sends its id to autoLogin. autoLogin
 * posts a third-party login of type "4" and, on success, fills TwUserInfo, saves credentials to
 * shared preferences, may start the floating view, and reports the login to the registered
 * callback and to tracking. The single instance also caches the advertising id and holds at most
 * one progress dialog.
 */
package com.eltator.mobile.haiwai;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.floatView.TwFloatView;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.UtilCom;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayControl {
    String TAG = "GooglePlayControl";
    public static GoogleSignInAccount account;
    private static GooglePlayControl mInstance;
    /**
     * This is incremented for every non-null sign-in result and never reset here. As a result, the
     * retry in handleSignInResult applies only to the first result this instance receives.
     */
    public int loginCount = 0;
    private String GAID = "";
    private GooglePlayControl() {

    }

    public static GooglePlayControl getInstance() {
        if (mInstance == null) {
            mInstance = new GooglePlayControl();
        }
        return mInstance;
    }

    /**
     * Builds the login body, for example openid "123" with access_token "token" gives
     * {"openid":"123","access_token":"token","uuid":...,"token_for_business":""}. A failing put is
     * only printed, and the JSON built so far is still returned.
     */
    private String getEltatorLoginParam(String open_id, String access_token, String uuid) {
        JSONObject json = new JSONObject();
        try {
            json.put("openid", open_id);
            json.put("access_token", access_token);
            json.put("uuid", uuid);
            json.put("token_for_business","");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Does nothing when no dialog is showing. Clearing the field lets the next showProgressDialog
     * create a fresh dialog.
     */
    private void hideProgressDialog(Activity activity) {
        if (progressDialog == null) return;
        progressDialog.dismiss();
        progressDialog = null;
    }

    private ProgressDialog progressDialog = null;

    /**
     * Only one dialog exists at a time, so a call while one is shown returns without changing the
     * message. Back and outside touches cannot dismiss it, so it stays until hideProgressDialog
     * dismisses it.
     */
    private void showProgressDialog(Activity activity, String message) {
        if (progressDialog != null) return;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(message);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        progressDialog.show();
    }

    /**
     * 启动浮标服务
     */
    private void startFloatViewService(final Activity context) {
       // runOnUiThread makes the floating view start on the activity's UI thread, whichever thread
       // the login callback arrives on.
       context.runOnUiThread(new Runnable() {
           @Override
           public void run() {
               TwFloatView.getInstance().startFloatView(context);
           }
       });
    }


    /**
     * The Google success event is tracked before the request, so it is recorded even if the server
     * login later fails.
     */
    public void autoLogin(String open_id, String token) {
        TwControlCenter.getInstance().eventTrack(UtilCom.getInfo().getActivity(), "button_gg_success");
        String param = getEltatorLoginParam(open_id, token, UtilCom.getOnlyDevice());
        TwHttpRequestCenter.getInstance().doThirdLogin(param,"4",new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Any other code shows the server's message. A missing field throws, is only
                    // printed, and no login callback fires.
                    if (code == 200) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        String userName = jsonData.getString("username");
                        // An empty username stops with the network-error toast before any user
                        // state changes. An absent username throws in getString instead.
                        if (TextUtils.isEmpty(userName)) {
                            String defMsg = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_network_error"));
                            ToastUtils.toastShow(UtilCom.getInfo().getCtx(), defMsg);
                            return;
                        }
                        TwUserInfo.getInstance().setUid(jsonData.getString("sdkUserID"));
                        TwUserInfo.getInstance().setUserName(jsonData.getString("username"));
                        TwUserInfo.getInstance().setToken(jsonData.getString("token"));
                        TwUserInfo.getInstance().setThirdUid(jsonData.getString("sdkUserID"));
                        TwUserInfo.getInstance().setType(jsonData.getString("type"));
                        // Records the flag as it stood before this login, then sets it to "1", so
                        // any later login in this process reports "1".
                        TwUserInfo.getInstance().setCreateAccount(TwBaseInfo.createAccount);
                        TwBaseInfo.createAccount = "1";
                        TwPlatform.getInstance().setLoginType(UtilCom.getInfo().getActivity(),"4");
                        // 保存账号
                        ImageUtils.setSharePreferences(TwControlCenter.getInstance().mGameContext, "eltator_account", jsonData.getString("username"));
                        // 保存密码
                        ImageUtils.setSharePreferences(TwControlCenter.getInstance().mGameContext, "eltator_password", jsonData.getString("pwd"));
                        // The floating view is skipped when the SDK subject equals TW_SUBJECT.
                        if (!TwPlatform.TW_SUBJECT.equals(TwPlatform.getInstance().getSdkSubject())) {
                            startFloatViewService(UtilCom.getInfo().getActivity()); // 启动浮层service
                        }
                        Log.d("eltator", "onLoginResult success" + TwUserInfo.getInstance() + "----" + TwCallBack.getInstance() + "---" + TwCallBack.getInstance().getCallBackListener());
                        // This runs after TwUserInfo is filled, so the listener sees the new uid,
                        // name and token.
                        TwCallBack.getInstance().getCallBackListener().onLoginResult(TwUserInfo.getInstance()); // 返回登录结果
                        TwControlCenter.getInstance().showLoginSuccessTip(); // 显示登录成功状态
                        AppsFlyerControl.getInstance().onTrackLoginEvent(UtilCom.getInfo().getActivity());
                        TwControlCenter.getInstance().upAdjustInfo(2);
                        TwControlCenter.getInstance().checkBindInfoForTw();
                        String reg=jsonData.optString("reg");
                        // Only a server "reg" of "1" counts as a new registration; it logs
                        // complete_registration with method "gg" through FirebaseControl.
                        if("1".equals(reg)){
                            HashMap hashMap=new HashMap();
                            hashMap.put("registration_method","gg");
                            FirebaseControl.getInstance().registerEvnet(hashMap);
                        }
                    } else {
                        ToastUtils.toastShow(UtilCom.getInfo().getCtx(), jsonObject.getString("message"));

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

    /**
     * Only a non-empty id is cached. An empty result leaves GAID empty, so the next call asks
     * AdvertisingIdClient again.
     */
    public String getGAid() {
        if (!TextUtils.isEmpty(GAID)) {
            return GAID;
        }
        GAID = AdvertisingIdClient.doGoogleAdId();
        if (!TextUtils.isEmpty(GAID)) {
            Log.d("eltator","gaid is " +GAID);
        }
        return GAID;
    }

    public void handleSignInResult(GoogleSignInResult result) {
        if (result != null) {
            loginCount++;
            if (result.isSuccess()) {
                // Signed in successfully, show authenticated UI.
                account = result.getSignInAccount();
                updateUI();
            } else {
                // Status code 8 calls googlelogin(false) once, and only when this is the first
                // result seen. Any other failure shows the tw_loginfail text with the code
                // appended, for example "code=7".
                if(result.getStatus().getStatusCode()== 8){
                    if(loginCount==1){
                        TwPlatform.getInstance().googlelogin(false);
                    }
                }else{
                    String errorTips= UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_loginfail"))+"code="+result.getStatus().getStatusCode();
                    ToastUtils.toastShow(UtilCom.getInfo().getActivity(),errorTips);
                }
                android.util.Log.w(TAG, "handleSignInResult result= faile loginCount=" + loginCount+ result.getStatus().getStatusMessage()+" "+ result.getStatus().getStatusCode());
            }
        } else {
            android.util.Log.w(TAG, "handleSignInResult result= null ");
        }
    }

    /**
     * Requires account to have been set by a successful handleSignInResult. The Google id is saved
     * and sent as openid, with the fixed string "token" both saved and sent as the access token.
     */
    public void updateUI(){
        String uid = account.getId();
        ImageUtils.setSharePreferences(UtilCom.getInfo().getActivity(), "eltator_google_uid", uid);
        ImageUtils.setSharePreferences(UtilCom.getInfo().getActivity(), "eltator_google_token", "token");
        autoLogin(uid,"token");
    }
}
