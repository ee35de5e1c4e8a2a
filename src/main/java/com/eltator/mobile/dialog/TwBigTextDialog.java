/*
 * Shows either the user agreement or the privacy policy in a web view, chosen by the "type"
 * argument. One flag picks both the title string and the BaseService URL, so the title and page
 * always match. The H5Webview is built in code, added to a frame from the layout, and torn down
 * when the view is destroyed.
 */
package com.eltator.mobile.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.utils.UtilCom;
import com.eltator.mobile.webview.H5Webview;

/**
 * 协议Dialog：type "1" 用户协议，"2" 隐私政策，网页显示
 */
public class TwBigTextDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView tw_bigtext_title_tv;
    private TextView tw_bigtext_close_tv;
    private H5Webview h5Webview;

    @Override
    public String getLayoutId() {
        return "tw_big_text";
    }

    @Override
    public void initView(View view) {
        // Only "2" selects the policy; "1", any other value or a missing key all fall through to
        // the user agreement.
        boolean isPolicy = "2".equals(getArguments().getString("type"));
        tw_bigtext_title_tv = (TextView) view.findViewById(UtilCom.getIdByName("id", "tw_bigtext_title_tv"));
        tw_bigtext_title_tv.setText(mContext.getString(UtilCom.getIdByName("string",
                isPolicy ? "tw_acc_privacy_policy" : "tw_acc_user_protocol")));
        tw_bigtext_close_tv = (TextView) view.findViewById(UtilCom.getIdByName("id", "tw_bigtext_close_tv"));
        tw_bigtext_close_tv.setOnClickListener(this);

        //H5Webview要用Activity创建，不能放在布局里
        FrameLayout tw_bigtext_web_fl = (FrameLayout) view.findViewById(UtilCom.getIdByName("id", "tw_bigtext_web_fl"));
        h5Webview = new H5Webview(mContext);
        tw_bigtext_web_fl.addView(h5Webview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        h5Webview.loadwebUrl(isPolicy ? BaseService.SERVICE_POLICY_URL : BaseService.USER_PROTOCOL_URL);
    }

    @Override
    public void onClick(View v) {
        if (v == tw_bigtext_close_tv) {
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The web view gets onDestroy and then destroy, after the fragment's own view teardown has
        // run.
        h5Webview.onDestroy();
        h5Webview.destroy();
    }
}
