/*
 * Loading dialog that inflates tw_cust_progress_dialog by name and shows the given message. It
 * never closes on an outside touch, and the back key closes it only when cancelable is true.
 */
package com.eltator.mobile.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eltator.mobile.utils.UtilCom;

/**
 * 加载中Dialog：转圈加提示文字
 */
public class CustProgressDialog extends Dialog {

    public CustProgressDialog(Context context, int theme, String msg) {
        // The three-argument form is not cancelable.
        this(context, theme, msg, false);
    }

    /**
     * cancelable为true时可以按返回键关闭
     */
    public CustProgressDialog(Context context, int theme, String msg, boolean cancelable) {
        super(context, theme);
        // Layout and view ids are looked up by resource name at runtime, not through R constants.
        View view = LayoutInflater.from(context).inflate(UtilCom.getIdByName("layout", "tw_cust_progress_dialog"), null);
        TextView tw_progress_msg_tv = (TextView) view.findViewById(UtilCom.getIdByName("id", "tw_progress_msg_tv"));
        tw_progress_msg_tv.setText(msg);
        setContentView(view);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }
}
