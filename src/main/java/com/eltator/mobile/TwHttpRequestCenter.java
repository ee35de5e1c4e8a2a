/*
 * Builds and sends the SDK's account, binding, login, payment, gift and generic requests, all as
 * POSTs to BaseService.COMMON_URL, where the route parameter tells the calls apart. Request
 * methods fill an HttpParamsCommon, usually starting from createCommonParams or
 * createRegistParams, pass it through signErrorParams, then execute it via TwHttpUtils with an
 * anonymous CommomCallBack. On success with non-null data the caller's HttpRequestCallBack
 * receives the raw response string, and most methods then close the loading dialog held by
 * TwControlCenter. On a signature error the handler calls the same public method again with its
 * original arguments. The static signErrorTime is shared by every request and is consumed by
 * whichever request next calls signErrorParams, while doRequestCommon also walks fallback hosts on
 * init failure using checkCount.
 */
package com.eltator.mobile;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.custom.CommonTipDialog;
import com.eltator.mobile.haiwai.AppsFlyerControl;
import com.eltator.mobile.haiwai.GooglePlayControl;
import com.eltator.mobile.haiwai.TwCallBack;
import com.eltator.mobile.net.http.CommomCallBack;
import com.eltator.mobile.net.http.TwHttpRequest;
import com.eltator.mobile.net.http.TwHttpUtils;
import com.eltator.mobile.net.model.TwPayParams;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.net.utilss.MD5;
import com.eltator.mobile.net.utilss.TWEncryptUtils;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.TwSPUtils;
import com.eltator.mobile.utils.UtilCom;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Lazily created singleton, so checkCount lives on one shared object for every caller that goes
 * through getInstance.
 */
public class TwHttpRequestCenter {
    /**
     * Index of the next fallback host to try after an init request fails with code 10011; it grows
     * by one per such failure and returns to 0 when an init request succeeds with non-null data.
     */
    private int checkCount = 0;
    private static TwHttpRequestCenter instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static TwHttpRequestCenter getInstance() {
        if (instance == null) {
            instance = new TwHttpRequestCenter();
        }
        return instance;
    }

    /** 获取历史账号 */
    public void getHistoryAccount() {
    }

    /** 游客转账号 */
    public void doAccountUpgrade(String uname, String pwd, String uid,
            final HttpRequestCallBack httpRequestCallBack) {
        // The parameters are not declared final but are still captured by the callback below,
        // which Java allows because they are never reassigned.
        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        // Starts from the shared parameter set before the call-specific fields are added; because
        // every request posts to the same COMMON_URL, the route added afterwards is what selects
        // the server operation.
        httpParamsCommon.createCommonParams();
        httpParamsCommon.addParam("uname", uname);
        httpParamsCommon.addParam("pwd", pwd);
        httpParamsCommon.addParam("uid", uid);
        httpParamsCommon.addRoute(BaseService.UPDATE_ACCOUNT_URL);
        // Runs after the common parameters exist so that a pending signErrorTime can be handed to
        // replaceSignParams; the same call clears signErrorTime, so only this request receives
        // that correction.
        signErrorParams(httpParamsCommon);
        TwHttpUtils.getInstance().post().url(BaseService.COMMON_URL)
                .addMapParams(httpParamsCommon.getParams()).build()
                .execute(new CommomCallBack() {

                    @Override
                    public void onFailure(int code, String msg) {
                        // Base failure handling runs first, then the loading dialog is closed so
                        // the screen is not left waiting; the caller's callback is not invoked on
                        // failure.
                        super.onFailure(code, msg);
                        TwControlCenter.getInstance().cancelDialog();
                    }

                    @Override
                    public void onSucceed(String data, String route, TwHttpRequest tt) {
                        super.onSucceed(data, route, tt);
                        // The caller is only notified when data is non-null, but the dialog below
                        // is closed in both cases.
                        if (data != null) {
                            httpRequestCallBack.httpRequestCallBackListener(data);
                        }
                        TwControlCenter.getInstance().cancelDialog();
                    }

                    @Override
                    public void onSignError(long searvertTime) {
                        // Calling the public method again rebuilds the parameter map from scratch,
                        // so a fresh signErrorParams pass applies to the resend; the searvertTime
                        // argument is not read here.
                        doAccountUpgrade(uname, pwd, uid, httpRequestCallBack);
                    }
                });
    }

    /** 绑定邮件 */
    public void doBindEmail(final String code, final HttpRequestCallBack httpRequestCallBack) {
        // Sends only the verification code on top of the common parameters; the address it
        // verifies is submitted earlier through doBindEmailCode.
        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        httpParamsCommon.createCommonParams();
        httpParamsCommon.addParam("code", code);
        httpParamsCommon.addRoute(BaseService.BIND_EMAIL_URL);
        signErrorParams(httpParamsCommon);
        TwHttpUtils.getInstance().post().url(BaseService.COMMON_URL)
                .addMapParams(httpParamsCommon.getParams()).build()
                .execute(new CommomCallBack() {

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        TwControlCenter.getInstance().cancelDialog();
                    }

                    @Override
                    public void onSucceed(String data, String route, TwHttpRequest tt) {
                        super.onSucceed(data, route, tt);
                        // The response is logged before the null check below.
                        Log.v("doBindEmail", data);
                        if (data != null) {
                            httpRequestCallBack.httpRequestCallBackListener(data);
                        }
                        TwControlCenter.getInstance().cancelDialog();
                    }

                    @Override
                    public void onSignError(long searvertTime) {
                        // Resends with the same code and callback; the dialog is not closed on
                        // this path, so it stays up until the resend finishes.
                        doBindEmail(code, httpRequestCallBack);
                    }
                });
    }

    /** 绑定邮件验证码 */
    public void doBindEmailCode(final String uname, final String mail,
            final HttpRequestCallBack httpRequestCallBack) {
        // Requests the verification code used later by doBindEmail, sending the account name and
        // the address to bind.
        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        httpParamsCommon.createCommonParams();
        httpParamsCommon.addParam("uname", uname);
        httpParamsCommon.addParam("mail", mail);
        httpParamsCommon.addRoute(BaseService.BIND_EMAIL_CODE_URL);
        signErrorParams(httpParamsCommon);
        TwHttpUtils.getInstance().post().url(BaseService.COMMON_URL)
                .addMapParams(httpParamsCommon.getParams()).build()
                .execute(new CommomCallBack() {

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        TwControlCenter.getInstance().cancelDialog();
                    }

                    @Override
                    public void onSucceed(String data, String route, TwHttpRequest tt) {
                        super.onSucceed(data, route, tt);
                        Log.v("doBindEmailCode", data);
                        if (data != null) {
                            httpRequestCallBack.httpRequestCallBackListener(data);
                        }
                        TwControlCenter.getInstance().cancelDialog();
                    }

                    @Override
                    public void onSignError(long searvertTime) {
                        // Resends with the original account and address.
                        doBindEmailCode(uname, mail, httpRequestCallBack);
                    }
                });
    }

    /** 绑定手机 */
    public void doBindMobile(final String code, final HttpRequestCallBack httpRequestCallBack) {
        // Mirrors doBindEmail for a phone number: only the code is sent, the number itself having
        // been submitted through doBindMobileCode.
        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        httpParamsCommon.createCommonParams();
        httpParamsCommon.addParam("code", code);
        httpParamsCommon.addRoute(BaseService.BIND_PHONE_URL);
        signErrorParams(httpParamsCommon);
        TwHttpUtils.getInstance().post().url(BaseService.COMMON_URL)
                .addMapParams(httpParamsCommon.getParams()).build()
                .execute(new CommomCallBack() {

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        TwControlCenter.getInstance().cancelDialog();
                    }

                    @Override
                    public void onSucceed(String data, String route, TwHttpRequest tt) {
                        super.onSucceed(data, route, tt);
                        Log.v("doBindMobile", data);
                        if (data != null) {
                            httpRequestCallBack.httpRequestCallBackListener(data);
                        }
                        TwControlCenter.getInstance().cancelDialog();
                    }

                    @Override
                    public void onSignError(long searvertTime) {
                        doBindMobile(code, httpRequestCallBack);
                    }
                });
    }

    /** 绑定手机验证码 */
    public void doBindMobileCode(final String uname, final String phone, final String country,
            final HttpRequestCallBack httpRequestCallBack) {
        // Requests the phone verification code; the country value travels next to the number as a
        // separate field.
        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        httpParamsCommon.createCommonParams();
        httpParamsCommon.addParam("uname", uname);
        httpParamsCommon.addParam("phone", phone);
        httpParamsCommon.addParam("country", country);
        httpParamsCommon.addRoute(BaseService.BINDPHONE_CODE_URL);
        signErrorParams(httpParamsCommon);
        TwHttpUtils.getInstance().post().url(BaseService.COMMON_URL)
                .addMapParams(httpParamsCommon.getParams()).build()
                .execute(new CommomCallBack() {

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        TwControlCenter.getInstance().cancelDialog();
                    }

                    @Override
                    public void onSucceed(String data, String route, TwHttpRequest tt) {
                        super.onSucceed(data, route, tt);
                        if (data != null) {
                            httpRequestCallBack.httpRequestCallBackListener(data);
                        }
                        TwControlCenter.getInstance().cancelDialog();
                    }

                    @Override
                    public void onSignError(long searvertTime) {
                        // Resends with all three original values.
                        doBindMobileCode(uname, phone, country, httpRequestCallBack);
                    }
                });
    }

    /** 修改密码 */
    public void doChangePsdPwd(final String uname, final String pwd, final String newpwd,
            final HttpRequestCallBack httpRequestCallBack) {
        // Both the current and the new password are sent so the server can check the old one
        // before changing it.
        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        httpParamsCommon.createCommonParams();
        httpParamsCommon.addParam("uname", uname);
        httpParamsCommon.addParam("pwd", pwd);
        httpParamsCommon.addParam("newpwd", newpwd);
        httpParamsCommon.addRoute(BaseService.UPDATE_PWD_URL);
        signErrorParams(httpParamsCommon);
        TwHttpUtils.getInstance().post().url(BaseService.COMMON_URL)
                .addMapParams(httpParamsCommon.getParams()).build()
                .execute(new CommomCallBack() {

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        TwControlCenter.getInstance().cancelDialog();
                    }

                    @Override
                    public void onSucceed(String data, String route, TwHttpRequest tt) {
                        super.onSucceed(data, route, tt);
                        Log.v("doChangePsdPwd", data);
                        if (data != null) {
                            httpRequestCallBack.httpRequestCallBackListener(data);
                        }
                        TwControlCenter.getInstance().cancelDialog();
                    }

                    @Override
                    public void onSignError(long searvertTime) {
                        // Resends with the same three values.
                        doChangePsdPwd(uname, pwd, newpwd, httpRequestCallBack);
                    }
                });
    }

    /** 查询支付状态 */
    public void doChargePlatformFlag(final HttpRequestCallBack httpRequestCallBack) {
        // Seconds since the epoch, used both as the time field and inside the hash below.
        long time = System.currentTimeMillis() / 1000;
        // The sign is the MD5 of the app id, the time and the same "3" sent as platform,
        // concatenated with no separator; for example app id "100" and time 5000 give the hashed
        // text "10050003".
        String token = MD5.getMD5String(TwBaseInfo.gAppId + time + "3");
        // No createCommonParams here: every field, including sign and time, is added explicitly,
        // and signErrorParams still gets a chance to replace them.
        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        httpParamsCommon.addParam("sign", token);
        httpParamsCommon.addParam("appid", TwBaseInfo.gAppId);
        httpParamsCommon.addParam("platform", "3");
        httpParamsCommon.addParam("time", time + "");
        httpParamsCommon.addParam("uname", TwUserInfo.getInstance().getUserName());
        httpParamsCommon.addParam("agent_id", CommonFunctionUtils.getAgentId());
        httpParamsCommon.addParam("site_id", CommonFunctionUtils.getPlaceId());
        // Reads mExtraData without a null check, so the role level must have been set before this
        // call.
        httpParamsCommon.addParam("level", TwPlatform.getInstance().mExtraData.getRoleLevel() + "");
        httpParamsCommon.addRoute(BaseService.PAY_STATUE);
        signErrorParams(httpParamsCommon);
        TwHttpUtils.getInstance().post().url(BaseService.COMMON_URL)
                .addMapParams(httpParamsCommon.getParams()).build()
                .execute(new CommomCallBack() {

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        // A failed status query ends the order flow, reports the network error,
                        // and tells the game listener (if one is registered) the result -62.
                        TwPlatform.GETORDER_STATU = TwPlatform.GETORDER_END;
                        TwControlCenter.getInstance().toastNewWork(code, msg);
                        if (TwCallBack.getInstance().getCallBackListener() != null) {
                            TwCallBack.getInstance().getCallBackListener().onPayResult(-62);
                        }
                    }

                    @Override
                    public void onSignError(long searvertTime) {
                        // Resends with the same callback, recomputing the time and sign.
                        doChargePlatformFlag(httpRequestCallBack);
                    }

                    @Override
                    public void onSucceed(String data, String route, TwHttpRequest tt) {
                        super.onSucceed(data, route, tt);
                        // Unlike the account calls, success does not close the loading dialog
                        // here.
                        if (data != null) {
                            httpRequestCallBack.httpRequestCallBackListener(data);
                        }
                    }
                });
    }

    /** 快速注册 */
    public void doFastreg(final String creat_account,
            final HttpRequestCallBack httpRequestCallBack) {
        // Uses createRegistParams rather than createCommonParams; the creat_account flag is passed
        // through unchanged.
        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        httpParamsCommon.createRegistParams();
        httpParamsCommon.addParam("creat_account", creat_account);
        httpParamsCommon.addRoute(BaseService.FAST_REGISTER_URL);
        signErrorParams(httpParamsCommon);
        TwHttpUtils.getInstance().post().url(BaseService.COMMON_URL)
                .addMapParams(httpParamsCommon.getParams()).build()
                .execute(new CommomCallBack() {

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        // Marks the login as failed so other code reading TwBaseInfo.isLoginError
                        // sees it.
                        TwBaseInfo.isLoginError = true;
                        TwControlCenter.getInstance().cancelDialog();
                    }

                    @Override
                    public void onSucceed(String data, String route, TwHttpRequest tt) {
                        super.onSucceed(data, route, tt);
                        Log.e("doRegister", data);
                        if (data != null) {
                            // The flag is cleared only when real data arrives; a null response
                            // leaves it as it was.
                            TwBaseInfo.isLoginError = false;
                            httpRequestCallBack.httpRequestCallBackListener(data);
                        }
                        TwControlCenter.getInstance().cancelDialog();
                    }

                    @Override
                    public void onSignError(long searvertTime) {
                        doFastreg(creat_account, httpRequestCallBack);
                    }
                });
    }

    /** 忘记密码_输入账号 */
    public void doForgetPwAccount(final String uname,
            final HttpRequestCallBack httpRequestCallBack) {
        // Sends the account name to the USER_INFO_URL route; requestUserInfo uses that same route.
        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        httpParamsCommon.createCommonParams();
        httpParamsCommon.addParam("uname", uname);
        httpParamsCommon.addRoute(BaseService.USER_INFO_URL);
        signErrorParams(httpParamsCommon);
        TwHttpUtils.getInstance().post().url(BaseService.COMMON_URL)
                .addMapParams(httpParamsCommon.getParams()).build()
                .execute(new CommomCallBack() {

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        TwControlCenter.getInstance().cancelDialog();
                    }

                    @Override
                    public void onSucceed(String data, String route, TwHttpRequest tt) {
                        super.onSucceed(data, route, tt);
                        // Logs under the "doRegister" tag, which the login and registration
                        // handlers share.
                        Log.e("doRegister", data);
                        if (data != null) {
                            httpRequestCallBack.httpRequestCallBackListener(data);
                        }
                        TwControlCenter.getInstance().cancelDialog();
                    }

                    @Override
                    public void onSignError(long searvertTime) {
                        doForgetPwAccount(uname, httpRequestCallBack);
                    }
                });
    }

    /** 忘记密码_邮件重置密码 */
    public void doForgetPwMailReset(final String newpwd,
            final HttpRequestCallBack httpRequestCallBack) {
        // Only the new password is added here; the account it applies to is not sent explicitly.
        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        httpParamsCommon.createCommonParams();
        httpParamsCommon.addParam("newpwd", newpwd);
        httpParamsCommon.addRoute(BaseService.RESET_PWD);
        signErrorParams(httpParamsCommon);
        TwHttpUtils.getInstance().post().url(BaseService.COMMON_URL)
                .addMapParams(httpParamsCommon.getParams()).build()
                .execute(new CommomCallBack() {

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        TwControlCenter.getInstance().cancelDialog();
                    }

                    @Override
                    public void onSucceed(String data, String route, TwHttpRequest tt) {
                        super.onSucceed(data, route, tt);
                        Log.e("doForgetPwMailReset", data);
                        if (data != null) {
                            httpRequestCallBack.httpRequestCallBackListener(data);
                        }
                        TwControlCenter.getInstance().cancelDialog();
                    }

                    @Override
                    public void onSignError(long searvertTime) {
                        doForgetPwMailReset(newpwd, httpRequestCallBack);
                    }
                });
    }

    /** 获取订单号 */
    public void doGetOrderId(final TwPayParams mTwPayParams,
            final HttpRequestCallBack httpRequestCallBack) {
        // Both JSON strings are built before the parameter map; either comes back as an empty
        // string if its construction fails.
        String cp_data = getCp_Data(mTwPayParams);
        String dv_data = getDevice_Data(mTwPayParams);

        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        // Besides the common set, identity fields are sent again explicitly: lang, username, uid,
        // appid and the os value "3".
        httpParamsCommon.createCommonParams();
        httpParamsCommon.addParam("lang", UtilCom.getSystemLang());
        httpParamsCommon.addParam("username", TwUserInfo.getInstance().getUserName());
        httpParamsCommon.addParam("uid", TwUserInfo.getInstance().getUid());
        httpParamsCommon.addParam("appid", TwBaseInfo.gAppId);
        httpParamsCommon.addParam("os", "3");
        // 支付渠道为"2"时 channelid 传 6，否则传 3
        httpParamsCommon
                .addParam("channelid", "2".equals(mTwPayParams.getChannel()) ? "6" : "3");
        httpParamsCommon.addParam("cp_data", cp_data);
        httpParamsCommon.addParam("device_data", dv_data);
        httpParamsCommon.addParam("lang", UtilCom.getSystemLang());
        httpParamsCommon.addRoute(BaseService.CREAT_ORDER_URL);
        signErrorParams(httpParamsCommon);
        TwHttpUtils.getInstance().post().url(BaseService.COMMON_URL)
                .addMapParams(httpParamsCommon.getParams()).build()
                .execute(new CommomCallBack() {

                    @Override
                    public void onFailure(int code, String msg) {
                        // The listener hears -62 before the base failure handling runs, and the
                        // order status is set to GETORDER_END either way.
                        if (TwCallBack.getInstance().getCallBackListener() != null) {
                            TwCallBack.getInstance().getCallBackListener().onPayResult(-62);
                        }
                        TwPlatform.GETORDER_STATU = TwPlatform.GETORDER_END;
                        super.onFailure(code, msg);
                    }

                    @Override
                    public void onSucceed(String data, String route, TwHttpRequest tt) {
                        super.onSucceed(data, route, tt);
                        // The order status is set to GETORDER_END before the null check, so even
                        // an empty reply closes the order flow.
                        TwPlatform.GETORDER_STATU = TwPlatform.GETORDER_END;
                        if (data != null) {
                            httpRequestCallBack.httpRequestCallBackListener(data);
                        }
                    }

                    @Override
                    public void onSignError(long searvertTime) {
                        // Resends with the same pay parameters, rebuilding cp_data and
                        // device_data.
                        doGetOrderId(mTwPayParams, httpRequestCallBack);
                    }
                });
    }

    /** 礼包中心 */
    public void doGiftCenter(final HttpRequestCallBack httpRequestCallBack) {
        // Every Throwable while building or sending is swallowed, so on such an error no request
        // goes out and the callback is never called.
        try {
            HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
            httpParamsCommon.createCommonParams();
            // Always asks for the first page of ten entries.
            httpParamsCommon.addParam("page", "1");
            httpParamsCommon.addParam("pagesize", "10");
            httpParamsCommon.addParam("appid", TwBaseInfo.gAppId);
            // mExtraData is dereferenced here without a guard; if it is null this throws and the
            // catch below ends the call silently.
            httpParamsCommon.addParam("serverid", TwPlatform.getInstance().mExtraData.getServerId()
                    + "");
            // Without a user name the key is still added, with a null value; how a null value is
            // handled is up to HttpParamsCommon.
            if (TwUserInfo.getInstance().getUserName() != null) {
                httpParamsCommon.addParam("uname", TwUserInfo.getInstance().getUserName());
            } else {
                httpParamsCommon.addParam("uname", null);
            }

            // Role id and role name fall back to empty strings when mExtraData or the field itself
            // is null.
            httpParamsCommon
                    .addParam(
                            "role_id",
                            TwPlatform.getInstance().mExtraData != null
                                    && TwPlatform.getInstance().mExtraData.getRoleId() != null ? TwPlatform
                                    .getInstance().mExtraData.getRoleId() : "");
            httpParamsCommon
                    .addParam(
                            "role_name",
                            TwPlatform.getInstance().mExtraData != null
                                    && TwPlatform.getInstance().mExtraData.getRoleName() != null ? TwPlatform
                                    .getInstance().mExtraData.getRoleName() : "");
            httpParamsCommon.addParam("os", "android");
            httpParamsCommon.addRoute(BaseService.GIFT_CENTER);
            signErrorParams(httpParamsCommon);
            TwHttpUtils.getInstance().post().url(BaseService.COMMON_URL)
                    .addMapParams(httpParamsCommon.getParams()).build()
                    .execute(new CommomCallBack() {

                        @Override
                        public void onFailure(int code, String msg) {
                            // Failures get only the base handling; no dialog is closed and the
                            // caller is not told.
                            super.onFailure(code, msg);
                        }

                        @Override
                        public void onSignError(long searvertTime) {
                            // Resends with the same callback, rebuilding all parameters.
                            doGiftCenter(httpRequestCallBack);
                        }

                        @Override
                        public void onSucceed(String data, String route, TwHttpRequest tt) {
                            super.onSucceed(data, route, tt);
                            if (data != null) {
                                httpRequestCallBack.httpRequestCallBackListener(data);
                            }
                        }
                    });
        } catch (Throwable e) {

        }
    }

    /** 按指定路由发起请求，完成后关闭加载框 */
    public void doHelp(final HttpParamsCommon httpParamsCommon, final String url,
            final HttpRequestCallBack httpRequestCallBack) {
        // Sends a parameter map built by the caller, so the caller decides which common fields it
        // carries.
        try {
            // Here the signature correction is applied before the route is added, the reverse of
            // doRequestCommon; the route does not affect it.
            signErrorParams(httpParamsCommon);
            httpParamsCommon.addRoute(url);
            TwHttpUtils.getInstance().post().url(BaseService.COMMON_URL)
                    .addMapParams(httpParamsCommon.getParams()).build()
                    .execute(new CommomCallBack() {

                        @Override
                        public void onFailure(int code, String msg) {
                            super.onFailure(code, msg);
                            TwControlCenter.getInstance().cancelDialog();
                        }

                        @Override
                        public void onSucceed(String data, String route, TwHttpRequest tt) {
                            super.onSucceed(data, route, tt);
                            if (data != null) {
                                httpRequestCallBack.httpRequestCallBackListener(data);
                            }
                            TwControlCenter.getInstance().cancelDialog();
                        }

                        @Override
                        public void onSignError(long searvertTime) {
                            // Unlike the named methods, the resend reuses the caller's map object,
                            // so addRoute and signErrorParams run a second time on the same map.
                            doHelp(httpParamsCommon, url, httpRequestCallBack);
                        }
                    });
        } catch (Throwable e) {

        }
    }

    /** 登录 */
    public void doLogin(final String uname, final String pwd,
            final HttpRequestCallBack httpRequestCallBack) {
        // Login sends the common set plus the credentials, the app id and the phone model.
        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        httpParamsCommon.createCommonParams();
        httpParamsCommon.addParam("uname", uname);
        httpParamsCommon.addParam("pwd", pwd);
        // A 32-character password is treated as an already hashed value and sent with type "2",
        // anything else with type "1"; for example a 32-hex-digit digest gives "2" and "abc123"
        // gives "1", and a null pwd throws here before any request is made.
        boolean isMD5 = pwd.length() == 32;
        httpParamsCommon.addParam("type", (isMD5 ? "2" : "1"));
        httpParamsCommon.addParam("appid", TwBaseInfo.gAppId);
        httpParamsCommon.addParam("model", UtilCom.getPhoneModel());
        httpParamsCommon.addRoute(BaseService.USER_LOGIN_URL);
        signErrorParams(httpParamsCommon);
        TwHttpUtils.getInstance().post().url(BaseService.COMMON_URL)
                .addMapParams(httpParamsCommon.getParams()).build()
                .execute(new CommomCallBack() {

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        // Marks the login as failed before the dialog is closed.
                        TwBaseInfo.isLoginError = true;
                        TwControlCenter.getInstance().cancelDialog();
                    }

                    @Override
                    public void onSucceed(String data, String route, TwHttpRequest tt) {
                        super.onSucceed(data, route, tt);
                        Log.e("doRegister", data);
                        if (data != null) {
                            // Clears the failure flag only when a response body arrived.
                            TwBaseInfo.isLoginError = false;
                            httpRequestCallBack.httpRequestCallBackListener(data);
                        }
                        TwControlCenter.getInstance().cancelDialog();
                    }

                    @Override
                    public void onSignError(long searvertTime) {
                        // Resends with the same credentials, so the type is worked out again from
                        // the password length.
                        doLogin(uname, pwd, httpRequestCallBack);
                    }
                });
    }

    /** 注册 */
    public void doRegister(final String uname, final String pwd, final String type,
            final HttpRequestCallBack httpRequestCallBack) {
        // Registration uses createRegistParams, like doFastreg, and forwards the caller's type
        // unchanged.
        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        httpParamsCommon.createRegistParams();
        httpParamsCommon.addParam("uname", uname);
        httpParamsCommon.addParam("pwd", pwd);
        httpParamsCommon.addParam("type", type);
        httpParamsCommon.addRoute(BaseService.REGISTER_URL);
        signErrorParams(httpParamsCommon);

        TwHttpUtils.getInstance().post().url(BaseService.COMMON_URL)
                .addMapParams(httpParamsCommon.getParams()).build()
                .execute(new CommomCallBack() {

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        TwControlCenter.getInstance().cancelDialog();
                    }

                    @Override
                    public void onSucceed(String data, String route, TwHttpRequest tt) {
                        super.onSucceed(data, route, tt);
                        Log.e("doRegister", data);
                        if (data != null) {
                            httpRequestCallBack.httpRequestCallBackListener(data);
                        }
                        TwControlCenter.getInstance().cancelDialog();
                    }

                    @Override
                    public void onSignError(long searvertTime) {
                        // Resends with the original values.
                        doRegister(uname, pwd, type, httpRequestCallBack);
                    }
                });
    }

    /** 常用 */
    public void doRequestCommon(final HttpParamsCommon httpParamsCommon, final String route,
            final HttpRequestCallBack httpRequestCallBack) {
        // The route is added before signErrorParams; the caller owns the map, and a resend reuses
        // it.
        httpParamsCommon.addRoute(route);
        signErrorParams(httpParamsCommon);
        TwHttpUtils.getInstance().post().url(BaseService.COMMON_URL)
                .addMapParams(httpParamsCommon.getParams()).build()
                .execute(new CommomCallBack() {

                    @Override
                    public void onSucceed(String data, String route, TwHttpRequest tt) {
                        // The route compared below is the onSucceed parameter, which shadows the
                        // method's route argument.
                        super.onSucceed(data, route, tt);
                        if (data != null) {
                            httpRequestCallBack.httpRequestCallBackListener(data);
                            // A successful init resets checkCount, so a later init failure starts
                            // again from the first fallback host.
                            if (BaseService.INIT_URL.equals(route)) {
                                checkCount = 0;
                            }
                        }
                        // The loading dialog is closed on every success, even when data is null.
                        TwControlCenter.getInstance().cancelDialog();
                    }

                    @Override
                    public void onSignError(long searvertTime) {
                        // Resends with the same map object, which already holds the route, and
                        // addRoute runs on it again.
                        doRequestCommon(httpParamsCommon, route, httpRequestCallBack);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // 打点、日志、数据上报类请求失败时不做处理
                        if (!route.equals(BaseService.EVENT_TRACK_URL)
                                && !route.equals(BaseService.UPLOAD_LOG_URL)
                                && !route.equals(BaseService.APPSFLYER_DATA_LOG)
                                && !route.equals(BaseService.GAME_DATA_UPLOAD_URL)) {
                            // Only routes outside the four tracking and upload routes reach the
                            // base failure handling and the dialog close at the end; failures on
                            // those four are ignored entirely.
                            super.onFailure(code, msg);
                            // A failed pay-verify request reports -62 to the game listener, if one
                            // is registered.
                            if (route.equals(BaseService.GOOGLE_PAY_URL)) {
                                if (TwCallBack.getInstance().getCallBackListener() != null) {
                                    TwCallBack.getInstance().getCallBackListener().onPayResult(-62);
                                }
                            }
                            // Init failures always report false to TwCallBack and log the code,
                            // while only code 10011 triggers a host switch.
                            if (httpParamsCommon != null && BaseService.INIT_URL.equals(route)) {
                                TwCallBack.getInstance().onInitResult(false);
                                com.eltator.mobile.log.Log.d("eltator", "init ret  = " + code);
                                if (code == 10011) {
                                    // 初始化失败时依次切换备用域名重试
                                    try {
                                        // TwBaseInfo.gContext is dereferenced here before the null
                                        // check below, so a null context or list raises inside
                                        // this try and is only logged.
                                        ArrayList<String> domainInfo = TwSPUtils
                                                .getDomainInfo(TwBaseInfo.gContext
                                                        .getApplicationContext());
                                        // Stored domains are preferred; the built-in backHost
                                        // array is used only when no stored list is available.
                                        if (TwBaseInfo.gContext != null && !domainInfo.isEmpty()) {
                                            // With two stored hosts, checkCount values 0 and 1
                                            // select them in turn; once it reaches 2 no resend is
                                            // made, although the counter still grows.
                                            if (checkCount < domainInfo.size()) {
                                                BaseService.COMMON_URL = domainInfo
                                                        .get(checkCount);
                                                // BaseService.initApi runs after each host swap and
                                                // before the init resend.
                                                BaseService.initApi();
                                                doRequestCommon(httpParamsCommon, BaseService.INIT_URL,
                                                        httpRequestCallBack);
                                            }
                                        } else {
                                            if (checkCount < BaseService.backHost.length) {
                                                BaseService.COMMON_URL = BaseService.backHost[checkCount];
                                                BaseService.initApi();
                                                doRequestCommon(httpParamsCommon, BaseService.INIT_URL,
                                                        httpRequestCallBack);
                                            }
                                        }
                                        // Increments even when no host was left to try, so the
                                        // counter only goes back to 0 after a successful init.
                                        checkCount++;
                                    } catch (Exception e) {
                                        // A failure while switching hosts is logged, and the
                                        // dialog is still closed below.
                                        com.eltator.mobile.log.Log.d("eltator", e.getMessage() + "--");
                                    }
                                }
                            }
                            // Reached for every non-tracking failure, including init failures that
                            // started a resend.
                            TwControlCenter.getInstance().cancelDialog();
                        }

                    }
                });
    }

    /** 第三方登录 */
    public void doThirdLogin(String extension, String channelid,
            final HttpRequestCallBack httpRequestCallBack) {
        // Seconds since the epoch; sent as the time field but not part of the sign below.
        long time = System.currentTimeMillis() / 1000;
        // Pairs are joined with no separators and the app key is appended at the end; for example
        // app id "7", channel "2" and extension "x" give "appid=7channelid=2extension=x" followed
        // by the key, then hashed and lowercased.
        String signOld = "appid=" + TwBaseInfo.gAppId + "channelid=" + channelid + "extension="
                + extension + TwBaseInfo.gAppKey;
        String sign = TWEncryptUtils.md5(signOld).toLowerCase();
        // No createCommonParams here; the device and SDK fields are added one by one.
        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        httpParamsCommon.addParam("time", (time + ""));
        httpParamsCommon.addParam("os", "android");
        httpParamsCommon.addParam("appid", TwBaseInfo.gAppId);
        httpParamsCommon.addParam("channelid", channelid);
        httpParamsCommon.addParam("extension", extension);
        httpParamsCommon.addParam("sign", sign);
        httpParamsCommon.addParam("model", UtilCom.getPhoneModel());
        // IMEI, GAID and OAID fall back to empty strings when unavailable, so each key is always
        // present.
        httpParamsCommon.addParam("imei", TextUtils.isEmpty(UtilCom.getIMEI()) ? "" : UtilCom
                .getIMEI());
        httpParamsCommon.addParam("gid", TextUtils.isEmpty(UtilCom.getGaid()) ? "" : UtilCom
                .getGaid());
        httpParamsCommon.addParam("oaid", TextUtils.isEmpty(UtilCom.getOaid()) ? "" : UtilCom
                .getOaid());

        // uuid is added as returned, while mac appends "" to the same value, which turns a null
        // into the text "null".
        httpParamsCommon.addParam("uuid", UtilCom.getOnlyDevice());
        httpParamsCommon.addParam("mac", UtilCom.getOnlyDevice() + "");
        httpParamsCommon.addParam("devicebrand", UtilCom.getPhoneMANUFACTURER());
        httpParamsCommon.addParam("systemversion", UtilCom.getOSVersion());
        // systemversion and mnos carry the same OS version value.
        httpParamsCommon.addParam("mnos", UtilCom.getOSVersion());
        httpParamsCommon.addParam("sdk_version_code", TwBaseInfo.gsdkVersion);
        httpParamsCommon.addParam("track_appsflyer", AppsFlyerControl.getInstance()
                .getTrack_appsflyerId());
        httpParamsCommon.addParam("lang", UtilCom.getSystemLang());
        httpParamsCommon.addParam("creat_account", TwBaseInfo.createAccount);
        // uid and uname are added only when already known, for example when linking a third-party
        // login to an existing account.
        if (!TextUtils.isEmpty(TwUserInfo.getInstance().getUid())) {
            httpParamsCommon.addParam("uid", TwUserInfo.getInstance().getUid());
        }
        if (!TextUtils.isEmpty(TwUserInfo.getInstance().getUserName())) {
            httpParamsCommon.addParam("uname", TwUserInfo.getInstance().getUserName());
        }
        // A createAccount value of exactly "1" selects THIRD_LOGIN_URL; any other value, including
        // null, selects the account-bind login.
        httpParamsCommon
                .addRoute("1".equals(TwBaseInfo.createAccount) ? BaseService.THIRD_LOGIN_URL
                        : BaseService.THIRD_ACCOUNT_BIND_LOGIN);
        signErrorParams(httpParamsCommon);
        TwHttpUtils.getInstance().post().url(BaseService.COMMON_URL)
                .addMapParams(httpParamsCommon.getParams()).build()
                .execute(new CommomCallBack() {
                    @Override
                    public void onFailure(int code, String msg) {
                        // The failure flag is set before the base handling runs; this method never
                        // closes the loading dialog.
                        TwBaseInfo.isLoginError = true;
                        super.onFailure(code, msg);
                    }

                    @Override
                    public void onSucceed(String data, String route, TwHttpRequest tt) {
                        super.onSucceed(data, route, tt);
                        Log.e("doFacebooikLogin", data);
                        if (data != null) {
                            TwBaseInfo.isLoginError = false;
                            httpRequestCallBack.httpRequestCallBackListener(data);
                        }
                    }

                    @Override
                    public void onSignError(long searvertTime) {
                        // Resends with the original extension and channel, recomputing the time
                        // and sign.
                        doThirdLogin(extension, channelid, httpRequestCallBack);
                    }
                });
    }

    /** 领取礼包 */
    public void dogetGiftItem(final String type_id, final HttpRequestCallBack httpRequestCallBack) {
        // Any Throwable while building or sending is swallowed, so on such an error the callback
        // never fires.
        try {
            HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
            httpParamsCommon.createCommonParams();
            // Like doGiftCenter but identifies the gift by type_id and sends lang instead of
            // paging fields.
            httpParamsCommon.addParam("type_id", type_id);
            httpParamsCommon.addParam("appid", TwBaseInfo.gAppId);
            // mExtraData is dereferenced without a guard, so a null value ends the call in the
            // catch below.
            httpParamsCommon.addParam("serverid", TwPlatform.getInstance().mExtraData.getServerId()
                    + "");
            if (TwUserInfo.getInstance().getUserName() != null) {
                httpParamsCommon.addParam("uname", TwUserInfo.getInstance().getUserName());
            } else {
                // The key is still added, with a null value, when no user name is known.
                httpParamsCommon.addParam("uname", null);
            }
            httpParamsCommon
                    .addParam(
                            "role_id",
                            TwPlatform.getInstance().mExtraData != null
                                    && TwPlatform.getInstance().mExtraData.getRoleId() != null ? TwPlatform
                                    .getInstance().mExtraData.getRoleId() : "");
            httpParamsCommon
                    .addParam(
                            "role_name",
                            TwPlatform.getInstance().mExtraData != null
                                    && TwPlatform.getInstance().mExtraData.getRoleName() != null ? TwPlatform
                                    .getInstance().mExtraData.getRoleName() : "");
            httpParamsCommon.addParam("os", "android");
            httpParamsCommon.addParam("lang", UtilCom.getSystemLang());
            httpParamsCommon.addRoute(BaseService.GET_GIFT);
            signErrorParams(httpParamsCommon);
            TwHttpUtils.getInstance().post().url(BaseService.COMMON_URL)
                    .addMapParams(httpParamsCommon.getParams()).build()
                    .execute(new CommomCallBack() {

                        @Override
                        public void onFailure(int code, String msg) {
                            // Failures get only the base handling; the caller is not told.
                            super.onFailure(code, msg);
                        }

                        @Override
                        public void onSucceed(String data, String route, TwHttpRequest tt) {
                            super.onSucceed(data, route, tt);
                            if (data != null) {
                                httpRequestCallBack.httpRequestCallBackListener(data);
                            }
                        }

                        @Override
                        public void onSignError(long searvertTime) {
                            // Resends with the same gift type.
                            dogetGiftItem(type_id, httpRequestCallBack);
                        }
                    });
        } catch (Throwable e) {

        }
    }

    /** 礼包记录列表 */
    public void dogetGiftRecord(final HttpRequestCallBack httpRequestCallBack) {
        // The same role and server fields as doGiftCenter, sent to the gift record route.
        try {
            HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
            httpParamsCommon.createCommonParams();
            httpParamsCommon.addParam("appid", TwBaseInfo.gAppId);
            httpParamsCommon.addParam("page", "1");
            httpParamsCommon.addParam("pagesize", "10");
            // A null mExtraData throws here and is swallowed by the catch below.
            httpParamsCommon.addParam("serverid", TwPlatform.getInstance().mExtraData.getServerId()
                    + "");
            if (TwUserInfo.getInstance().getUserName() != null) {
                httpParamsCommon.addParam("uname", TwUserInfo.getInstance().getUserName());
            } else {
                httpParamsCommon.addParam("uname", null);
            }
            httpParamsCommon
                    .addParam(
                            "role_id",
                            TwPlatform.getInstance().mExtraData != null
                                    && TwPlatform.getInstance().mExtraData.getRoleId() != null ? TwPlatform
                                    .getInstance().mExtraData.getRoleId() : "");
            httpParamsCommon
                    .addParam(
                            "role_name",
                            TwPlatform.getInstance().mExtraData != null
                                    && TwPlatform.getInstance().mExtraData.getRoleName() != null ? TwPlatform
                                    .getInstance().mExtraData.getRoleName() : "");
            httpParamsCommon.addParam("os", "android");
            httpParamsCommon.addRoute(BaseService.GIFT_RECORD_LIST);
            signErrorParams(httpParamsCommon);
            TwHttpUtils.getInstance().post().url(BaseService.COMMON_URL)
                    .addMapParams(httpParamsCommon.getParams()).build()
                    .execute(new CommomCallBack() {

                        @Override
                        public void onFailure(int code, String msg) {
                            super.onFailure(code, msg);
                        }

                        @Override
                        public void onSignError(long searvertTime) {
                            // Resends with the same callback.
                            dogetGiftRecord(httpRequestCallBack);
                        }

                        @Override
                        public void onSucceed(String data, String route, TwHttpRequest tt) {
                            super.onSucceed(data, route, tt);
                            if (data != null) {
                                httpRequestCallBack.httpRequestCallBackListener(data);
                            }
                        }
                    });
        } catch (Throwable e) {

        }
    }

    /** 获取透传 */
    public String getCp_Data(TwPayParams mTwPayParams) {
        // A null argument yields the empty string without building any JSON.
        String cp_data = "";
        if (mTwPayParams == null) {
            return cp_data;
        }
        try {
            // On Android, org.json's put removes the key when the value is null, so getters that
            // return null simply leave their field out.
            JSONObject cp_json = new JSONObject();
            cp_json.put("serverID", mTwPayParams.getServerId());
            cp_json.put("serverName", mTwPayParams.getServerName());
            cp_json.put("roleID", mTwPayParams.getRoleId());
            cp_json.put("roleName", mTwPayParams.getRoleName());
            cp_json.put("roleLevel", mTwPayParams.getRoleLevel());
            cp_json.put("cp_orderid", mTwPayParams.getCpOrderId());
            cp_json.put("productID", mTwPayParams.getProductId());
            cp_json.put("ext1", mTwPayParams.getExt1());
            cp_json.put("ext2", mTwPayParams.getExt2());
            cp_json.put("ext3", mTwPayParams.getExt3());
            // cp_data is assigned only after every put succeeds, so any Throwable leaves the empty
            // string as the result.
            cp_data = cp_json.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return cp_data;
    }

    /** 设备数据，取不到的字段为空字符 */
    public String getDevice_Data(TwPayParams mTwPayParams) {
        // The result stays the empty string if any lookup or put throws.
        String device_data = "";
        try {
            // gps_adid comes from GooglePlayControl, while gid comes from UtilCom.getGaid; the two
            // may differ.
            String adId = GooglePlayControl.getInstance().getGAid();
            String androidId = UtilCom.getAndroidID(UtilCom.getInfo().getActivity());
            JSONObject jsonObject = new JSONObject();
            // adjust_id is always sent as an empty string.
            jsonObject.put("adjust_id", "");
            jsonObject.put("appsflyer_id", AppsFlyerControl.getInstance().getTrack_appsflyerId());
            // IMEI, GAID and OAID become empty strings rather than missing keys when unavailable.
            jsonObject.put("imei", TextUtils.isEmpty(UtilCom.getIMEI()) ? "" : UtilCom.getIMEI());
            jsonObject.put("gid", TextUtils.isEmpty(UtilCom.getGaid()) ? "" : UtilCom.getGaid());
            jsonObject.put("oaid", TextUtils.isEmpty(UtilCom.getOaid()) ? "" : UtilCom.getOaid());
            // uuid and mac both take the value of getOnlyDevice, appending "" so a null becomes
            // the text "null".
            jsonObject.put("uuid", UtilCom.getOnlyDevice() + "");
            jsonObject.put("mac", UtilCom.getOnlyDevice() + "");
            // A null adId or androidId drops that key, since put with a null value removes the
            // mapping.
            jsonObject.put("gps_adid", adId);
            jsonObject.put("android_id", androidId);
            device_data = jsonObject.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return device_data;
    }

    /**
     * A positive value is a pending server time that the next call to signErrorParams passes to
     * replaceSignParams; zero means nothing is pending.
     */
    public static long signErrorTime;

    /** 签名错误 */
    public void signErrorParams(HttpParamsCommon httpParamsCommon) {

        // A value of zero or less leaves the map untouched.
        if (signErrorTime > 0) {
            httpParamsCommon.replaceSignParams(signErrorTime);
        }
        // Cleared on every call, so the correction applies only to the first request built after
        // it was set.
        signErrorTime = 0;
    }

    /** 用户信息*/
    public void requestUserInfo(final Activity ctx) {
        // Checks the stored account against USER_INFO_URL through doRequestCommon, so that
        // method's failure and dialog handling apply.
        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        httpParamsCommon.createCommonParams();
        // The account name comes from the shared preference "eltator_account".
        httpParamsCommon.addParam("uname",
                ImageUtils.getStringKeyForValue(ctx, "eltator_account"));
        TwHttpRequestCenter.getInstance().doRequestCommon(httpParamsCommon, BaseService.USER_INFO_URL,
                new HttpRequestCallBack() {

                    @Override
                    public void httpRequestCallBackListener(String message) {
                        try {
                            // An empty message, a missing code or a code other than 200 ends the
                            // check without any action.
                            if (!TextUtils.isEmpty(message)) {
                                JSONObject jsonObject = new JSONObject(message);
                                if (!jsonObject.isNull("code")) {
                                    int code = jsonObject.getInt("code");
                                    if (200 == code) {
                                        // data is read as a string and parsed again, so it must
                                        // hold a JSON object; a missing state throws and lands in
                                        // the catch.
                                        JSONObject userInfo = new JSONObject(
                                                jsonObject.getString("data"));
                                        // Any state other than exactly "0" ends the check; "0"
                                        // shows the dialog below.
                                        if (!"0".equals(userInfo.getString("state"))) {
                                            return;
                                        }
                                        final CommonTipDialog dialog = CommonTipDialog
                                                .getInstance(ctx);
                                        // The dialog has no cancel button, so the confirm listener
                                        // is the only way out of it.
                                        dialog.setCancleVisible(View.GONE);
                                        dialog.setCotent(ctx.getResources().getString(UtilCom
                                                .getIdByName("string", "tw_forbidden_login_text")));
                                        dialog.setListner(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View view) {
                                                // Confirming clears the login status, blanks the
                                                // stored account and password so they are not
                                                // reused, then switches account.
                                                dialog.dismiss();
                                                TwCallBack.getInstance().clearLoginStatus(ctx);
                                                ImageUtils
                                                        .setSharePreferences(
                                                                TwControlCenter.getInstance().mGameContext,
                                                                "eltator_account",
                                                                "");
                                                ImageUtils
                                                        .setSharePreferences(
                                                                TwControlCenter.getInstance().mGameContext,
                                                                "eltator_password",
                                                                "");
                                                TwPlatform.getInstance().switchAccount(ctx);
                                            }
                                        });
                                        dialog.show();
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            // Parse errors are only printed; no dialog is shown.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /** 未读消息*/
    public void unreadMessage(String apiName, final HttpRequestCallBack httpRequestCallBack) {
        // apiName is used as the route, so one method serves whichever unread-count endpoint the
        // caller names.
        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        httpParamsCommon.createCommonParams();
        // Without a uid nothing is sent and the callback never fires.
        if (!TextUtils.isEmpty(TwUserInfo.getInstance().getUid())) {
            httpParamsCommon.addParam("uid", TwUserInfo.getInstance().getUid());
            httpParamsCommon.addRoute(apiName);
            signErrorParams(httpParamsCommon);
            TwHttpUtils.getInstance().post().url(BaseService.COMMON_URL)
                    .addMapParams(httpParamsCommon.getParams()).build()
                    .execute(new CommomCallBack() {

                        @Override
                        public void onFailure(int code, String msg) {
                            super.onFailure(code, msg);
                            TwControlCenter.getInstance().cancelDialog();
                        }

                        @Override
                        public void onSucceed(String data, String route, TwHttpRequest tt) {
                            super.onSucceed(data, route, tt);
                            if (data != null) {
                                httpRequestCallBack.httpRequestCallBackListener(data);
                            }
                            TwControlCenter.getInstance().cancelDialog();
                        }

                        @Override
                        public void onSignError(long searvertTime) {
                            // Resends with the same route, reading the uid again.
                            unreadMessage(apiName, httpRequestCallBack);
                        }
                    });
        }
    }

}
