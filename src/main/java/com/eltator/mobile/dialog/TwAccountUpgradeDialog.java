/*
 * Lets the signed-in user give the current account a chosen name and password. onClick validates
 * the three fields in a fixed order and toasts the first failing tip; otherwise toUpgrade sends
 * the request with the current uid. Any message in the response is toasted. On code "200" the
 * saved login records, SharedPreferences and TwUserInfo are updated, the game callback is
 * notified, and both the user center and this dialog close.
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
import com.eltator.mobile.haiwai.TwCallBack;
import com.eltator.mobile.net.model.LoginInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.IsFastClickUtils;
import com.eltator.mobile.utils.UtilCom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号升级Dialog：游客(或第三方)账号设置账号和密码，升级为正式账号
 */
public class TwAccountUpgradeDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView tw_upgrade_back_tv;
    private EditText tw_upgrade_account_et;
    private EditText tw_upgrade_password_et;
    private EditText tw_upgrade_password_et2;
    private Button tw_upgrade_btn;

    @Override
    public String getLayoutId() {
        // BaseDialogFragment resolves this layout name at runtime.
        return "tw_account_upgrade";
    }

    @Override
    public void initView(View view) {
        tw_upgrade_back_tv = (TextView) view.findViewById(UtilCom.getIdByName("id", "tw_upgrade_back_tv"));
        tw_upgrade_back_tv.setOnClickListener(this);
        tw_upgrade_account_et = (EditText) view.findViewById(UtilCom.getIdByName("id", "tw_upgrade_account_et"));
        tw_upgrade_password_et = (EditText) view.findViewById(UtilCom.getIdByName("id", "tw_upgrade_password_et"));
        tw_upgrade_password_et2 = (EditText) view.findViewById(UtilCom.getIdByName("id", "tw_upgrade_password_et2"));
        tw_upgrade_btn = (Button) view.findViewById(UtilCom.getIdByName("id", "tw_upgrade_btn"));
        tw_upgrade_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tw_upgrade_back_tv) {
            // Back closes only this dialog and sends nothing.
            dismiss();
        } else if (v == tw_upgrade_btn) {
            // Inputs are trimmed, so spaces do not count toward the six-character minimum: " abc12
            // " becomes "abc12", length 5, and is rejected.
            String account = tw_upgrade_account_et.getText().toString().trim();
            String pwd = tw_upgrade_password_et.getText().toString().trim();
            String pwd2 = tw_upgrade_password_et2.getText().toString().trim();
            //检查顺序同注册
            String tip;
            // The first failing check decides the tip. For example, "12345" and "12346" show the
            // mismatch tip, not the length tip.
            if (TextUtils.isEmpty(account)) {
                tip = "tw_register_placehoder";
            } else if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwd2)) {
                tip = "tw_register_password";
            } else if (!pwd.equals(pwd2)) {
                tip = "tw_register_pwd_dif";
            } else if (pwd.length() < 6) {
                tip = "tw_pwd_length_tip";
            } else {
                // When isFastClick(1500) returns true, the tap is dropped with no request and no
                // toast.
                if (IsFastClickUtils.isFastClick(1500)) {
                    return;
                }
                toUpgrade(account, pwd);
                return;
            }
            // tip holds a string resource name that is looked up at runtime.
            ToastUtils.toastShow(mContext, mContext.getString(UtilCom.getIdByName("string", tip)));
        }
    }

    private void toUpgrade(final String account, final String pwd) {
        TwControlCenter.getInstance().showDialog();
        // Targets the current user's uid. account and pwd are final so the callback can save them.
        TwHttpRequestCenter.getInstance().doAccountUpgrade(account, pwd, TwUserInfo.getInstance().getUid(), new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Runs on success and failure alike whenever the response carries a non-null
                    // message.
                    if (!jsonObject.isNull("message")) {
                        ToastUtils.toastShow(mContext, jsonObject.getString("message"));
                    }
                    // optString coerces its value, so a numeric 200 in the JSON also matches
                    // "200".
                    if ("200".equals(jsonObject.optString("code"))) {
                        // The old name is read before setUserName replaces it, since both the
                        // login record and the visitor check look it up.
                        String oldName = TwUserInfo.getInstance().getUserName();
                        LoginInfo loginInfo = new LoginInfo();
                        loginInfo.setU(account);
                        loginInfo.setP(pwd);
                        //先读出登录记录，再把旧账号那一条改成新账号和密码
                        TwControlCenter.getInstance().getLoginInfos();
                        TwControlCenter.getInstance().updataLoginInfosAccountAndPwd(oldName, loginInfo);
                        ImageUtils.setSharePreferences(mContext, "eltator_account", account);
                        ImageUtils.setSharePreferences(mContext, "eltator_password", pwd);
                        //升级的是本机游客账号时，游客登录改用升级后的账号
                        if (oldName.equals(ImageUtils.getStringKeyForValue(mContext, "eltator_visitor_account"))) {
                            // Runs only when the saved visitor account equals the old name. A null
                            // saved value fails the equals check, so a plain account never
                            // overwrites the visitor entry.
                            ImageUtils.setSharePreferences(mContext, "eltator_visitor_account", account);
                            ImageUtils.setSharePreferences(mContext, "eltator_visitor_password", pwd);
                        }
                        // The in-memory user is updated before the callback, so the listener
                        // receives the new name and type.
                        TwUserInfo.getInstance().setUserName(account);
                        TwUserInfo.getInstance().setType("1");
                        // The game is notified only when it registered a callback listener.
                        if (TwCallBack.getInstance().getCallBackListener() != null) {
                            TwCallBack.getInstance().getCallBackListener().onAccountUpgrade(TwUserInfo.getInstance());
                        }
                        //个人中心里的账号和升级入口已过时，一起关闭
                        TwControlCenter.getInstance().removeFragment(mContext, "twUserCenterDialog");
                        dismiss();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON only prints the stack trace; nothing is shown to the
                    // user.
                    e.printStackTrace();
                }
            }
        });
    }
}
