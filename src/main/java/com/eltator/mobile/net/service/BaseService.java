/*
 * Holds the server base address, every endpoint address the request classes use, and two helpers
 * they inherit. The base is picked once when the class loads, from the SDK subject that TwPlatform
 * reports. Each endpoint field is that base plus a fixed path. initApi rebuilds those fields from
 * the current COMMON_URL, so code that reassigns COMMON_URL must call it afterwards. encryptUDID
 * reads the device id from ApplicationContext, and transformsException turns a non-200 HTTP result
 * into an exception.
 */
package com.eltator.mobile.net.service;

import android.text.TextUtils;

import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.net.context.ApplicationContext;
import com.eltator.mobile.net.exception.NetworkException;
import com.eltator.mobile.net.exception.TimeoutException;
import com.eltator.mobile.net.net.HttpCallResult;
import com.eltator.mobile.net.net.HttpUtility;
import com.eltator.mobile.utils.UtilCom;

/**
 *************************************************************************
 * <p>
 * TW   包装类,每个接口都需要去继承这个接口
 *
 *************************************************************************
 **/
public class BaseService extends HttpUtility {
    //我方其他项目正式地址
    public static String QH_COMMON_URL = "https://sdkapi-cdn.publisher-a.example";
    //台湾正式地址
    public static String TW_COMMON_URL = "https://ov.publisher-b.example";

    /**
     * Evaluated during static initialization, after TW_COMMON_URL and QH_COMMON_URL above it;
     * declared above them, it would read null. TW_SUBJECT, QH_TW_SUBJECT and TW_HUAWEI select
     * TW_COMMON_URL. Any other subject selects QH_COMMON_URL, a null subject included, because
     * equals is called on the constant. This also calls TwPlatform.getInstance() the first time
     * BaseService or any subclass is touched.
     */
    public static String COMMON_URL = TwPlatform.TW_SUBJECT.equals(TwPlatform.getInstance().getSdkSubject())
            || TwPlatform.QH_TW_SUBJECT.equals(TwPlatform.getInstance().getSdkSubject())
            || TwPlatform.TW_HUAWEI.equals(TwPlatform.getInstance().getSdkSubject()) ? TW_COMMON_URL : QH_COMMON_URL;


    /**
     * These two final links are not built from COMMON_URL, so they stay the same whichever base is
     * chosen, and initApi leaves them alone.
     */
    public final static String SERVICE_POLICY_URL = "http://www.publisher-c.example/policy/145337.html";//隐私协议
    public final static String USER_PROTOCOL_URL = "http://www.publisher-c.example/policy/145338.html";//用户注册协议

    //region api接口信息参照文档信息
    public static String PAY_STATUE = COMMON_URL + "/pay/state/index"; //支付状态统计
    public static String UPLOAD_LOG_URL = COMMON_URL + "/pay/order/log"; //支付数据日志
    public static String EVENT_TRACK_URL = COMMON_URL + "/log/push/firebase"; //用户行为
    public static String GAME_DATA_UPLOAD_URL = COMMON_URL + "/log/push/role"; //角色数据经营
    public static String APPSFLYER_DATA_LOG = COMMON_URL + "/log/push/appsflyer"; //appsflyer数据日志

    public static String CREAT_ORDER_URL = COMMON_URL + "/pay/order/create";       //商户订单创建
    public static String PAY_SELECT_URL = COMMON_URL + "/pay/other/index";        //支付方式
    public static String GOOGLE_PAY_URL = COMMON_URL + "/pay/notify/google";        //玩家在客户端上完成支付后，谷歌返回
    public static String HUAWEI_PAY_URL = COMMON_URL + "/pay/notify/huawei";        //玩家在客户端上完成华为支付后,返回国内华为支付
    public static String GIFT_CENTER = COMMON_URL + "/gift/index/type-list";        //礼包列表
    public static String GET_GIFT = COMMON_URL + "/gift/index/receive";        //获取礼包
    public static String GIFT_RECORD_LIST = COMMON_URL + "/gift/index/receive-list";        //领取记录

    public static String INIT_URL = COMMON_URL + "/user/init/index";               //APP初始化
    public static String REGISTER_URL = COMMON_URL + "/user/auth/register";           //APP注册
    public static String FAST_REGISTER_URL = COMMON_URL + "/user/auth/fast-register";           //APP快速注册接口
    public static String USER_LOGIN_URL = COMMON_URL + "/user/auth/login";              //用户审核登录接口
    public static String USER_LOGOUT_URL = COMMON_URL + "/user/auth/logout";              //注销登录
    public static String THIRD_LOGIN_URL = COMMON_URL + "/user/auth/ext-login";           //第三方登录
    public static String USER_INFO_URL = COMMON_URL + "/user/info/index";                 //用户中心页面
    public static String UPDATE_ACCOUNT_URL = COMMON_URL + "/user/info/update-account";      //修改账号
    public static String UPDATE_PWD_URL = COMMON_URL + "/user/info/update-password";        //修改密码
    public static String BINDPHONE_CODE_URL = COMMON_URL + "/user/info/bind-phone-code";
    public static String BIND_PHONE_URL = COMMON_URL + "/user/info/bind-phone";                 //绑定手机号
    public static String BIND_EMAIL_CODE_URL = COMMON_URL + "/user/info/bind-email-code";            //发送邮箱验证码
    public static String BIND_EMAIL_URL = COMMON_URL + "/user/info/bind-email";                //绑定邮箱
    public static String UNBIND_PHONE_CODE_URL = COMMON_URL + "/user/info/unbind-phone-code";       //发送短信验证码（解绑旧手机）
    public static String UNBIND_PHONE_URL = COMMON_URL + "/user/info/unbind-phone";              //解绑手机号（之前以绑定）
    public static String UNBIND_EMAIL_CODE_URL = COMMON_URL + "/user/info/unbind-email-code";         //发送邮箱验证码（解绑旧邮箱）
    public static String UNBIND_EMAIL_URL = COMMON_URL + "/user/info/unbind-email";           //解绑邮箱（之前以绑定）
    public static String RESET_PHONE_CODE_URL = COMMON_URL + "/user/info/reset-phone-code";        //开始重置-手机短信验证码发送
    public static String RESET_CHECK_PHONE_CODE_URL = COMMON_URL + "/user/info/reset-check-phone-code";  //开始重置-手机短信验证码校验
    public static String RESET_EMAIL_CODE_URL = COMMON_URL + "/user/info/reset-email-code";           //开始重置-邮箱验证码发送
    public static String RESET_CHECK_EMAIL_CODE = COMMON_URL + "/user/info/reset-check-email-code";            //开始重置-邮箱验证码校验
    public static String RESET_PWD = COMMON_URL + "/user/info/reset-password";                    //开始重置-保存新密码

    public static String ISSUE_LIST = COMMON_URL + "/client/issue/list";           //主页提交工单记录
    public static String ISSUE_ADD = COMMON_URL + "/client/issue/add";               //提交玩家意见
    public static String ISSUE_DEAL = COMMON_URL + "/client/issue/deal";        //意见处理结束
    public static String ISSUE_RESPONSE_LIST = COMMON_URL + "/client/issue/response-list";            //玩家留言记录
    public static String ISSUE_RESPONSE = COMMON_URL + "/client/issue/response";          //玩家留言回复（追加）
    public static String ISSUE_TYPE_LIST = COMMON_URL + "/client/issue/type-list";      //提问类型
    public static String SERVICE_EMAIL = COMMON_URL + "/client/help/email";                       //客服邮箱

    /**
     * Any endpoint added to this list needs a matching line in initApi, or it keeps the base
     * computed at load time after the base is switched.
     */
    public static String THIRD_ACCOUNT_BIND_LOGIN = COMMON_URL + "/user/auth/ext-upgrade";        //第三方游客账号绑定
    public static String UPGRADE_TIPS = COMMON_URL + "/user/info/upgrade-tips";        //后台获取提示信息
    public static String UNREAD_MESSAGE = COMMON_URL + "/client/issue/unread";        //提交工单未读状态
    //endregion

    public final static String URLTYPE_HIHI = "TYPE_HIHI";
    public final static String URLTYPE_TPLAY = "TYPE_TPLAY";
    public final static String URLTYPE_SHENHE = "TYPE_SHENHE";
    /**
     * Starts as the empty string. setUrlType stores whatever it is given, with no check against
     * the three TYPE_ constants above.
     */
    public static String URLTYPE = "";

    /**
     * Writes a static field, so the value is shared by every service instance in the process.
     */
    public static void setUrlType(String urlType) {
        BaseService.URLTYPE = urlType;
    }

    // 备用地址
    public static String[] backHost = {
            "https://sdkapi-cdn.backup-one.example/",
            "https://sdkapi-cdn.backup-two.example/",
            "https://sdkapi-cdn.backup-three.example/"
    };

    /**
     * Unlike H5_PAY_WEB_URL below, this is a fixed address and not built from COMMON_URL, so
     * switching the base changes only the pay page. Both end in "?" so that callers can append
     * query parameters directly.
     */
    public static String H5_DOMAIN_URL = "https://sdkapi-cdn.publisher-a.example/h5/index/run?";     //h5主域名
    public static String H5_PAY_WEB_URL = COMMON_URL + "/pay_web/index/other?";                  //支付h5接口

    /**
     * Returns the UDID held in ApplicationContext unchanged. When it is null or empty,
     * TwLoginControl.init runs first with the current activity, and the field is then read again,
     * so the result is whatever that init left there. With no activity available, the init is
     * skipped and the empty value is returned.
     */
    public static String encryptUDID() {

        if (TextUtils.isEmpty(ApplicationContext.shareContext().UDID)) {
            // Both the info object and its activity are checked because init is called with the
            // activity.
            if (UtilCom.getInfo() != null && UtilCom.getInfo().getActivity() != null) {
                TwLoginControl.getInstance().init(UtilCom.getInfo().getActivity());
            }
        }

        return ApplicationContext.shareContext().UDID;
    }

    /**
     * 初始化domain
     */
    public static void initApi() {

        // Rebuilds every endpoint from the current COMMON_URL; after COMMON_URL = B, INIT_URL
        // becomes B + "/user/init/index". Until this runs, the fields keep the base computed at
        // class load.
        PAY_STATUE = COMMON_URL + "/pay/state/index"; //支付状态统计
        UPLOAD_LOG_URL = COMMON_URL + "/pay/order/log"; //支付数据日志
        EVENT_TRACK_URL = COMMON_URL + "/log/push/firebase"; //用户行为
        GAME_DATA_UPLOAD_URL = COMMON_URL + "/log/push/role"; //角色数据经营
        APPSFLYER_DATA_LOG = COMMON_URL + "/log/push/appsflyer"; //appsflyer数据日志

        CREAT_ORDER_URL = COMMON_URL + "/pay/order/create";       //商户订单创建
        PAY_SELECT_URL = COMMON_URL + "/pay/other/index";        //支付方式
        GOOGLE_PAY_URL = COMMON_URL + "/pay/notify/google";        //玩家在客户端上完成支付后，谷歌返回
        HUAWEI_PAY_URL = COMMON_URL + "/pay/notify/huawei";        //玩家在客户端上完成华为支付后,返回国内华为支付
        GIFT_CENTER = COMMON_URL + "/gift/index/type-list";        //礼包列表
        GET_GIFT = COMMON_URL + "/gift/index/receive";        //获取礼包
        GIFT_RECORD_LIST = COMMON_URL + "/gift/index/receive-list";        //领取记录

        INIT_URL = COMMON_URL + "/user/init/index";               //APP初始化
        REGISTER_URL = COMMON_URL + "/user/auth/register";           //APP注册
        FAST_REGISTER_URL = COMMON_URL + "/user/auth/fast-register";           //APP快速注册接口
        USER_LOGIN_URL = COMMON_URL + "/user/auth/login";              //用户审核登录接口
        USER_LOGOUT_URL = COMMON_URL + "/user/auth/logout";              //注销登录
        THIRD_LOGIN_URL = COMMON_URL + "/user/auth/ext-login";           //第三方登录
        USER_INFO_URL = COMMON_URL + "/user/info/index";                 //用户中心页面
        UPDATE_ACCOUNT_URL = COMMON_URL + "/user/info/update-account";      //修改账号
        UPDATE_PWD_URL = COMMON_URL + "/user/info/update-password";        //修改密码
        BINDPHONE_CODE_URL = COMMON_URL + "/user/info/bind-phone-code";
        BIND_PHONE_URL = COMMON_URL + "/user/info/bind-phone";                 //绑定手机号
        BIND_EMAIL_CODE_URL = COMMON_URL + "/user/info/bind-email-code";            //发送邮箱验证码
        BIND_EMAIL_URL = COMMON_URL + "/user/info/bind-email";                //绑定邮箱
        UNBIND_PHONE_CODE_URL = COMMON_URL + "/user/info/unbind-phone-code";       //发送短信验证码（解绑旧手机）
        UNBIND_PHONE_URL = COMMON_URL + "/user/info/unbind-phone";              //解绑手机号（之前以绑定）
        UNBIND_EMAIL_CODE_URL = COMMON_URL + "/user/info/unbind-email-code";         //发送邮箱验证码（解绑旧邮箱）
        UNBIND_EMAIL_URL = COMMON_URL + "/user/info/unbind-email";           //解绑邮箱（之前以绑定）
        RESET_PHONE_CODE_URL = COMMON_URL + "/user/info/reset-phone-code";        //开始重置-手机短信验证码发送
        RESET_CHECK_PHONE_CODE_URL = COMMON_URL + "/user/info/reset-check-phone-code";  //开始重置-手机短信验证码校验
        RESET_EMAIL_CODE_URL = COMMON_URL + "/user/info/reset-email-code";           //开始重置-邮箱验证码发送
        RESET_CHECK_EMAIL_CODE = COMMON_URL + "/user/info/reset-check-email-code";            //开始重置-邮箱验证码校验
        RESET_PWD = COMMON_URL + "/user/info/reset-password";                    //开始重置-保存新密码

        ISSUE_LIST = COMMON_URL + "/client/issue/list";           //主页提交工单记录
        ISSUE_ADD = COMMON_URL + "/client/issue/add";               //提交玩家意见
        ISSUE_DEAL = COMMON_URL + "/client/issue/deal";        //意见处理结束
        ISSUE_RESPONSE_LIST = COMMON_URL + "/client/issue/response-list";            //玩家留言记录
        ISSUE_RESPONSE = COMMON_URL + "/client/issue/response";          //玩家留言回复（追加）
        ISSUE_TYPE_LIST = COMMON_URL + "/client/issue/type-list";      //提问类型
        SERVICE_EMAIL = COMMON_URL + "/client/help/email";                       //客服邮箱

        THIRD_ACCOUNT_BIND_LOGIN = COMMON_URL + "/user/auth/ext-upgrade";        //第三方游客账号绑定
        UPGRADE_TIPS = COMMON_URL + "/user/info/upgrade-tips";        //后台获取提示信息
        UNREAD_MESSAGE = COMMON_URL + "/client/issue/unread";        //提交工单未读状态

        // Reset to the fixed address here as well, which undoes any earlier reassignment of this
        // field.
        H5_DOMAIN_URL = "https://sdkapi-cdn.publisher-a.example/h5/index/run?";     //h5主域名
        H5_PAY_WEB_URL = COMMON_URL + "/pay_web/index/other?";                  //支付h5接口
    }

    /**
     * Only status 200 passes silently. 408 becomes TimeoutException, and every other status
     * becomes a NetworkException whose message carries the status and the body; a 500 with body
     * "x" gives "服务器异常::500|0result:x".
     */
    protected void transformsException(HttpCallResult result) throws NetworkException, TimeoutException {
        if (result.state != 200) {
            if (result.state == 408)
                throw new TimeoutException();
            else
                throw new NetworkException("服务器异常::" + result.state + "|0result:" + result.result);
        }
    }

}
