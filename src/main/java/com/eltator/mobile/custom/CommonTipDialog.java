/*
 * Shared confirm dialog with a message, a confirm view and a cancel view, one instance per
 * activity through getInstance. It keeps BaseDialog's setting, so back press and outside touch do
 * not close it. The cancel view dismisses it, and setListner decides what the confirm view does.
 */
package com.eltator.mobile.custom;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.eltator.mobile.utils.UtilCom;

public class CommonTipDialog extends BaseDialog {
    private static CommonTipDialog defaultInstance;
    private TextView qianhong_tv_dialog_content;
    private TextView qianhong_tv_dialog_sure;
    private TextView qianhong_tv_dialog_cancle;
    private View.OnClickListener listener;

    public CommonTipDialog(Context context) {
        super(context);
    }

    /**
     * One shared instance, built again when a call passes another activity than the one it was
     * built from.
     */
    public static CommonTipDialog getInstance(Activity activity) {
        if (defaultInstance == null || defaultInstance.mContext != activity) {
            // The lock is ExitDialog's class, so this method and ExitDialog.getInstance wait on
            // one another; the second check keeps two callers from each building a dialog.
            synchronized (ExitDialog.class) {
                if (defaultInstance == null || defaultInstance.mContext != activity) {
                    defaultInstance = new CommonTipDialog(activity);
                }
            }
        }
        return defaultInstance;
    }

    @Override
    protected int getResID() {
        return UtilCom.getIdByName("layout","tw_dialog_common_tips");
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        this.qianhong_tv_dialog_content = (TextView) mBaseView.findViewById(UtilCom.getIdByName("id","qianhong_tv_dialog_content"));
        this.qianhong_tv_dialog_sure = (TextView) mBaseView.findViewById(UtilCom.getIdByName("id","qianhong_tv_dialog_sure"));
        this.qianhong_tv_dialog_cancle = mBaseView.findViewById(UtilCom.getIdByName("id","qianhong_tv_dialog_cancel"));
        qianhong_tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    public void setCancleVisible(int isVisible){
        // Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it to the
        // cancel view only.
        qianhong_tv_dialog_cancle.setVisibility(isVisible);
    }

    public void setCotent(String show){
        if(qianhong_tv_dialog_content!=null){
            // A null argument shows the text "null".
            qianhong_tv_dialog_content.setText(""+show);
        }
    }
    public void setListner(View.OnClickListener listner){
        this.listener = listner;
        // A null listener leaves the confirm view's existing click listener unchanged.
        if(listener!=null){
            if(qianhong_tv_dialog_sure!=null){
                qianhong_tv_dialog_sure.setOnClickListener(listner);
            }
        }
    }
}
