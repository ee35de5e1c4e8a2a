/*
 * First step of password recovery: takes an account name, asks the server which email and mobile
 * are bound to it, and moves to the choose step with those values. An empty name is stopped
 * locally. A reply with neither binding shows a notice and stays on this screen, and a non-200
 * reply shows the server's message when it has one.
 */
package com.eltator.mobile.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.UtilCom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码第一步：输入账号，查出绑定的邮箱和手机后进入选择页面
 */
public class TwForgetpwAccountDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView tw_forgetpw_back_tv;
    private TextView tw_forgetpw_title_tv;
    private EditText tw_forgetpw_account_et;
    private Button tw_forgetpw_next_btn;

    @Override
    public String getLayoutId() {
        return "tw_forgetpw_account";
    }

    @Override
    public void initView(View view) {
        tw_forgetpw_back_tv = (TextView) view.findViewById(UtilCom.getIdByName("id", "tw_forgetpw_back_tv"));
        tw_forgetpw_back_tv.setOnClickListener(this);
        tw_forgetpw_title_tv = (TextView) view.findViewById(UtilCom.getIdByName("id", "tw_forgetpw_title_tv"));
        // The title is set in code from the tw_find_pwd string rather than left to the layout.
        tw_forgetpw_title_tv.setText(mContext.getString(UtilCom.getIdByName("string", "tw_find_pwd")));
        tw_forgetpw_account_et = (EditText) view.findViewById(UtilCom.getIdByName("id", "tw_forgetpw_account_et"));
        tw_forgetpw_next_btn = (Button) view.findViewById(UtilCom.getIdByName("id", "tw_forgetpw_next_btn"));
        tw_forgetpw_next_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tw_forgetpw_back_tv) {
            dismiss();
        } else if (v == tw_forgetpw_next_btn) {
            String uname = tw_forgetpw_account_et.getText().toString().trim();
            if (TextUtils.isEmpty(uname)) {
                ToastUtils.toastShow(mContext, mContext.getString(UtilCom.getIdByName("string", "tw_register_placehoder")));
                return;
            }
            findAccount(uname);
        }
    }

    /**
     * uname is final because the callback passes it on to the next step unchanged.
     */
    private void findAccount(final String uname) {
        TwControlCenter.getInstance().showDialog();
        TwHttpRequestCenter.getInstance().doForgetPwAccount(uname, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("code") == 200) {
                        // data is read as a string and parsed again; this works whether the server
                        // sends an object or a string that holds one.
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        // optString gives "" for a missing key, so an absent binding counts as
                        // empty in the check below.
                        String email = data.optString("email");
                        String mobile = data.optString("mobile");
                        if (TextUtils.isEmpty(email) && TextUtils.isEmpty(mobile)) {
                            //没有绑定任何找回方式
                            ToastUtils.toastShow(mContext, mContext.getString(UtilCom.getIdByName("string", "tw_acc_forget_no_bind")));
                        } else {
                            // Either value may be empty here, as long as the other one is set.
                            TwControlCenter.getInstance().enterForgetPwChooseCenter(mContext, uname, email, mobile);
                        }
                    } else if (!jsonObject.isNull("message")) {
                        ToastUtils.toastShow(mContext, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and nothing is shown to the user.
                    e.printStackTrace();
                }
            }
        });
    }
}
