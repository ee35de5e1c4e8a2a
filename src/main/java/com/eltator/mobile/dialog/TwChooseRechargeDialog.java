/*
 * Lets the user pick a recharge route: a Google option, another option that opens a pay activity,
 * or back. Choosing any of these dismisses the dialog, and backing out or cancelling marks the
 * order flow finished through TwPlatform.GETORDER_STATU. onStart sizes the window according to
 * screen orientation.
 */
package com.eltator.mobile.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.haiwai.TwCallBack;
import com.eltator.mobile.utils.AppInfoUtils;

/**
 * Describe: 充值方式 dialog
 */
public class TwChooseRechargeDialog extends BaseDialogFragment implements View.OnClickListener {
    private String TAG = "TwChooseRechargeDialog";
    private Context mContext;
    private TextView back_tv;
    private LinearLayout google_recharge_ll;
    private LinearLayout tplay_recharge_ll;

    private int getId(String name) {
        return AppInfoUtils.getStaticId(mContext, name, "id");
    }

    @Override
    public String getLayoutId() {
        return "tw_choose_recharge";
    }

    @Override
    public void initView(View rootView) {
        back_tv = rootView.findViewById(getId("back_tv"));
        back_tv.setOnClickListener(this);
        google_recharge_ll = rootView.findViewById(getId("google_recharge_ll"));
        google_recharge_ll.setOnClickListener(this);
        tplay_recharge_ll = rootView.findViewById(getId("tplay_recharge_ll"));
        tplay_recharge_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any view other than the three bound ones return early and leave the dialog
        // open.
        if (view == back_tv) {
            TwPlatform.GETORDER_STATU = TwPlatform.GETORDER_END;
        } else if (view == google_recharge_ll) {
            TwCallBack.getInstance().showGoogleRecharge(getActivity());
        } else if (view == tplay_recharge_ll) {
            TwCallBack.getInstance().jumpPayActivity(getActivity(), "");
        } else {
            return;
        }
        dismiss();
    }

    /**
     * Cancelling by the back key or an outside touch resets the order status the same way the back
     * button does.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        TwPlatform.GETORDER_STATU = TwPlatform.GETORDER_END;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Landscape gets half the screen width and portrait 80 percent, with height wrapping the
        // content; a 1920 by 1080 screen gives 960, and a 1080 by 1920 screen gives 864.
        if (dm.widthPixels > dm.heightPixels) {
            getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.5), WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
