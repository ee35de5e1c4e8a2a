/*
 * Dialog built on BaseDialog with the tw_dialog_noservice_tips layout, whose single confirm
 * TextView gets its click handler from setListner. One shared instance is kept and replaced
 * whenever a different Activity asks.
 */
package com.eltator.mobile.custom;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.eltator.mobile.utils.UtilCom;

/**
 * 没有Google服务时的提示框，只有一个确定按钮
 */
public class NoServiceTipsDialog extends BaseDialog {
    private static NoServiceTipsDialog defaultInstance;
    private TextView tw_noservice_sure_tv;

    public NoServiceTipsDialog(Context context) {
        super(context);
    }

    public static NoServiceTipsDialog getInstance(Activity activity) {
        // The instance is reused while it belongs to the same Activity; passing another Activity
        // builds a fresh dialog. The check is repeated inside the lock so concurrent callers
        // create only one.
        if (defaultInstance == null || defaultInstance.mContext != activity) {
            synchronized (NoServiceTipsDialog.class) {
                if (defaultInstance == null || defaultInstance.mContext != activity) {
                    defaultInstance = new NoServiceTipsDialog(activity);
                }
            }
        }
        return defaultInstance;
    }

    @Override
    protected int getResID() {
        return UtilCom.getIdByName("layout", "tw_dialog_noservice_tips");
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        // The confirm view is bound here, so setListner works only after initView has run.
        tw_noservice_sure_tv = (TextView) mBaseView.findViewById(UtilCom.getIdByName("id", "tw_noservice_sure_tv"));
    }

    public void setListner(View.OnClickListener listner) {
        tw_noservice_sure_tv.setOnClickListener(listner);
    }
}
