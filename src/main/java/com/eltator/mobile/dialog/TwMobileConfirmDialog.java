/*
 * Reuses the email binding flow for a phone number. It swaps the layout, the target field and
 * hint, and both request calls, and adds a country code field that goes out with the code request.
 */
package com.eltator.mobile.dialog;

import android.view.View;
import android.widget.EditText;

import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.UtilCom;

/**
 * 绑定手机Dialog：输入区号和手机号获取验证码，再输入验证码完成绑定
 */
public class TwMobileConfirmDialog extends TwEmailConfirmDialog {
    private EditText tw_bind_country_et;

    @Override
    public String getLayoutId() {
        return "tw_bind_mobile";
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Looked up after super.initView; it is read only when a code is requested, which is after
        // initView has finished.
        tw_bind_country_et = (EditText) view.findViewById(UtilCom.getIdByName("id", "tw_bind_country_et"));
    }

    @Override
    protected String getTargetId() {
        return "tw_bind_phone_et";
    }

    @Override
    protected String getTargetHint() {
        return "tw_acc_mobile_hint";
    }

    @Override
    protected void sendCode(String phone, HttpRequestCallBack callBack) {
        // The country code is trimmed and sent as typed, even when it is empty.
        TwHttpRequestCenter.getInstance().doBindMobileCode(TwUserInfo.getInstance().getUserName(), phone,
                tw_bind_country_et.getText().toString().trim(), callBack);
    }

    @Override
    protected void sendBind(String code, HttpRequestCallBack callBack) {
        TwHttpRequestCenter.getInstance().doBindMobile(code, callBack);
    }
}
