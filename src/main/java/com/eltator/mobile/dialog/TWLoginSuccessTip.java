/*
 * Shows a welcome popup at the top centre of the Activity as soon as it is constructed, filling
 * the current user name into tw_acc_login_welcome. It closes after 3000 ms, or earlier if
 * removeTip is called.
 */
package com.eltator.mobile.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.DisplayUtil;
import com.eltator.mobile.utils.UtilCom;

/**
 * 第三方登录成功后屏幕顶部的欢迎提示，创建即显示，3秒后自动消失
 */
public class TWLoginSuccessTip {
    private PopupWindow popupWindow;
    /**
     * The main-looper handler makes the delayed dismiss run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public TWLoginSuccessTip(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(UtilCom.getIdByName("layout", "tw_login_success_tip"), null);
        TextView tw_login_success_tv = (TextView) view.findViewById(UtilCom.getIdByName("id", "tw_login_success_tv"));
        tw_login_success_tv.setText(activity.getString(UtilCom.getIdByName("string", "tw_acc_login_welcome"),
                TwUserInfo.getInstance().getUserName()));
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Non-focusable and not outside-touchable, so the popup does not take input focus.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        // Offset 10dp below the top edge, converted to pixels.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0,
                DisplayUtil.dip2px(activity, 10));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeTip();
            }
        }, 3000);
    }

    public void removeTip() {
        // Clears the pending timer so a manual call cancels the timed one. The isShowing check
        // makes a second call harmless.
        handler.removeCallbacksAndMessages(null);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
