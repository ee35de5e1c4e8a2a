/*
 * Tip dialog with a message, a countdown confirm view and a close view, shared per activity
 * through getInstance. Unlike its base, it can be cancelled by back press or outside touch.
 * setConfirmText starts the countdown and setListner wires the confirm click. dismiss stops the
 * countdown before closing.
 */
package com.eltator.mobile.custom;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.eltator.mobile.utils.UtilCom;
import com.eltator.mobile.widget.CountDownTimerTextView;

public class BindTipsDialog extends BaseDialog {
    private static BindTipsDialog defaultInstance;
    private TextView qianhong_tv_dialog_content;
    private CountDownTimerTextView qianhong_tv_dialog_sure;
    private View.OnClickListener listener;
    private TextView tw_tv_dimiss;
    public BindTipsDialog(Context context) {
        super(context);
    }

    /**
     * One shared instance, built again when a call passes another activity than the one it was
     * built from.
     */
    public static BindTipsDialog getInstance(Activity activity) {
        if (defaultInstance == null || defaultInstance.mContext != activity) {
            synchronized (BindTipsDialog.class) {
                // Checked again under the lock so that two callers who both passed the first check
                // do not each build a dialog; the activity comparison is by identity.
                if (defaultInstance == null || defaultInstance.mContext != activity) {
                    defaultInstance = new BindTipsDialog(activity);
                }
            }
        }
        return defaultInstance;
    }

    @Override
    protected int getResID() {
        return UtilCom.getIdByName("layout","tw_dialog_bind_tips");
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        this.qianhong_tv_dialog_content = (TextView) mBaseView.findViewById(UtilCom.getIdByName("id","qianhong_tv_dialog_content"));
        this.qianhong_tv_dialog_sure = (CountDownTimerTextView) mBaseView.findViewById(UtilCom.getIdByName("id","qianhong_tv_dialog_sure"));
        tw_tv_dimiss = mBaseView.findViewById(UtilCom.getIdByName("id","tw_tv_dimiss"));

        tw_tv_dimiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the dismiss override below, so the timer is stopped too.
                dismiss();
            }
        });
        // Reverses the non-cancelable setting that BaseDialog.initView applied just before.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void dismiss() {
        if(qianhong_tv_dialog_sure!=null){
            qianhong_tv_dialog_sure.destoryTimer();
        }
        super.dismiss();
    }

    // 倒计时
    public void setConfirmText(int second) {
        if (qianhong_tv_dialog_sure != null) {
            // Takes seconds and passes milliseconds: 5 becomes 5000.
            qianhong_tv_dialog_sure.startTimer(1000 * second);
        }
    }

    public void setCotent(String show){
        if(qianhong_tv_dialog_content!=null){
            // Concatenating with an empty string turns a null argument into the text "null"
            // instead of failing.
            qianhong_tv_dialog_content.setText(""+show);
        }
    }
    public void setListner(View.OnClickListener listner){
        this.listener = listner;
        // A null listener is ignored, so whatever listener the confirm view already had stays in
        // place.
        if(listener!=null){
            if(qianhong_tv_dialog_sure!=null){
                qianhong_tv_dialog_sure.setOnClickListener(listner);
            }
        }
    }
}
