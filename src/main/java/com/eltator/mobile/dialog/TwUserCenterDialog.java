/*
 * Shows the signed-in user's account centre: a header with name and uid, rows for binding or
 * changing email and phone, changing the password, upgrading the account, and close controls.
 * initView binds the views and then fetches the bound email and mobile from the server. Their
 * callback fills the emial and mobile fields, which onClick reads later. If a value is empty,
 * onClick opens the bind flow. Otherwise it calls getCode, which requests a verification code and,
 * on a 200 reply, opens the code screen with a prepared Bundle. setAccountView redraws the header
 * from the current TwUserInfo type and can be called after initView.
 */
package com.eltator.mobile.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.mobile.HttpParamsCommon;
import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.utils.DealTouchDelegate;
import com.eltator.mobile.utils.UtilCom;

import org.json.JSONException;
import org.json.JSONObject;

public class TwUserCenterDialog extends BaseDialogFragment implements View.OnClickListener {

    ImageView tw_sdk_back_iv;
    //验证邮箱
    private RelativeLayout tw_confirm_email_layout;
    //验证手机
    private RelativeLayout tw_confirm_phone_layout;
    //修改密码
    private RelativeLayout tw_change_psd_layout;
    //验证账号升级
    private RelativeLayout tw_confirm_zhsj_layout;
    //关闭的
    private ImageView tw_close_dai_iv;

    private TextView tw_account_name_tv;
    private TextView usercenter_bdxx_tv;
    private TextView usercenter_sjqr_tv;
    private TextView tw_gift_center_tv;
    private TextView tw_call_center;
    private TextView tw_switch_account;
    private TextView sdk_version;
    /**
     * Both start empty and stay empty until a 200 user-info reply arrives. onClick treats empty as
     * "not bound yet", so a click before the reply always takes the bind path.
     */
    private String emial = "";
    private String mobile = "";
    /**
     * Public and static, and reassigned on every initView call, so it holds the most recently
     * initialized dialog.
     */
    public static TwUserCenterDialog defaultInstance;
    private String TAG = "TwUserCenterDialog";

    /**
     * Resolves a view id from its resource name at runtime through AppInfoUtils with resource type
     * "id", instead of using generated constants.
     */
    private int getId(String idName) {
        return (AppInfoUtils.getStaticId(mContext, idName, "id"));
    }

    @Override
    public String getLayoutId() {
        // Returned as a layout resource name, not a numeric id.
        return "tw_user_center_dialog";
    }

    @Override
    public void initView(View view) {
        defaultInstance = this;
        // The four rows, the account label and the close icon are used without a null check, so
        // the layout must contain each of these ids.
        tw_confirm_email_layout = (RelativeLayout) view.findViewById(getId("tw_confirm_email_layout"));
        tw_confirm_email_layout.setOnClickListener(this);
        tw_confirm_phone_layout = (RelativeLayout) view.findViewById(getId("tw_confirm_phone_layout"));
        tw_confirm_phone_layout.setOnClickListener(this);
        tw_change_psd_layout = (RelativeLayout) view.findViewById(getId("tw_change_psd_layout"));
        tw_change_psd_layout.setOnClickListener(this);
        tw_confirm_zhsj_layout = (RelativeLayout) view.findViewById(getId("tw_confirm_zhsj_layout"));
        tw_confirm_zhsj_layout.setOnClickListener(this);

        tw_account_name_tv = (TextView) view.findViewById(getId("tw_account_name_tv"));
        usercenter_bdxx_tv = (TextView) view.findViewById(getId("usercenter_bdxx_tv"));
        usercenter_sjqr_tv = (TextView) view.findViewById(getId("usercenter_sjqr_tv"));
        sdk_version = (TextView) view.findViewById(getId("sdk_version"));

        // The back arrow is resolved through UtilCom rather than getId and is optional, so its
        // listener is only set when the view exists.
        tw_sdk_back_iv = (ImageView) view.findViewById(UtilCom.getIdByName("id", "tw_sdk_back_iv"));
        if (tw_sdk_back_iv != null) {
            tw_sdk_back_iv.setOnClickListener(this);
        }
        // The version label is filled only when the view exists and the static version string is
        // non-empty; otherwise the layout's own text remains.
        if (sdk_version != null && !TextUtils.isEmpty(TwBaseInfo.gsdkVersion)) {
            sdk_version.setText(TwBaseInfo.gsdkVersion);

        }
        //个人中心
        String account_name = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_personal_center_account"));
        // Header format is prefix + user name + "(" + uid + ")"; for example, a prefix "Account:
        // ", name "abc" and uid 42 give "Account: abc(42)".
        tw_account_name_tv.setText(account_name + TwUserInfo.getInstance().getUserName() + "(" + TwUserInfo.getInstance().getUid() + ")");
        tw_close_dai_iv = (ImageView) view.findViewById(getId("tw_close_dai_iv"));
        tw_close_dai_iv.setOnClickListener(this);
        // Enlarges the close icon's touch area by 10 through DealTouchDelegate, so the small icon
        // is easier to hit.
        DealTouchDelegate.expandViewTouchDelegateCom(tw_close_dai_iv, 10);
        //控制账号升级不显示
        if (TwUserInfo.getInstance().getType().equals("1")) {
            tw_confirm_zhsj_layout.setVisibility(View.GONE);
        }
        // Called last so that the text views the callback updates are already bound.
        requestEmailandMobile();
    }

    /**
     * Sends the common parameters plus uname to USER_INFO_URL. Only a reply whose code is 200 is
     * read. Its data.email and data.mobile replace the fields, and each non-empty value switches
     * its row label to the "change" text. Any failure, including a missing key or bad JSON, is
     * caught as Throwable and printed. If email parses and mobile then fails, emial is already
     * updated while mobile keeps its old value.
     */
    public void requestEmailandMobile() {

        HttpParamsCommon params = new HttpParamsCommon();
        params.createCommonParams();
        params.addParam("uname", TwUserInfo.getInstance().getUserName());
        params.addRoute(BaseService.USER_INFO_URL);
        TwHttpRequestCenter.getInstance().doRequestCommon(params, BaseService.USER_INFO_URL, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String httResult) {
                try {
                    if (!TextUtils.isEmpty(httResult)) {
                        JSONObject jsonObject = new JSONObject(httResult);
                        if (!jsonObject.isNull("code")) {
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                JSONObject data = new JSONObject(jsonObject.getString("data"));
                                // Stored before the label checks, so onClick sees the new values
                                // even when a label view is null.
                                emial = data.getString("email");
                                mobile = data.getString("mobile");
                                if (!TextUtils.isEmpty(emial)) {
                                    if (usercenter_bdxx_tv != null) {
                                        String change_email = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_change_email"));
                                        usercenter_bdxx_tv.setText(change_email);
                                    }
                                }
                                if (!TextUtils.isEmpty(mobile)) {
                                    if (usercenter_sjqr_tv != null) {
                                        String change_phone = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_change_mobile"));
                                        usercenter_sjqr_tv.setText(change_phone);
                                    }
                                }
                            }
                        }
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity. Each branch matches one row or icon, and any other view
        // does nothing.
        Bundle bundle;
        if (v == tw_confirm_email_layout) {
            // An empty email opens binding. A bound email builds a Bundle with chooseCheckBoxType
            // 2 and viewType 1, which getCode later hands to the code screen.
            if (TextUtils.isEmpty(emial)) {
                //绑定邮箱
                TwControlCenter.getInstance().enterBindEmailCenter(mContext);
            } else {
                //已经绑定过了，拿到绑定的邮箱进行修改
                bundle = new Bundle();
                //绑定邮箱Type为2
                bundle.putInt("chooseCheckBoxType", 2);
                bundle.putInt("viewType", 1);
                bundle.putString("email", emial);
                bundle.putString("uname", TwUserInfo.getInstance().getUserName());
                // The type passed here matches chooseCheckBoxType, so case 2 of getCode sends the
                // email request.
                getCode(2, bundle);

            }
        } else if (v == tw_confirm_phone_layout) {
            // The same pattern for phone: empty opens binding, otherwise the Bundle carries
            // chooseCheckBoxType 1 and getCode takes case 1.
            if (TextUtils.isEmpty(mobile)) {
                //绑定手机号
                TwControlCenter.getInstance().enterBindMobileCenter(mContext);
            } else {
                //已经绑定过了，拿到绑定的手机号进行修改
                bundle = new Bundle();
                //绑手机号Type为1
                bundle.putInt("chooseCheckBoxType", 1);
                //更换手机号 Type 1
                bundle.putInt("viewType", 1);
                bundle.putString("mobile", mobile);
                bundle.putString("uname", TwUserInfo.getInstance().getUserName());
                getCode(1, bundle);
            }
        } else if (v == tw_change_psd_layout) {
            TwControlCenter.getInstance().enterChangePsdCenter(mContext);

        } else if (v == tw_confirm_zhsj_layout) {
            //跳转到账号升级部分
            TwControlCenter.getInstance().enterAccountUpgrade(mContext);

        } else if (tw_close_dai_iv == v || v == tw_sdk_back_iv) {
            // The close icon and the back arrow both end here. A missing back arrow leaves
            // tw_sdk_back_iv null, which never equals a clicked view.
            dismiss();
        }
    }

    /**
     * Shows the progress dialog, then requests a code for the bound phone (type == 1) or email (type ==
     * 2); any other value shows the dialog and sends nothing.
     */
    public void getCode(final int type, final Bundle bundle) {
        // The progress dialog is shown before the switch, so it appears for every type, including
        // values that send no request.
        TwControlCenter.getInstance().showDialog();
        HttpParamsCommon pamarCommon;
        HttpRequestCallBack httpRequestCallBack;
        switch (type) {
            case 1:
                pamarCommon = new HttpParamsCommon();
                pamarCommon.createCommonParams();
                // Sends the mobile value loaded by requestEmailandMobile, the same value put into
                // the Bundle.
                pamarCommon.addParam("phone", mobile);
                pamarCommon.addParam("uname", TwUserInfo.getInstance().getUserName());
                pamarCommon.addRoute(BaseService.UNBIND_PHONE_CODE_URL);
                httpRequestCallBack = new HttpRequestCallBack() {
                    @Override
                    public void httpRequestCallBackListener(String httResult) {
                        if (!TextUtils.isEmpty(httResult)) {
                            try {
                                JSONObject jsonObject = new JSONObject(httResult);
                                if (!jsonObject.isNull("code")) {
                                    // A reply with code 200 opens the code screen with the bundle;
                                    // the server message is then toasted if present.
                                    if (jsonObject.getInt("code") == 200) {
                                        TwControlCenter.getInstance().enterForgetPwcodeCenter(mContext, bundle);
                                    }
                                    if (!jsonObject.isNull("message")) {
                                        // The message is toasted after any coded reply, success or
                                        // not; this branch toasts on getActivity(), while the
                                        // email branch uses mContext.
                                        ToastUtils.toastShow(getActivity(), jsonObject.getString("message"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                TwHttpRequestCenter.getInstance().doRequestCommon(pamarCommon, BaseService.UNBIND_PHONE_CODE_URL, httpRequestCallBack);
                break;

            case 2:
                pamarCommon = new HttpParamsCommon();
                pamarCommon.createCommonParams();
                // The email value loaded earlier is sent under the parameter name "mail".
                pamarCommon.addParam("mail", emial);
                pamarCommon.addParam("uname", TwUserInfo.getInstance().getUserName());
                pamarCommon.addRoute(BaseService.UNBIND_EMAIL_CODE_URL);
                httpRequestCallBack = new HttpRequestCallBack() {
                    @Override
                    public void httpRequestCallBackListener(String httResult) {
                        try {
                            if (!TextUtils.isEmpty(httResult)) {

                                JSONObject jsonObject = new JSONObject(httResult);
                                if (!jsonObject.isNull("code")) {
                                    if (jsonObject.getInt("code") == 200) {
                                        // On code 200 the Bundle built in onClick is passed
                                        // unchanged to the code screen.
                                        TwControlCenter.getInstance().enterForgetPwcodeCenter(mContext, bundle);
                                    }
                                    if (!jsonObject.isNull("message")) {
                                        ToastUtils.toastShow(mContext, jsonObject.getString("message"));
                                    }
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };

                TwHttpRequestCenter.getInstance().doRequestCommon(pamarCommon, BaseService.UNBIND_EMAIL_CODE_URL, httpRequestCallBack);
                break;
        }


    }

    @Override
    public void onStart() {
        // Only delegates to the base class.
        super.onStart();
    }

    /**
     * Returns without change if initView has not bound the header yet. Type "2" picks the
     * visitor-centre prefix and any other type the personal-centre prefix, with the same name(uid)
     * format as initView.
     */
    public void setAccountView() {
        if (null == tw_account_name_tv) {
            return;
        }

        String account_name;
        if (TwUserInfo.getInstance().getType().equals("2")) {
            //游客中心
            account_name = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_visitor_center_account"));
            tw_account_name_tv.setText(account_name + TwUserInfo.getInstance().getUserName() + "(" + TwUserInfo.getInstance().getUid() + ")");


        } else {
            //个人中心
            account_name = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_personal_center_account"));
            tw_account_name_tv.setText(account_name + TwUserInfo.getInstance().getUserName() + "(" + TwUserInfo.getInstance().getUid() + ")");
        }
    }
}
