/*
 * Turns a TextView into a countdown button. startTimer disables it and, on each one-second tick,
 * shows the remaining whole seconds as "Ns". When the countdown ends it re-enables the view, shows
 * the confirm string and notifies the listener. Only one CountDownTimer is held at a time; a new
 * start or destoryTimer cancels the previous one. Text colors change only when UtilCom finds no
 * positive id for the "tw_dhc_type" drawable.
 */
package com.eltator.mobile.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.eltator.mobile.utils.UtilCom;

@SuppressLint("AppCompatCustomView")
public class CountDownTimerTextView extends TextView {
    private CountDownTimer countDownTimer;
    /**
     * Tick period in milliseconds.
     */
    private long countDownInterval = 1000;
    private Context mContext;

    public CountDownTimerTextView(Context context) {
        super(context);
        mContext = context;
    }

    private TimeFinishListener listener;

    /**
     * A cancelled CountDownTimer does not call onFinish, so the listener is not notified after
     * this.
     */
    public void destoryTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public CountDownTimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setListener(TimeFinishListener listener) {
        this.listener = listener;
    }

    public void startTimer(long millisInFuture) {
        // Cancels any running timer first, so two timers never write the text at once.
        destoryTimer();
        setEnabled(false);
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: 2500 ms gives 2. A tick below 1000 ms gives 0 and
                // shows the finished state before onFinish runs.
                int second = (int) (millisUntilFinished / 1000);

                if (second == 0) {
                    setEnabled(true);
                    setText(getResources().getString(UtilCom.getIdByName("string", "tw_confirm_text")));
                    // A positive id for this drawable means the current text color is kept, so the
                    // method returns before recoloring.
                    if (UtilCom.getIdByName("drawable", "tw_dhc_type") > 0) {
                        return;
                    }
                    setTextColor(getResources().getColor(UtilCom.getIdByName("color", "tw_black")));
                } else {
                    setText(second + "s");
                    if (UtilCom.getIdByName("drawable", "tw_dhc_type") > 0) {
                        return;
                    }
                    setTextColor(getResources().getColor(UtilCom.getIdByName("color", "tw_color_c999999")));
                }
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setText(getResources().getString(UtilCom.getIdByName("string", "tw_confirm_text")));
                // The same drawable check as in onTick, inverted: the color is set only when no
                // positive id is found.
                if (UtilCom.getIdByName("drawable", "tw_dhc_type") <= 0) {
                    setTextColor(getResources().getColor(UtilCom.getIdByName("color", "tw_black")));
                }
                if (listener != null) {
                    listener.finish();
                }
            }

        };
        countDownTimer.start();
    }

    public interface TimeFinishListener {
        public void finish();
    }
}
