/*
 * Base for content dialogs: each subclass names a layout through getResID, and the constructor
 * inflates it, installs it on a transparent window and blocks cancelling by back press or outside
 * touch.
 */
package com.eltator.mobile.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.eltator.mobile.utils.UtilCom;

public abstract class BaseDialog extends Dialog {

    protected View mBaseView;
    protected Context mContext;


    public BaseDialog(Context context) {
        super(context);
        this.mContext = context;
        this.initView(context);
    }

    public BaseDialog(Context context, int themeID) {
        super(context, themeID);
        this.mContext = context;
        this.initView(context);
    }

    protected abstract int getResID();

    /**
     * Runs from the constructor before a subclass's field initializers, so subclass fields
     * assigned in an override must have no initializer, or it would run afterwards and wipe them.
     */
    protected void initView(Context context) {

        this.mBaseView = LayoutInflater.from(context).inflate(getResID(), null);
        setContentView(this.mBaseView);
        getWindow().setBackgroundDrawableResource(UtilCom.getIdByName("color", "tw_transparent"));
        setCanClose();
    }

    private void setCanClose() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
