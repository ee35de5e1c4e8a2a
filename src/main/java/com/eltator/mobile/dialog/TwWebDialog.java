/*
 * Opens the URL from the "url" argument in an H5Webview that fills a frame at 90% of the screen in
 * each direction. A TwControlCenter progress dialog is shown before loading. It is cancelled when
 * the page reports that it finished or when the view is destroyed, whichever comes first.
 */
package com.eltator.mobile.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.statistics.util.DensityUtil;
import com.eltator.mobile.utils.UtilCom;
import com.eltator.mobile.webview.H5Webview;
import com.eltator.mobile.webview.callback.WebViewLoadProcess;

/**
 * 网页Dialog：用H5Webview打开参数里的url
 */
public class TwWebDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView tw_web_close_tv;
    private FrameLayout tw_web_fl;
    private H5Webview mWebview;

    @Override
    public String getLayoutId() {
        return "tw_web_dialog";
    }

    @Override
    public void initView(View rootView) {
        tw_web_close_tv = (TextView) rootView.findViewById(UtilCom.getIdByName("id", "tw_web_close_tv"));
        tw_web_close_tv.setOnClickListener(this);
        tw_web_fl = (FrameLayout) rootView.findViewById(UtilCom.getIdByName("id", "tw_web_fl"));

        // H5Webview要把Context当Activity用，所以在代码里用mContext创建
        mWebview = new H5Webview(mContext);
        tw_web_fl.addView(mWebview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWebview.setCallback(new WebViewLoadProcess() {
            @Override
            public void onLoadFinish() {
                TwControlCenter.getInstance().cancelDialog();
            }
        });
        TwControlCenter.getInstance().showDialog();
        mWebview.loadwebUrl(getArguments().getString("url"));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart because the dialog window exists by then; for example, a 1080×1920 screen
        // gives a 972×1728 window.
        getDialog().getWindow().setLayout(DensityUtil.getWidth(mContext) * 9 / 10,
                DensityUtil.getHeiht(mContext) * 9 / 10);
    }

    @Override
    public void onClick(View v) {
        if (v == tw_web_close_tv) {
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling here covers a close before the page finished loading, which would otherwise
        // leave the progress dialog on screen.
        TwControlCenter.getInstance().cancelDialog();
        // The web view is detached from its frame before it is destroyed, and all of this happens
        // before super.onDestroyView.
        tw_web_fl.removeView(mWebview);
        mWebview.onDestroy();
        mWebview.destroy();
        super.onDestroyView();
    }
}
