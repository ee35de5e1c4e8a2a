/*
 * Binds a contact address to the current account in two steps: send a code to the typed address,
 * then submit that code. getTargetId, getTargetHint, sendCode and sendBind are hooks a subclass
 * overrides to reuse the same screen logic and timer for another channel. A successful code
 * request locks the send link and starts a 60-second countdown. A successful bind refreshes the
 * user center if it is showing, then closes the dialog.
 */
package com.eltator.mobile.dialog;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.IsFastClickUtils;
import com.eltator.mobile.utils.UtilCom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定邮箱Dialog：输入邮箱获取验证码，再输入验证码完成绑定
 */
public class TwEmailConfirmDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView tw_bind_back_tv;
    private EditText tw_bind_target_et;
    private EditText tw_bind_code_et;
    private TextView tw_bind_send_code_tv;
    private Button tw_bind_confirm_btn;
    /**
     * Created in initView and cancelled in onDestroyView; its onFinish is the only place that
     * makes the send link clickable again.
     */
    private CountDownTimer countDownTimer;

    @Override
    public String getLayoutId() {
        return "tw_bind_email";
    }

    @Override
    public void initView(View view) {
        tw_bind_back_tv = (TextView) view.findViewById(UtilCom.getIdByName("id", "tw_bind_back_tv"));
        tw_bind_back_tv.setOnClickListener(this);
        // The id comes from the overridable getTargetId, which runs inside initView, so an
        // override must not depend on fields the subclass sets after super.initView.
        tw_bind_target_et = (EditText) view.findViewById(UtilCom.getIdByName("id", getTargetId()));
        tw_bind_code_et = (EditText) view.findViewById(UtilCom.getIdByName("id", "tw_bind_code_et"));
        tw_bind_send_code_tv = (TextView) view.findViewById(UtilCom.getIdByName("id", "tw_bind_send_code_tv"));
        tw_bind_send_code_tv.setOnClickListener(this);
        tw_bind_confirm_btn = (Button) view.findViewById(UtilCom.getIdByName("id", "tw_bind_confirm_btn"));
        tw_bind_confirm_btn.setOnClickListener(this);

        //60秒内不能重复获取验证码
        final String sendSecond = mContext.getString(UtilCom.getIdByName("string", "tw_send_second"));
        // Counts 60000 ms in 1000 ms steps; with 45000 ms left, the label reads the tw_send_second
        // text followed by "45S".
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tw_bind_send_code_tv.setText(sendSecond + millisUntilFinished / 1000 + "S");
            }

            @Override
            public void onFinish() {
                tw_bind_send_code_tv.setText(sendSecond);
                // Restores the plain label and re-enables clicks once the full minute has run out.
                tw_bind_send_code_tv.setClickable(true);
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v == tw_bind_back_tv) {
            dismiss();
        } else if (v == tw_bind_send_code_tv) {
            String target = tw_bind_target_et.getText().toString().trim();
            if (TextUtils.isEmpty(target)) {
                toast(getTargetHint());
                return;
            }
            getCode(target);
        } else if (v == tw_bind_confirm_btn) {
            String code = tw_bind_code_et.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                toast("tw_acc_code_hint");
                return;
            }
            // Runs after the empty-code test, so an empty field always shows the hint; after that,
            // a confirm that IsFastClickUtils reports as within 1500 ms returns without sending.
            if (IsFastClickUtils.isFastClick(1500)) {
                return;
            }
            bind(code);
        }
    }

    /**
     * Takes a string resource name, not display text, and resolves it through UtilCom before
     * showing it.
     */
    private void toast(String name) {
        ToastUtils.toastShow(mContext, mContext.getString(UtilCom.getIdByName("string", name)));
    }

    /** 输入邮箱的控件id，绑定手机时换成手机号 */
    protected String getTargetId() {
        return "tw_bind_email_et";
    }

    protected String getTargetHint() {
        return "tw_acc_email_hint";
    }

    /** 发送绑定验证码 */
    protected void sendCode(String mail, HttpRequestCallBack callBack) {
        // Sends the logged-in user name together with the typed address.
        TwHttpRequestCenter.getInstance().doBindEmailCode(TwUserInfo.getInstance().getUserName(), mail, callBack);
    }

    /** 提交验证码完成绑定 */
    protected void sendBind(String code, HttpRequestCallBack callBack) {
        TwHttpRequestCenter.getInstance().doBindEmail(code, callBack);
    }

    /**
     * The send link is locked and the timer started only when the server replies with code 200; on
     * any other code the user can retry at once. A message field, when present, is shown for
     * success and failure alike.
     */
    private void getCode(String target) {
        TwControlCenter.getInstance().showDialog();
        sendCode(target, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("code") == 200) {
                        tw_bind_send_code_tv.setClickable(false);
                        countDownTimer.start();
                    }
                    if (!jsonObject.isNull("message")) {
                        ToastUtils.toastShow(mContext, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The server message is shown before the code check, so a failed bind still shows its reason
     * and the dialog stays open for another try. On 200, the user center reloads its email and
     * mobile info if it is still added, and then this dialog dismisses.
     */
    private void bind(String code) {
        TwControlCenter.getInstance().showDialog();
        sendBind(code, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (!jsonObject.isNull("message")) {
                        ToastUtils.toastShow(mContext, jsonObject.getString("message"));
                    }
                    if (jsonObject.optInt("code") == 200) {
                        //个人中心还开着时刷新绑定信息
                        if (TwUserCenterDialog.defaultInstance != null && TwUserCenterDialog.defaultInstance.isAdded()) {
                            TwUserCenterDialog.defaultInstance.requestEmailandMobile();
                        }
                        dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops onTick from writing to the send label after the views are gone.
        countDownTimer.cancel();
    }
}
