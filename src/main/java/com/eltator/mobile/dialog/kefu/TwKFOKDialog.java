/*
 * Tells the player that a question was submitted, in a dialog that cannot be cancelled. Its only
 * exit is the OK button, which dismisses it and opens the online customer-service center. The
 * window is 75% of the shorter screen side wide, computed in onStart.
 */
package com.eltator.mobile.dialog.kefu;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.dialog.BaseDialogFragment;
import com.eltator.mobile.utils.UtilCom;

/**
 * 问题提交成功的提示
 */
public class TwKFOKDialog extends BaseDialogFragment implements View.OnClickListener {

    private Button tw_kf_ok_btn;

    @Override
    public String getLayoutId() {
        return "tw_kfok_layout";
    }

    @Override
    public void initView(View rootView) {
        tw_kf_ok_btn = (Button) rootView.findViewById(UtilCom.getIdByName("id", "tw_kf_ok_btn"));
        tw_kf_ok_btn.setOnClickListener(this);
        // With cancel disabled, back presses and outside touches do not close it, so leaving
        // always goes through onClick and the navigation that follows.
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The shorter side is used so the width is the same in both orientations; for example,
        // 720x1280 gives 720 and a width of 540.
        int screen_w = dm.widthPixels >= dm.heightPixels ? dm.heightPixels : dm.widthPixels;
        getDialog().getWindow().setLayout((int) (screen_w * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        if (v == tw_kf_ok_btn) {
            dismiss();
            // 工单列表已打开时，这里会清空并重新加载，新问题就能显示出来
            TwControlCenter.getInstance().enterKFOnlineCenter(mContext);
        }
    }
}
