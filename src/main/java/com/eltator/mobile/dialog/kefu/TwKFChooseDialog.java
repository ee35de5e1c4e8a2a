/*
 * Customer service entry that offers online and email support. On creation it asks the server for
 * the unread reply count and shows a badge only when that count is above zero; opening online
 * support hides the badge again. The window width is three quarters of the shorter screen side, so
 * it stays the same in both orientations.
 */
package com.eltator.mobile.dialog.kefu;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.dialog.BaseDialogFragment;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.utils.UtilCom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服入口：在线客服、邮件客服
 */
public class TwKFChooseDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView tw_kf_close_tv, tw_kf_online_tv, tw_kf_email_tv, tw_kf_unread_tv;

    @Override
    public String getLayoutId() {
        return "tw_kfchoose_layout";
    }

    @Override
    public void initView(View rootView) {
        tw_kf_close_tv = (TextView) rootView.findViewById(UtilCom.getIdByName("id", "tw_kf_close_tv"));
        tw_kf_online_tv = (TextView) rootView.findViewById(UtilCom.getIdByName("id", "tw_kf_online_tv"));
        tw_kf_email_tv = (TextView) rootView.findViewById(UtilCom.getIdByName("id", "tw_kf_email_tv"));
        tw_kf_unread_tv = (TextView) rootView.findViewById(UtilCom.getIdByName("id", "tw_kf_unread_tv"));
        tw_kf_close_tv.setOnClickListener(this);
        tw_kf_online_tv.setOnClickListener(this);
        tw_kf_email_tv.setOnClickListener(this);
        // The badge stays hidden until getUnread confirms a positive count, so a failed or empty
        // reply shows nothing.
        tw_kf_unread_tv.setVisibility(View.GONE);

        getUnread();
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Takes the shorter side: on 1920×1080 that is 1080, which gives a width of 810 px, while
        // the height wraps the content.
        int screen_w = dm.widthPixels >= dm.heightPixels ? dm.heightPixels : dm.widthPixels;
        getDialog().getWindow().setLayout((int) (screen_w * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        if (v == tw_kf_close_tv) {
            dismiss();
        } else if (v == tw_kf_online_tv) {
            // 进入工单列表后未读消息就会看到
            tw_kf_unread_tv.setVisibility(View.GONE);
            TwControlCenter.getInstance().enterKFOnlineCenter(mContext);
        } else if (v == tw_kf_email_tv) {
            // Email support opens with an empty Bundle, so no issue data is passed from here.
            TwControlCenter.getInstance().enterKFEmailDialog(mContext, new Bundle());
        }
    }

    /**
     * 获取未读回复数，大于0时在在线客服上显示
     */
    private void getUnread() {
        // Runs once per initView, so the count is not refreshed while the dialog stays open.
        TwHttpRequestCenter.getInstance().unreadMessage(BaseService.UNREAD_MESSAGE, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        // The code key must be present and equal 200. data is parsed again from
                        // its string form, and a missing unread_num throws and ends in the catch.
                        if (!jsonObject.isNull("code") && jsonObject.getInt("code") == 200) {
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            int num = data.getInt("unread_num");
                            // A count of zero or below leaves the badge hidden.
                            if (num > 0) {
                                tw_kf_unread_tv.setText(String.valueOf(num));
                                tw_kf_unread_tv.setVisibility(View.VISIBLE);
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
