/*
 * Shows the last step of a forgotten-password reset: the user enters a new password twice, and the
 * dialog shows the account name passed in the "uname" argument. A tap on the change button
 * validates both fields and ignores repeated taps, then sends the new password through
 * doForgetPwMailReset. On code "200" it removes the three earlier reset dialogs by tag, updates
 * the stored login record for the account with the new password and dismisses itself. The server's
 * message is toasted whenever code and message are both present, on success or failure.
 */
package com.eltator.mobile.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.net.model.LoginInfo;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.DealTouchDelegate;
import com.eltator.mobile.utils.IsFastClickUtils;
import com.eltator.mobile.utils.UtilCom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码重置密码页面
 *
 */
public class TwResetPasswordDialog extends BaseDialogFragment implements View.OnClickListener {
    private static TwChangePsdDia defaultInstance;
    private String TAG = TwResetPasswordDialog.class.getSimpleName();
    private EditText tw_input_newpsd_et;
    private EditText tw_input_newpsd_et2;
    private TextView uname_tv;
    private Button tw_change_psd_btn;
    private Bundle bundle;
    /**
     * Set from the activity in onAttach, which the framework calls before the view exists, so
     * initView can use it for resource lookups.
     */
    private Context mContext;
    private CustProgressDialog mProgressdialog;
    private boolean isChanging = false;
    private ImageView tw_sdk_back_iv;
    @Override
    public String getLayoutId() {
        return "tw_set_password";
    }

    @Override
    public void initView(View view) {
        bundle = getArguments();
        tw_sdk_back_iv = (ImageView) view.findViewById(UtilCom.getIdByName("id", "tw_sdk_back_iv"));
        DealTouchDelegate.expandViewTouchDelegateCom(tw_sdk_back_iv,10);
        tw_sdk_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        uname_tv = (TextView) view.findViewById(UtilCom.getIdByName(mContext, "id", "uname_tv"));
        // Without arguments, the account label keeps its layout text.
        if (null != bundle) {
            uname_tv.setText(bundle.getString("uname"));
        }
        tw_input_newpsd_et = (EditText) view.findViewById(UtilCom.getIdByName(mContext, "id", "tw_input_newpsd_et"));
        tw_input_newpsd_et2 = (EditText) view.findViewById(UtilCom.getIdByName(mContext, "id", "tw_input_newpsd_et2"));

        tw_input_newpsd_et.setLayerType(EditText.LAYER_TYPE_HARDWARE, null);
        tw_input_newpsd_et2.setLayerType(EditText.LAYER_TYPE_HARDWARE, null);
        tw_change_psd_btn = (Button) view.findViewById(UtilCom.getIdByName(mContext, "id", "tw_change_psd_btn"));
        tw_change_psd_btn.setOnClickListener(this);

        // On losing focus, a new password shorter than 6 characters, counted before trimming,
        // shows the length tip. It only warns; onClick repeats the check on trimmed text.
        tw_input_newpsd_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //最后失焦
                if (!hasFocus) {
                    if(tw_input_newpsd_et.getText().toString().length() <6){
                        String message = UtilCom.getInfo().getCtx().getString(UtilCom.getIdByName("string", "tw_new_pwd_length_tip"));
                        ToastUtils.toastShow(UtilCom.getInfo().getCtx(), message);
                        return;
                    }
                }
            }
        });

        // Same warning for the confirmation field.
        tw_input_newpsd_et2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //最后失焦
                if (!hasFocus) {
                    if(tw_input_newpsd_et2.getText().toString().length() <6){
                        String message = UtilCom.getInfo().getCtx().getString(UtilCom.getIdByName("string", "tw_new_pwd_length_tip"));
                        ToastUtils.toastShow(UtilCom.getInfo().getCtx(), message);
                        return;
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == tw_change_psd_btn) {
            // Checks run field by field: first field empty, first field under 6 after trimming,
            // then the same two checks for the second field, then a mismatch. For example, "ab12 "
            // trims to "ab12" with length 4, and shows the length tip before the second field is
            // looked at.
            if (TextUtils.isEmpty(tw_input_newpsd_et.getText())) {
                String message = getActivity().getString(UtilCom.getIdByName(getActivity(), "string", "tw_input_password"));
                ToastUtils.toastShow(getActivity(), message);
                return;
            }else if(tw_input_newpsd_et.getText().toString().trim().length()<6){
                String message = getActivity().getString(UtilCom.getIdByName(getActivity(), "string", "tw_new_pwd_length_tip"));
                ToastUtils.toastShow(getActivity(), message);
                return;
            }else if (TextUtils.isEmpty(tw_input_newpsd_et2.getText())) {
                String message = getActivity().getString(UtilCom.getIdByName(getActivity(), "string", "tw_input_password"));
                ToastUtils.toastShow(getActivity(), message);
                return;
            }else if(tw_input_newpsd_et2.getText().toString().trim().length()<6){
                String message = getActivity().getString(UtilCom.getIdByName(getActivity(), "string", "tw_new_pwd_length_tip"));
                ToastUtils.toastShow(getActivity(), message);
                return;
            }
            final String pwd1=tw_input_newpsd_et.getText().toString().trim();
            String pwd2=tw_input_newpsd_et2.getText().toString().trim();
            // Equality is tested on trimmed values, so trailing spaces in one field do not cause a
            // mismatch.
            if(!pwd1.equals(pwd2)){
                String message = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_two_pwd_dif"));
                ToastUtils.toastShow(getActivity(), message);
                return;
            }if (IsFastClickUtils.isFastClick(2000)) {
                Log.e(TAG, "多次点击，返回...................");
                return;
            }
            // The account being reset (from the arguments, else the stored one) is used only to update
            // the stored login record; the reset request itself carries only the new password.
            final String account = bundle != null ? bundle.getString("uname") : TwControlCenter.getInstance().getAccount(mContext);
            toChangePwd(account,pwd1);
        }
    }
    /**
     * Returns one shared TwChangePsdDia, creating it on the first call; the null test is repeated
     * inside the synchronized block before creating it.
     */
    public static TwChangePsdDia getDefault() {
        if (defaultInstance == null) {
            synchronized (TwStoredRecordsDialog.class) {
                if (defaultInstance == null) {
                    defaultInstance = new TwChangePsdDia();
                }
            }
        }
        return defaultInstance;
    }

    private void toChangePwd(final String account, final String pwd) {
        TwControlCenter.getInstance().showDialog();
        // An empty response, or JSON without both code and message, is ignored with no feedback.
        TwHttpRequestCenter.getInstance().doForgetPwMailReset(pwd, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String json) {
                try {
                    if (TextUtils.isEmpty(json))
                        return;

                    JSONObject jsonObject = new JSONObject(json);

                    // The message is toasted before the code is checked, so the user sees it on
                    // both success and failure.
                    if (!jsonObject.isNull("code") && !jsonObject.isNull("message")) {
                        ToastUtils.toastShow(mContext,  jsonObject.getString("message"));
                        if(jsonObject.getString("code").equals("200") ) {
                            // On code "200", the dialogs tagged forgetpwcodeDialog,
                            // forgetpwchooseDialog and forgetpwaccountDialog are removed, the
                            // stored record for the account gets the new password through
                            // updataLoginInfos, and this dialog dismisses. Other codes leave
                            // everything open.
                            TwControlCenter.getInstance().removeFragment(UtilCom.getInfo().getActivity(), "forgetpwcodeDialog");
                            TwControlCenter.getInstance().removeFragment(UtilCom.getInfo().getActivity(), "forgetpwchooseDialog");
                            TwControlCenter.getInstance().removeFragment(UtilCom.getInfo().getActivity(), "forgetpwaccountDialog");
                            LoginInfo info=new LoginInfo();
                            info.setU(account);
                            info.setP(pwd);
                            TwControlCenter.getInstance().updataLoginInfos(info);
                            dismiss();
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON only prints a stack trace.
                    e.printStackTrace();
                }
            }
        });
    }
}
