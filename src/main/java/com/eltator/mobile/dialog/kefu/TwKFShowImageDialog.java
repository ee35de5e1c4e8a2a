/*
 * Full-screen viewer for a picture named by the string argument "url". Values starting with "http"
 * load through ImageLoader, and anything else is decoded from a local file path. Tapping the image
 * closes it. The layout is the same one TwKFShowBitMapDialog uses.
 */
package com.eltator.mobile.dialog.kefu;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltator.mobile.dialog.BaseDialogFragment;
import com.eltator.mobile.utils.UtilCom;
import com.eltator.mobile.utils.image.ImageLoader;

/**
 * 查看图片（参数"url"：网络地址或本地文件路径），点击关闭
 */
public class TwKFShowImageDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView tw_kf_show_iv;

    @Override
    public String getLayoutId() {
        return "tw_kfshowimage_layout";
    }

    @Override
    public void initView(View rootView) {
        tw_kf_show_iv = (ImageView) rootView.findViewById(UtilCom.getIdByName("id", "tw_kf_show_iv"));
        tw_kf_show_iv.setOnClickListener(this);
        String url = getArguments().getString("url");
        // This is a plain prefix test, so "https" addresses also take the network branch.
        if (url.startsWith("http")) {
            ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(url, tw_kf_show_iv, true);
        } else {
            // 本地图片（如待上传的kf.jpg）会被重新选择覆盖，不走缓存
            tw_kf_show_iv.setImageBitmap(BitmapFactory.decodeFile(url));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
        if (v == tw_kf_show_iv) {
            dismiss();
        }
    }
}
