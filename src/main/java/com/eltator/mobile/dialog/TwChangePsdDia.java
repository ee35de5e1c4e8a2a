/*
 * Shows a change-password dialog. initView binds three password fields and a submit button,
 * onClick checks them in a fixed order and toasts the first problem it finds, and toChangePwd
 * sends the request. A "200" response code stores the new credentials, updates TwControlCenter's
 * login info, removes the user-center dialog and closes this one; every parsed response that has a
 * message is toasted. getDefault hands out one shared instance, created lazily.
 */
package com.eltator.mobile.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.net.model.LoginInfo;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.DealTouchDelegate;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.IsFastClickUtils;
import com.eltator.mobile.utils.UtilCom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  修改密码Dialog
 *
 * */
public class TwChangePsdDia extends BaseDialogFragment implements View.OnClickListener {
    private Context mContext;
    private EditText tw_input_oldpsd_et;
    private EditText tw_input_newpsd_et;
    private EditText tw_input_newpsd_et2;
    private LinearLayout tw_account_layout;
    private Button tw_change_psd_btn;
    private String TAG = "TwChangePsdDia";
    /**
     * Lazily created shared instance returned by getDefault.
     */
    private static TwChangePsdDia defaultInstance;
    private ImageView tw_sdk_back_iv;
    private RelativeLayout root_viewp;
    private LinearLayout line_old;
    private LinearLayout line_new1;

    /**
     * Double-checked lazy creation: the second null check inside the lock stops two threads that
     * both saw null from each creating an instance.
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

    private boolean isChanging = false;

    /**
     * 更改密码
     *
     * @param oldPassword 旧密码
     * @param newpassword 新密码
     */
    private void toChangePwd(final String account, String oldPassword, final String newpassword) {
        // Taps that IsFastClickUtils.isFastClick(1500) reports as too quick are dropped before the
        // progress dialog opens, so a double tap sends only one request.
        if (IsFastClickUtils.isFastClick(1500)==true){
            Log.e(TAG, "多次点击，返回...................");
            return;
        }
        TwControlCenter.getInstance().showDialog();
        TwHttpRequestCenter.getInstance().doChangePsdPwd(account, oldPassword, newpassword, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    // An empty result, or one lacking code or message, is ignored with no toast;
                    // malformed JSON is only printed.
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (!jsonObject.isNull("code") && !jsonObject.isNull("message")) {
                            String status = jsonObject.getString("code");
                            // Only a code of "200" counts as success. Any other code skips the
                            // credential updates and leaves the dialog open, but the server's
                            // message is still toasted.
                            if (status.equals("200")) {
                                ImageUtils.setSharePreferences(mContext, "eltator_account", account);
                                ImageUtils.setSharePreferences(mContext, "eltator_password", newpassword);
                                LoginInfo loginInfos = new LoginInfo();
                                loginInfos.setU(account);
                                loginInfos.setP(newpassword);
                                //记录游客账号变正式服账号
                                TwControlCenter.getInstance().isVisitorAccountModify(loginInfos);
                                // The login info built from the account and new password goes
                                // first to isVisitorAccountModify and then to updataLoginInfos.
                                TwControlCenter.getInstance().updataLoginInfos(loginInfos);
                                // Closes the dialog registered under the "twUserCenterDialog" tag
                                // before dismissing this one.
                                TwControlCenter.getInstance().removeFragment(mContext, "twUserCenterDialog");
                                dismiss();
                            }
                            //提示服务器返回的信息
                            ToastUtils.toastShow(mContext, jsonObject.getString("message"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public String getLayoutId() {
        return "tw_change_psd_dialog";
    }

    @Override
    public void initView(View rootView) {
        tw_sdk_back_iv = (ImageView) rootView.findViewById(UtilCom.getIdByName("id", "tw_sdk_back_iv"));
        tw_sdk_back_iv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                com.eltator.mobile.log.Log.i(TAG,"tw_sdk_back_iv onclick");

                dismiss();
            }
        });

        // Enlarges the back icon's touch area by 10 through DealTouchDelegate, so taps just
        // outside the icon still close the dialog.
        DealTouchDelegate.expandViewTouchDelegateCom(tw_sdk_back_iv, 10);

        tw_input_oldpsd_et = (EditText) rootView.findViewById(UtilCom.getIdByName(mContext, "id", "tw_input_oldpsd_et"));
        tw_input_newpsd_et = (EditText) rootView.findViewById(UtilCom.getIdByName(mContext, "id", "tw_input_newpsd_et"));
        tw_input_newpsd_et2 = (EditText) rootView.findViewById(UtilCom.getIdByName(mContext, "id", "tw_input_newpsd_et2"));
        tw_input_oldpsd_et.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        tw_input_newpsd_et.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        tw_input_newpsd_et2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        tw_change_psd_btn = (Button) rootView.findViewById(UtilCom.getIdByName(mContext, "id", "tw_change_psd_btn"));
        tw_change_psd_btn.setOnClickListener(this);
        // Leaving either new-password field with fewer than six characters shows the length tip at
        // once. This check counts raw text, so "12345 " passes here but fails the trimmed check in
        // onClick.
        tw_input_newpsd_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus==false){
                    if (tw_input_newpsd_et.getText().toString().length()<6){
                        ToastUtils.toastShow(UtilCom.getInfo().getCtx(),UtilCom.getInfo().getCtx().getString( UtilCom.getIdByName("string", "tw_new_pwd_length_tip")));
                    }
                }
            }
        });
        tw_input_newpsd_et2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus==false){
                    if (tw_input_newpsd_et2.getText().toString().length()<6){
                        ToastUtils.toastShow(UtilCom.getInfo().getCtx(),UtilCom.getInfo().getCtx().getString( UtilCom.getIdByName("string", "tw_new_pwd_length_tip")));
                    }
                }
            }
        });

        root_viewp=rootView.findViewById(UtilCom.getIdByName("id", "root_viewp"));
        line_old=rootView.findViewById(UtilCom.getIdByName("id", "line_old"));
        line_new1=rootView.findViewById(UtilCom.getIdByName("id", "line_new1"));
    }




    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * Checks in this order: old password empty, new password empty, new password shorter than six
     * after trimming, confirmation empty, confirmation too short, then a mismatch. The first
     * failure sets the toast text; for example, "abc12 " trims to five characters and gets the
     * length tip. Only when all checks pass and both trimmed new passwords are equal does
     * toChangePwd run, returning before the toast.
     */
    @Override
    public void onClick(View v) {
        if (v == tw_change_psd_btn) {
            String message = null;
            if (TextUtils.isEmpty(tw_input_oldpsd_et.getText())) {
                message =  UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_input_old_password"));
            } else if (TextUtils.isEmpty(tw_input_newpsd_et.getText())) {
                message =  UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_input_password"));
            } else if (tw_input_newpsd_et.getText().toString().trim().length() < 6) {
                message =  UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_new_pwd_length_tip"));
            } else if (TextUtils.isEmpty(tw_input_newpsd_et2.getText())) {
                message =  UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_input_password"));
            } else if (tw_input_newpsd_et2.getText().toString().trim().length() < 6) {
                message =  UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_new_pwd_length_tip"));
            } else {
                String oldP = tw_input_oldpsd_et.getText().toString().trim();
                String newP = tw_input_newpsd_et.getText().toString().trim();
                String newP2 = tw_input_newpsd_et2.getText().toString().trim();
                if (newP.equals(newP2)) {
                    // The account comes from TwControlCenter for this context, not from any field
                    // in the dialog.
                    toChangePwd(TwControlCenter.getInstance().getAccount(mContext), oldP, newP);
                    return;
                } else {
                    message =  UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_two_pwd_dif"));
                }
            }
            // Reached only after a validation failure, and every failing branch has set message.
            ToastUtils.toastShow(mContext, message);
        }
    }
}
