/*
 * Untitled dialog of fixed pixel size with a transparent background. Construct it with the width
 * and height, then call addView to inflate a layout, set it as content and apply the size.
 */
package com.eltator.mobile.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * 固定宽高(像素)的Dialog，addView放入布局，getV取回布局
 */
public class CustomDialog extends Dialog {
    private View v;
    private float width;
    private float height;

    public CustomDialog(Context context, float width, float height) {
        super(context);
        this.width = width;
        this.height = height;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's own background define the visible
        // shape.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void addView(int layoutId) {
        v = LayoutInflater.from(getContext()).inflate(layoutId, null);
        setContentView(v);
        // The size is applied after setContentView, and floats are truncated, so 320.7 becomes
        // 320. getV returns null until addView runs.
        getWindow().setLayout((int) width, (int) height);
    }

    public View getV() {
        return v;
    }
}
