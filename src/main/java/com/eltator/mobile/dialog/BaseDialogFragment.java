/*
 * Base for SDK screens shown as DialogFragments. onAttach stores the host Activity in mContext.
 * onCreateView removes the dialog title and background, inflates the layout named by getLayoutId,
 * and passes the root to initView before returning it.
 */
package com.eltator.mobile.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.eltator.mobile.utils.UtilCom;

/**
 * SDK页面的基类：子类用getLayoutId()给出布局名，在initView(View)里绑定控件
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public Activity mContext;

    public abstract String getLayoutId();

    public abstract void initView(View rootView);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mContext stays null until attach; subclasses use it for toasts and strings.
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is null when the fragment is embedded rather than shown as a dialog, and the
        // window changes are then skipped. ColorDrawable(0) is fully transparent.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        // getLayoutId returns a layout name such as "tw_account_upgrade", resolved at runtime.
        View rootView = inflater.inflate(UtilCom.getIdByName("layout", getLayoutId()), container, false);
        initView(rootView);
        return rootView;
    }
}
