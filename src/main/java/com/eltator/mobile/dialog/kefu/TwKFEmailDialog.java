/*
 * Shows a customer-service email address in a dialog and lets the player copy it to the clipboard.
 * initView wires the close and copy controls and then calls getEmail, whose callback fills the
 * address text view when the server answers with code 200. onClick reads the address back from
 * that same text view, so copying does nothing until the view holds text. onStart sizes the window
 * relative to the screen.
 */
package com.eltator.mobile.dialog.kefu;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eltator.mobile.HttpParamsCommon;
import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.dialog.BaseDialogFragment;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.UtilCom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮件客服：显示客服邮箱，可复制
 */
public class TwKFEmailDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView tw_kf_close_tv, tw_kf_email_address_tv;
    private Button tw_kf_copy_btn;

    @Override
    public String getLayoutId() {
        return "tw_kfemail_layout";
    }

    @Override
    public void initView(View rootView) {
        tw_kf_close_tv = (TextView) rootView.findViewById(UtilCom.getIdByName("id", "tw_kf_close_tv"));
        tw_kf_email_address_tv = (TextView) rootView.findViewById(UtilCom.getIdByName("id", "tw_kf_email_address_tv"));
        tw_kf_copy_btn = (Button) rootView.findViewById(UtilCom.getIdByName("id", "tw_kf_copy_btn"));
        tw_kf_close_tv.setOnClickListener(this);
        tw_kf_copy_btn.setOnClickListener(this);

        getEmail();
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Takes the shorter screen side so the dialog keeps the same width in portrait and
        // landscape; for example, 1080x2340 and 2340x1080 both give 1080.
        int screen_w = dm.widthPixels >= dm.heightPixels ? dm.heightPixels : dm.widthPixels;
        // Width is 75% of that side and height wraps the content; the cast truncates, so 1080
        // gives 810 and 1081 gives 810 (from 810.75).
        getDialog().getWindow().setLayout((int) (screen_w * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        if (v == tw_kf_close_tv) {
            dismiss();
        } else if (v == tw_kf_copy_btn) {
            // The address is taken from the text view rather than from a field, so it is whatever
            // getEmail last set there.
            String email = tw_kf_email_address_tv.getText().toString();
            // Nothing is copied and no toast appears while the address is empty, for example
            // before the request returns or after it fails.
            if (TextUtils.isEmpty(email)) {
                return;
            }
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // "email" is only the clip label; the address itself is the clip text.
            cm.setPrimaryClip(ClipData.newPlainText("email", email));
            ToastUtils.toastShow(mContext, mContext.getString(UtilCom.getIdByName("string", "tw_copy_success")));
        }
    }

    /**
     * 获取客服邮箱
     */
    private void getEmail() {
        HttpParamsCommon commonParams = new HttpParamsCommon();
        commonParams.createCommonParams();
        commonParams.addParam("uname", TwUserInfo.getInstance().getUserName());

        // The reply must be JSON with an integer "code"; only code 200 reads "data", which holds a
        // JSON object as a string and is parsed a second time to get "email".
        TwHttpRequestCenter.getInstance().doHelp(commonParams,
                BaseService.SERVICE_EMAIL,
                new HttpRequestCallBack() {
                    @Override
                    public void httpRequestCallBackListener(String result) {
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = new JSONObject(result);
                                // An empty result or a missing or null code leaves the dialog
                                // unchanged and shows no message.
                                if (!jsonObject.isNull("code")) {
                                    if (jsonObject.getInt("code") == 200) {
                                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                                        tw_kf_email_address_tv.setText(data.getString("email"));
                                    } else if (!jsonObject.isNull("message")) {
                                        ToastUtils.toastShow(getActivity(), jsonObject.getString("message"));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
