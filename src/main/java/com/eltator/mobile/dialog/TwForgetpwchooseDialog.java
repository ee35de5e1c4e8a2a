/*
 * Second step of password recovery: lets the user pick the bound mobile or the bound email and
 * asks the server to send a reset code there. On success it opens the code step with the account,
 * both contacts and the chosen type. The two check boxes act as one radio choice, and only
 * contacts that are set are shown. For the email route, the sessionid returned by the server is
 * stored as the user token before moving on.
 */
package com.eltator.mobile.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eltator.mobile.HttpParamsCommon;
import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.UtilCom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码第二步：选择用手机还是邮箱接收验证码，发送第一条验证码后进入验证码页面
 */
public class TwForgetpwchooseDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView tw_choose_back_tv;
    private TextView tw_choose_title_tv;
    private CheckBox tw_choose_mobile_cb;
    private CheckBox tw_choose_email_cb;
    private Button tw_choose_next_btn;

    /**
     * These hold "" until initView fills them from the arguments.
     */
    private String uname = "";
    private String email = "";
    private String mobile = "";

    @Override
    public String getLayoutId() {
        return "tw_forgetpw_choose";
    }

    @Override
    public void initView(View view) {
        // Arguments are required here, and they must hold uname, email and mobile.
        Bundle data = getArguments();
        uname = data.getString("uname");
        email = data.getString("email");
        mobile = data.getString("mobile");

        tw_choose_back_tv = (TextView) view.findViewById(UtilCom.getIdByName("id", "tw_choose_back_tv"));
        tw_choose_back_tv.setOnClickListener(this);
        tw_choose_title_tv = (TextView) view.findViewById(UtilCom.getIdByName("id", "tw_choose_title_tv"));
        tw_choose_title_tv.setText(mContext.getString(UtilCom.getIdByName("string", "tw_find_pwd")));
        tw_choose_mobile_cb = (CheckBox) view.findViewById(UtilCom.getIdByName("id", "tw_choose_mobile_cb"));
        tw_choose_mobile_cb.setOnClickListener(this);
        tw_choose_email_cb = (CheckBox) view.findViewById(UtilCom.getIdByName("id", "tw_choose_email_cb"));
        tw_choose_email_cb.setOnClickListener(this);
        tw_choose_next_btn = (Button) view.findViewById(UtilCom.getIdByName("id", "tw_choose_next_btn"));
        tw_choose_next_btn.setOnClickListener(this);

        //只显示已绑定的方式，默认选中手机
        tw_choose_mobile_cb.setText(mobile);
        tw_choose_email_cb.setText(email);
        if (TextUtils.isEmpty(mobile)) {
            tw_choose_mobile_cb.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(email)) {
            tw_choose_email_cb.setVisibility(View.GONE);
        }
        // Mobile is checked whenever it is set, and email only when mobile is empty. Example: with
        // mobile "" and an email set, the mobile box is hidden and unchecked while the email box
        // is checked, so Next sends type 2.
        tw_choose_mobile_cb.setChecked(!TextUtils.isEmpty(mobile));
        tw_choose_email_cb.setChecked(TextUtils.isEmpty(mobile));
    }

    @Override
    public void onClick(View v) {
        if (v == tw_choose_back_tv) {
            dismiss();
        } else if (v == tw_choose_mobile_cb || v == tw_choose_email_cb) {
            //两个选项互斥
            tw_choose_mobile_cb.setChecked(v == tw_choose_mobile_cb);
            tw_choose_email_cb.setChecked(v == tw_choose_email_cb);
        } else if (v == tw_choose_next_btn) {
            // 1 手机号验证码方式 ; 2 邮箱验证码方式
            sendCode(tw_choose_mobile_cb.isChecked() ? 1 : 2);
        }
    }

    /**
     * Type 1 sends phone to RESET_PHONE_CODE_URL and type 2 sends mail to RESET_EMAIL_CODE_URL;
     * uname is added in both cases.
     */
    private void sendCode(final int chooseCheckBoxType) {
        TwControlCenter.getInstance().showDialog();
        HttpParamsCommon params = new HttpParamsCommon();
        params.createCommonParams();
        String route;
        if (chooseCheckBoxType == 1) {
            params.addParam("phone", mobile);
            route = BaseService.RESET_PHONE_CODE_URL;
        } else {
            params.addParam("mail", email);
            route = BaseService.RESET_EMAIL_CODE_URL;
        }
        params.addParam("uname", uname);
        TwHttpRequestCenter.getInstance().doRequestCommon(params, route, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The message is shown before the code check, so it appears on success and on
                    // failure.
                    if (!jsonObject.isNull("message")) {
                        ToastUtils.toastShow(mContext, jsonObject.getString("message"));
                    }
                    if (jsonObject.optInt("code") == 200) {
                        //邮箱方式返回的sessionid作为后面验证和重置密码的会话
                        if (chooseCheckBoxType == 2 && !jsonObject.isNull("data")) {
                            JSONObject dataObj = new JSONObject(jsonObject.getString("data"));
                            if (!dataObj.isNull("sessionid")) {
                                // The phone route leaves the token as it was.
                                TwUserInfo.getInstance().setToken(dataObj.getString("sessionid"));
                            }
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("uname", uname);
                        bundle.putString("email", email);
                        bundle.putString("mobile", mobile);
                        bundle.putInt("chooseCheckBoxType", chooseCheckBoxType);
                        // chooseCheckBoxType and viewType 0 travel with the contacts, so the next
                        // step receives the channel that sent the code.
                        bundle.putInt("viewType", 0);
                        TwControlCenter.getInstance().enterForgetPwcodeCenter(mContext, bundle);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
