/*
 * Builds the quick-registration dialog. It picks a layout by system language, wires up the account
 * field, the two password fields, the agreement checkbox, the back icon and two term links, and
 * validates input on the register tap before sending a register request. The checks run in a fixed
 * order, and the first failure shows a toast and stops. When the response code is "200", it stores
 * the login, sets login type "1", reports login success, closes the login dialog, sends
 * registration tracking events and dismisses itself. Any other code only toasts the server
 * message.
 */
package com.eltator.mobile.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.haiwai.AppsFlyerControl;
import com.eltator.mobile.haiwai.FirebaseControl;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.model.LoginInfo;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.DealTouchDelegate;
import com.eltator.mobile.utils.UtilCom;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TwRegisterDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText mRegisterAccount;
    private EditText mRegisterPassword;
    private EditText mRegisterPassword2;
    private Button mRegisterButton;
    /**
     * Copied into the account field by initView; as declared it is an empty string, so the field
     * starts blank.
     */
    private CharSequence mAccountText = "";
    private CheckBox isAngreement;
    private String TAG = TwRegisterDialog.class.getSimpleName();
    ImageView tw_sdk_back_iv;
    private TextView hideformterm_tv;
    private TextView platformterm_tv;

    @Override
    public String getLayoutId() {
        // Returns a layout name rather than an id: a system language of exactly "cn" selects
        // tw_account_register_cn_quick, while any other value, e.g. "en", selects
        // tw_account_register_quick.
        return !"cn".equals(UtilCom.getSystemLang())? "tw_account_register_quick":"tw_account_register_cn_quick";
    }

    @Override
    public void initView(View view) {
        mRegisterAccount = (EditText) view.findViewById(UtilCom.getIdByName("id", "tw_account_register_account"));
        mRegisterAccount.setLayerType(EditText.LAYER_TYPE_HARDWARE, null);
        mRegisterPassword = (EditText) view.findViewById(UtilCom.getIdByName("id", "tw_account_register_password"));
        mRegisterPassword.setLayerType(EditText.LAYER_TYPE_HARDWARE, null);
        mRegisterPassword2 = (EditText) view.findViewById(UtilCom.getIdByName("id", "tw_account_register_password2"));
        mRegisterPassword2.setLayerType(EditText.LAYER_TYPE_HARDWARE, null);
        mRegisterPassword.setFocusable(true);
        mRegisterPassword2.setFocusable(true);
        mRegisterPassword .setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Log.i(TAG,"mRegisterPassword have gb");
                } else {
                    Log.i(TAG,"mRegisterPassword no gb");
                }
            }
        });
        mRegisterPassword2 .setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Log.i(TAG,"mRegisterPassword2 have gb");
                } else {
                    Log.i(TAG,"mRegisterPassword2 no gb");
                }
            }
        });

        mRegisterButton = (Button) view.findViewById(UtilCom.getIdByName("id", "tw_register_login_button"));   //设置注册
        mRegisterButton.setOnClickListener(this);
        mRegisterAccount.setText(mAccountText);


        // When the first password field loses focus with fewer than 6 characters, the length tip
        // is shown. The length is counted before trimming, so "     a" (six characters) passes
        // here but fails the trimmed check in onClick. This warning never blocks registration.
        mRegisterPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //最后失焦
                if (!hasFocus) {
                    if(mRegisterPassword.getText().toString().length() <6){
                        String message = UtilCom.getInfo().getCtx().getString(UtilCom.getIdByName("string", "tw_pwd_length_tip"));
                        ToastUtils.toastShow(UtilCom.getInfo().getCtx(), message);
                        return;
                    }
                }
            }
        });

        // Same non-blocking, untrimmed length warning for the confirmation field.
        mRegisterPassword2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //最后失焦
                if (!hasFocus) {
                    if(mRegisterPassword2.getText().toString().length() <6){
                        String message = UtilCom.getInfo().getCtx().getString(UtilCom.getIdByName("string", "tw_pwd_length_tip"));
                        ToastUtils.toastShow(UtilCom.getInfo().getCtx(), message);
                        return;
                    }
                }
            }
        });



        isAngreement = (CheckBox) view.findViewById(UtilCom.getIdByName("id", "tw_account_register_is_agree"));
        isAngreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        // Taps on the back icon go to this dialog's onClick, which dismisses it; its touch area is
        // widened through DealTouchDelegate with 10.
        tw_sdk_back_iv = (ImageView) view.findViewById(UtilCom.getIdByName("id", "tw_sdk_back_iv"));
        tw_sdk_back_iv.setOnClickListener(this);
        DealTouchDelegate.expandViewTouchDelegateCom(tw_sdk_back_iv, 10);








        hideformterm_tv  = (TextView) view.findViewById(UtilCom.getIdByName("id", "hideformterm_tv"));
        platformterm_tv  = (TextView) view.findViewById(UtilCom.getIdByName("id", "platformterm_tv"));
        // Both term links open TwControlCenter's large-text view and differ only in the key they
        // pass: "2" here, "1" for platformterm_tv.
        hideformterm_tv .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwControlCenter.getInstance().showBigTextCommon("2");
            }
        });
        platformterm_tv .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwControlCenter.getInstance().showBigTextCommon("1");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The checks run in this order, and the first failure toasts and returns: agreement
        // unchecked, account empty, first password empty, second password empty, trimmed passwords
        // unequal, trimmed length under 6. Emptiness is tested on raw text, so a password of only
        // spaces passes those checks and is caught by the length check.
        if (mRegisterButton == v) {
            if(!isAngreement.isChecked()){
                String message = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_aggre_auth"));
                ToastUtils.toastShow(mContext, message );
                return;
            }
            if (TextUtils.isEmpty(mRegisterAccount.getText())) {
                String message = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_register_placehoder"));
                ToastUtils.toastShow(mContext, message  );
                return;
            }
            if (TextUtils.isEmpty(mRegisterPassword.getText())) {
                String message = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_register_password"));
                ToastUtils.toastShow(mContext, message  );
                return;
            }

            if (TextUtils.isEmpty(mRegisterPassword2.getText())) {
                String message = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_register_password"));
                ToastUtils.toastShow(mContext, message  );
                return;
            }

            // Passwords are compared after trimming, so "abc123" and "abc123 " count as equal.
            if(!mRegisterPassword2.getText().toString().trim().equals(mRegisterPassword.getText().toString().trim())){
                ToastUtils.toastShow(mContext, UtilCom.getIdByName("string", "tw_register_pwd_dif"));
                return;
            }
            if(mRegisterPassword.getText().toString().trim().length()<6 ||  mRegisterPassword2.getText().toString().trim().length()<6){
                ToastUtils.toastShow(mContext, UtilCom.getIdByName("string", "tw_pwd_length_tip"));
                return;
            }
            // Account and password go to doRegister trimmed, with "1" as the third argument; the
            // result arrives in the callback below.
            TwControlCenter.getInstance().showDialog();
            TwHttpRequestCenter.getInstance().doRegister(mRegisterAccount.getText().toString().trim(), mRegisterPassword.getText().toString().trim(), "1",
                    new HttpRequestCallBack() {
                        @Override
                        public void httpRequestCallBackListener(String json) {
                            try {
                                Log.i("TwRegisterDialog",json);
                                // An empty response, or one without a code field, is only logged;
                                // no toast is shown.
                                if (TextUtils.isEmpty(json))
                                    return;
                                JSONObject jsonObject = new JSONObject(json);
                                if (!jsonObject.isNull("code")) {
                                    if("200".equals(jsonObject.getString("code"))){
                                        // data is read with getString and parsed again. This works
                                        // whether the server sends it as a nested object or as a
                                        // JSON string, since getString of an object yields its
                                        // JSON text.
                                        JSONObject data= new JSONObject(jsonObject.getString("data"));
                                        LoginInfo login=new LoginInfo();
                                        login.setU(data.getString("uname"));
                                        // The stored record pairs the server's uname with the
                                        // password read from the field when the response is
                                        // handled, trimmed as it was sent.
                                        login.setP(mRegisterPassword.getText().toString().trim());
                                        TwControlCenter.getInstance().addLoginInfos(login);
                                        TwPlatform.getInstance().setLoginType(UtilCom.getInfo().getActivity(), "1");
                                        // loginSuccess gets uid, uname, pwd and sessionid from the
                                        // response data, and login type "1" to match setLoginType
                                        // above. A missing key throws JSONException, which is
                                        // caught below and skips every remaining step.
                                        TwLoginControl.getInstance().loginSuccess(mContext , data.getString("uid"),data.getString("uname"),data.getString("pwd"),
                                                data.getString("sessionid"),"1");
                                        TwControlCenter.getInstance().removeFragment(mContext , "twLoginDialog");
                                        AppsFlyerControl.getInstance().onTrackRegEvent(mContext);
                                        HashMap<String,String> params=new HashMap<>();
                                        FirebaseControl.getInstance().registerEvnet(params);
                                        dismiss();
                                    }else{
                                        if (!jsonObject.isNull("message")) {
                                            ToastUtils.toastShow(mContext, jsonObject.getString("message"));
                                        }
                                    }
                                    return;
                                }
                            } catch (JSONException e) {
                                // A malformed response only prints a stack trace; no toast is
                                // shown and the dialog stays open.
                                e.printStackTrace();
                            }
                        }
                    });
        }else if(v == tw_sdk_back_iv){
            dismiss();
        }
    }
}
