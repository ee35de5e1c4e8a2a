/*
 * Shows an account-and-password login screen with forgot-password and register buttons. initView
 * binds the views, fills the fields from the "account" and "pwd" arguments when both are
 * non-empty, and makes the dialog non-cancelable. A login click validates the input lengths,
 * registers mHandler with TwLoginControl, shows progress and calls doLogin. On code "200" the
 * login is recorded, the type is set to "1", loginSuccess runs, and both login dialogs are removed
 * by tag. mHandler turns the result codes -96 to -99 into toasts or a listener code, then resets
 * the login state and clears its own registration.
 */
package com.eltator.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.EltaTorCallBackListener;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.model.LoginInfo;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.UtilCom;

import java.util.List;

import org.json.JSONObject;

// 平台登录页面
public class TwLoginPlatDialog extends BaseDialogFragment implements View.OnClickListener {

    private final static String TAG = "TwLoginPlatDialog";
    private ViewGroup.LayoutParams mLayoutParams;
    private EditText mAccount;
    private EditText mPassword;
    private Button mLoginButton;
    private Button tw_account_register_account;
    private String mAccountText;
    private String mPasswordText;
    private ImageView mLoginMore;
    private ImageView mDeletePassword;
    private LinearLayout mLayout;
    private ListView mListView;
    private LinearLayout scrollToInput;
    /**
     * Set on each login click to whether the password differs from the value captured at initView;
     * setIsInput can also set it from outside.
     */
    private boolean isInput = false; // 用户是否输入
    private ImageView tw_forgetpwd;
    private CheckBox select_remember;
    private boolean isLogining = false;
    private ImageView tw_visitor_btn;
    private ImageView tw_google_btn;
    private ImageView tw_fb_btn;
    private static TwLoginPlatDialog instance;
    /**
     * Static, so it is shared by all instances and replaced as a whole by setList.
     */
    private static List<LoginInfo> mLoginInfoList;
    private boolean isShow = false;
    /**
     * Holds the password text at the time the view was built; login compares against it to decide
     * isInput.
     */
    private String mCurrPassword="";
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs this fragment.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

             String message ;
             // The code sent to the login listener: -96 sends 0, -99 sends -3, and -97, -98 or any
             // other message sends -100.
             int code=-100;
            switch (msg.what) {

                // Closes this dialog and every login dialog through TwLoginControl.clearAllDialog.
                case -96: //退出登录dialog
                    dismiss();
                    TwLoginControl.clearAllDialog();
                    code =0 ;
                    break;

                case -97: //输入错误提示
                    message = UtilCom.getInfo().getActivity().getString(
                            UtilCom.getIdByName("string", "tw_input_form_error"));
                    ToastUtils.toastShow(mContext, message);
                    break;

                case -98: //参数错误
                    message = UtilCom.getInfo().getActivity().getString(
                            UtilCom.getIdByName("string", "tw_error_parameters"));
                    ToastUtils.toastShow(mContext, message);
                    break;

                case -99: //网络错误
                    message = UtilCom.getInfo().getActivity().getString(
                            UtilCom.getIdByName("string", "tw_network_error"));
                    ToastUtils.toastShow(mContext, message);
                    code = -3;
                    break;
                default:
                    break;
            }
            // Runs after every message, so each result, including an input error, ends the login
            // attempt and removes the handler registered at the login click.
            isLogining = false;
            TwLoginControl.setmHandler(null);
            // 回调登陆结果
            if (EltaTorCallBackListener.mOnLoginProcessListener
                    != null) {
                EltaTorCallBackListener.mOnLoginProcessListener
                        .sendEmptyMessage(code);
            }
        }

    };

    public static TwLoginPlatDialog getInstance() {
        return instance;
    }

    /**
     * A null value is ignored, so the earlier text is kept; before initView the text is only
     * stored and is applied when the view is built.
     */
    public void setAccountText(String accountText) {
        if (accountText == null) {
            return;
        }
        mAccountText = accountText;
        if (mAccount != null) {
            mAccount.setText(mAccountText);
        }
    }

    public void setIsInput(boolean isInput) {
        this.isInput = isInput;
    }

    public void setPasswordText(String passwordText) {
        if (passwordText == null) {
            return;
        }
        mPasswordText = passwordText;
        if (mPassword != null) {
            mPassword.setText(mPasswordText);
        }
    }

    public void setViewSize(ViewGroup.LayoutParams layoutParams) {
        mLayoutParams = layoutParams;
    }

    @Override
    public String getLayoutId() {
        return "tw_login_member";
    }

    @Override
    public void initView(View view) {
        instance = this;
        mAccount = (EditText) view.findViewById(UtilCom.getIdByName("id", "tw_account_login_account"));
        mPassword = (EditText) view.findViewById(UtilCom.getIdByName("id", "tw_account_login_password"));
        mLoginButton = (Button) view.findViewById(UtilCom.getIdByName("id", "tw_account_login_log"));
        mLoginButton.setOnClickListener(this);
        mLoginMore = (ImageView) view.findViewById(UtilCom.getIdByName("id", "tw_account_login_more"));
        mLoginMore.setOnClickListener(this);
        mLayout = (LinearLayout) view.findViewById(UtilCom.getIdByName("id", "tw_account_layout"));
        // Applies text passed to the setters before the view existed; a null value shows as empty.
        mAccount.setText(mAccountText);
        mPassword.setText(mPasswordText);
        mDeletePassword = (ImageView) view.findViewById(UtilCom.getIdByName("id", "tw_login_del_password"));
        mDeletePassword.setOnClickListener(this);
        // Captured before the arguments below are applied, so it holds the password set through
        // setPasswordText, or an empty string, not the "pwd" argument.
        mCurrPassword = mPassword.getText().toString();
        tw_forgetpwd = (ImageView) view.findViewById(UtilCom.getIdByName("id", "tw_forgetpwd"));
        select_remember = (CheckBox) view.findViewById(UtilCom.getIdByName("id", "select_remember"));
        tw_account_register_account = (Button) view.findViewById(UtilCom.getIdByName("id", "tw_account_register_account"));
        tw_fb_btn = (ImageView) view.findViewById(UtilCom.getIdByName("id", "tw_fb_btn"));
        tw_google_btn = (ImageView) view.findViewById(UtilCom.getIdByName("id", "tw_google_btn"));
        tw_visitor_btn = (ImageView) view.findViewById(UtilCom.getIdByName("id", "tw_visitor_btn"));
        tw_forgetpwd.setOnClickListener(this);
        tw_account_register_account.setOnClickListener(this);
        tw_fb_btn.setOnClickListener(this);
        tw_google_btn.setOnClickListener(this);
        tw_visitor_btn.setOnClickListener(this);
        scrollToInput = (LinearLayout) view.findViewById(UtilCom.getIdByName("id", "tw_pwd_layout"));
        // Blocks dismissal by the back key or an outside touch, so the user must leave through a
        // button or a successful login.
        setCancelable(false);

        // 从参数中读取账号密码
        Bundle arguments = getArguments();
        // Requires a non-null arguments bundle; the fields are filled only when both the account
        // and the password are non-empty.
        if (!TextUtils.isEmpty(arguments.getString("account")) && !TextUtils.isEmpty(arguments.getString("pwd"))) {
            this.setAccountText(arguments.getString("account"));
            this.setPasswordText(arguments.getString("pwd"));
        }
    }

    /**
     * The account is checked first, and only one toast appears: "ab" fails the account rule, "abc"
     * with "12345" fails the password rule, and "abc" with "123456" passes.
     */
    public boolean checkLoginInputText(String accountInput, String passwordInput) {
        if (accountInput == null || accountInput.length() < 3) { // 账号至少3位
            ToastUtils.toastShow(mContext, UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_acount_check")));
            return false;
        }
        if (passwordInput == null || passwordInput.length() < 6) {
            ToastUtils.toastShow(mContext, UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_password_null")));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == mLoginButton) {
            isLogining = true;
            String accountInput = mAccount.getText().toString();
            String passwordInput = mPassword.getText().toString();
            // An unchanged prefilled password gives isInput false; any edit gives true.
            if(mCurrPassword.equals(passwordInput)){
                isInput = false;
            }else {
                isInput = true;
            }
            if (!checkLoginInputText(accountInput, passwordInput)) {
                isLogining = false;
                return;
            }
            // Registered before the request so TwLoginControl can post the -96 to -99 codes back
            // to this dialog.
            TwLoginControl.setmHandler(mHandler);
            // 开始缓冲，登录
            TwControlCenter.getInstance().showDialog();
            TwHttpRequestCenter.getInstance().doLogin(accountInput, passwordInput, new HttpRequestCallBack() {

                @Override
                public void httpRequestCallBackListener(String result) {/*平台账户登录 回调*/
                    // Clears the login flag when any response arrives, whatever its content.
                    isLogining = false;
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject mainObj = new JSONObject(result);
                            if (!mainObj.isNull("code")) {
                                String code = mainObj.getString("code");
                                if ("200".equals(code)) { // 登录成功
                                    JSONObject resObj = new JSONObject(mainObj.getString("data"));
                                    LoginInfo loginInfo = new LoginInfo();
                                    loginInfo.setU(resObj.getString("uname"));
                                    // 更新登录历史
                                    TwControlCenter.getInstance().updataLoginInfos(loginInfo);
                                    // The login type is fixed at "1" for this account login, while
                                    // loginSuccess receives the type sent by the server.
                                    TwPlatform.getInstance().setLoginType(UtilCom.getInfo().getActivity(), "1");
                                    // 调用登录页面登录成功逻辑接口
                                    TwLoginControl.getInstance().loginSuccess(mContext, resObj.getString("uid"), resObj.getString("uname"), resObj.getString("pwd"), resObj.getString("sessionid"), resObj.getString("type"));
                                    // 清除两个登录dialog
                                    TwControlCenter.getInstance().removeFragment(mContext, "TwLoginPlatDialog");
                                    TwControlCenter.getInstance().removeFragment(mContext, "twLoginDialog");

                                } else {
                                    if (!mainObj.isNull("message")) {
                                        ToastUtils.toastShow(mContext, mainObj.getString("message"));
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            // Tracked as soon as the request is sent, before its result is known.
            TwControlCenter.getInstance().eventTrack(UtilCom.getInfo().getActivity(), "button_login");
            return;
        } else if (v == mLoginMore) {
            // The more button has no action here.
            return;
        } else if (v == mDeletePassword) {
            // Clearing the password also hides this delete button, and nothing in this class shows
            // it again.
            mPassword.setText("");
            mDeletePassword.setVisibility(View.GONE);
            return;
        } else if (v == tw_forgetpwd) {
            Log.i(TAG, "onClick tw_forgetpwd");
            TwPlatform.getInstance().twEnterForgetPwdCenter(mContext);
        } else if (v == tw_account_register_account) {
            Log.i(TAG, "onClick tw_account_register_account");
            TwControlCenter.getInstance().register(mContext);
            TwControlCenter.getInstance().eventTrack(UtilCom.getInfo().getActivity(), "button_reg");
        } else {
            Log.i(TAG, "onClick default");
            return;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Replaces the static list shared by every instance.
     */
    public static void setList(
            List<LoginInfo> arryList) {
        mLoginInfoList = arryList;
    }

}
