/*
 * Full-screen viewer for a Bitmap passed as the Parcelable argument "bitmap"; tapping the image
 * closes it. It shares its layout with TwKFShowImageDialog but receives the image itself instead
 * of a path or URL.
 */
package com.eltator.mobile.dialog.kefu;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltator.mobile.dialog.BaseDialogFragment;
import com.eltator.mobile.utils.UtilCom;

/**
 * 查看对话里的图片（参数"bitmap"），点击关闭
 */
public class TwKFShowBitMapDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView tw_kf_show_iv;

    @Override
    public String getLayoutId() {
        return "tw_kfshowimage_layout";
    }

    @Override
    public void initView(View rootView) {
        tw_kf_show_iv = (ImageView) rootView.findViewById(UtilCom.getIdByName("id", "tw_kf_show_iv"));
        tw_kf_show_iv.setOnClickListener(this);
        // A missing "bitmap" key gives null, which leaves the image view empty.
        Bitmap bitmap = getArguments().getParcelable("bitmap");
        tw_kf_show_iv.setImageBitmap(bitmap);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both dimensions are MATCH_PARENT, so the image view covers the whole screen and a tap
        // anywhere on it dismisses.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
        if (v == tw_kf_show_iv) {
            dismiss();
        }
    }
}
