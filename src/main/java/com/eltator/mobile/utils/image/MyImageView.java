/*
 * ImageView that downloads an image by URL on the calling thread and then shows it through the
 * view's message queue.
 */
package com.eltator.mobile.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.eltator.mobile.netControl.DownUtil;

/**
 * 可直接设置网络图片地址的 ImageView
 */
public class MyImageView extends ImageView {

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 下载 url 的图片并在主线程显示；在子线程调用（会阻塞当前线程直到下载结束）
     */
    public void setImageURL(String url) {
        // Blocks for up to the download timeouts; a null result leaves the current image
        // unchanged.
        final Bitmap bitmap = DownUtil.downBitmap(url);
        if (bitmap != null) {
            // post runs setImageBitmap on the UI thread, where views may be changed.
            post(new Runnable() {
                @Override
                public void run() {
                    setImageBitmap(bitmap);
                }
            });
        }
    }
}
