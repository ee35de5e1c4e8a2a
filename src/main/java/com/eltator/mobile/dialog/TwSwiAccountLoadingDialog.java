/*
 * Shows a full-screen transparent popup with the auto-login tip and a switch-account button, and
 * counts down about two seconds once shown. A Timer ticks every second on its own thread and posts
 * a message to mHandler. The handler updates the countdown and, when it runs out, stops the timer,
 * dismisses the popup and calls timeOutLogin. Tapping the button stops the timer before calling
 * swiAccount and dismissing.
 */
package com.eltator.mobile.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.mobile.utils.DisplayUtil;
import com.eltator.mobile.utils.UtilCom;

import java.util.Timer;
import java.util.TimerTask;

public class TwSwiAccountLoadingDialog extends PopupWindow  implements View.OnClickListener{

    private String TAG=TwSwiAccountLoadingDialog.class.getSimpleName();
    private Context context;
    private View mFloatLayout;
    private TextView eltator_tv_loading_text;
    private TimerTask mTask;
    private Timer mTimer;
    private TwSwiAccountCallBack twSwiAccountCallBack;
    private Button eltator_btn_swi_account;
    private String name="";
    /**
     * Milliseconds left, reduced by 1000 per tick. From 2000 it goes 1000, 0, then -1000, so
     * timeout fires on the third tick, about 2 s after showing. startTimer resets it, so a popup
     * shown again counts down in full.
     */
    private long duration = 2000;
    private boolean isShowing = true;

    public TwSwiAccountLoadingDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        mFloatLayout = LayoutInflater.from(context).inflate(UtilCom.getIdByName(context, "layout", "tw_dialog_swiaccountloading"), null, false);
        eltator_btn_swi_account = (Button) mFloatLayout.findViewById(UtilCom.getIdByName(context, "id", "eltator_btn_swi_account"));
        eltator_btn_swi_account.setVisibility(View.VISIBLE);
        eltator_btn_swi_account.setOnClickListener(this);
        eltator_tv_loading_text= (TextView) mFloatLayout.findViewById(UtilCom.getIdByName(context, "id", "eltator_tv_loading_text"));

        String loadingTip= mFloatLayout.getContext().getString(UtilCom.getIdByName( "string", "tw_auto_login_tip1"));
        eltator_tv_loading_text.setText(loadingTip);

        // The popup is not focusable and ignores touches outside it, with a transparent
        // background, so it covers the screen without taking keyboard focus.
        setFocusable(false);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(mFloatLayout);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

    /**
     * Created with no looper argument, so it runs on the looper of the thread that constructs the
     * popup. Each tick from the Timer thread is handled there, where dismiss and the callbacks
     * run.
     */
    private Handler mHandler = new Handler () {
        @Override
        public void handleMessage (Message msg) {
            duration -= 1000;
            Log.i("startTimer","startTimer"+ duration);
            if(duration < 0) {
                stopTimer();
                // timeOutLogin is called whether or not the popup was dismissed here.
                if (null != context && isShowing) {
                    dismiss();
                }
                if (twSwiAccountCallBack != null) {
                    twSwiAccountCallBack.timeOutLogin();
                }
            }
        }
    };


    private void stopTimer(){
        try {
            // Both references are nulled after cancelling, so a later call finds nothing to
            // cancel.
            if(mTask!=null){mTask.cancel();mTask=null;}
            if(mTimer!=null){mTimer.cancel();mTimer=null;}
        }catch(Exception e){
            e.printStackTrace();
            Log.i("eltator","stopTimer:"+e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        stopTimer();
        if (twSwiAccountCallBack != null) {
            twSwiAccountCallBack.swiAccount();
        }
        dismiss();
    }

    public void setTwSwiAccountCallBack(TwSwiAccountCallBack twSwiAccountCallBack) {
        this.twSwiAccountCallBack = twSwiAccountCallBack;
    }

    public void showPop() {
        // Returns early while already showing, so a second call does not start a second timer.
        if (isShowing()) {
            return;
        }
        try{
            // Anchored at top centre, 10 dp down. If showing throws, the error is swallowed and
            // the timer still starts, so the timeout login follows.
            showAtLocation(mFloatLayout, Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0, DisplayUtil.dip2px(context, 10));
        }catch(Throwable e){

        }
        startTimer();
    }

    public void startTimer() {
        duration = 2000;
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
        // No initial delay and a 1000 ms period, so the first tick arrives at once.
        mTimer.schedule(mTask, 0, 1000);
    }

}
