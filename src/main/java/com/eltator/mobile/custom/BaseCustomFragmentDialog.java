/*
 * Wraps a dialog built by a caller-supplied factory in a fragment, so the fragment manager owns
 * its showing and its life. newInstance stores the factory, the cancel listener and the cancelable
 * flag. onAttach keeps the host activity, and onCreateDialog asks the factory for the dialog.
 * onStart then restyles the dialog's window, and a cancel is passed on to the listener after the
 * default handling.
 */
package com.eltator.mobile.custom;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.eltator.mobile.utils.UtilCom;

public class BaseCustomFragmentDialog extends DialogFragment {

    public View rootView;

    /**
     * Called only from onCancel, so a plain dismiss never reaches it; null means no one is told.
     */
    private OnDialogCancelListener mCancelListener;
    private BaseCustomFragmentDialog.OnCallDialog mOnCallDialog;

    /**
     * Set in onAttach; onStart reads its window manager, so the fragment must be attached before
     * it starts.
     */
    public Activity mContext;

    public interface OnDialogCancelListener {
        void onCancel();
    }

    public interface OnCallDialog {
        Dialog getDialog(Context context);
    }

    public static BaseCustomFragmentDialog newInstance(OnCallDialog onCallDialog, boolean cancel) {
        return newInstance(onCallDialog, cancel, null);
    }

    public static BaseCustomFragmentDialog newInstance(OnCallDialog onCallDialog, boolean cancel,
                                                       OnDialogCancelListener onCancelListener) {
        BaseCustomFragmentDialog dialog = new BaseCustomFragmentDialog();

        dialog.setCancelable(cancel);
        // Kept in a field rather than in the arguments bundle, so a fragment the system recreates
        // has no cancel listener.
        dialog.mCancelListener = onCancelListener;
        dialog.mOnCallDialog = onCallDialog;

        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The factory given to newInstance builds the dialog. A fragment the system recreates has
        // none, so it gets the default one.
        return mOnCallDialog != null ? mOnCallDialog.getDialog(getActivity()) : super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mCancelListener != null) {
            mCancelListener.onCancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // 4.4及以下 且 dialog是progress 或 datapicker 样式特殊
            if (Build.VERSION.SDK_INT <= 19
                    && (dialog instanceof ProgressDialog || dialog instanceof DatePickerDialog)) {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }
            Window window = getDialog().getWindow();
            // The animation style is looked up by resource name and written into the window's own
            // attributes; like the dim amount, it takes effect through the setAttributes call
            // below.
            window.getAttributes().windowAnimations = UtilCom.getIdByName("style","tw_centre_dialog_ani");  //设置dialog动画
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.6f;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(0));
            Configuration cf = getResources().getConfiguration(); //获取设置的配置信息
            int ori = cf.orientation; //获取屏幕方向
            WindowManager windowManager = mContext.getWindowManager();
            int width = windowManager.getDefaultDisplay().getWidth();
            int height = windowManager.getDefaultDisplay().getHeight();
            // The square side is 90% of the shorter screen edge in either orientation: a 1080 by
            // 1920 display gives 1080 * 0.9 = 972, so the dialog is 972 by 972.
            int size = (int) ((width>height?height:width)*0.9);
            window.setLayout(size, size);
        }
    }
}
