/*
 * Caches one inflated row and the child views found in it, keyed by view id. CommonAdapter calls
 * get for every row: a null convertView inflates a new layout and stores the new holder as its
 * tag, while a recycled view returns the holder from its tag. The setters find the child through
 * getView and return this, so calls can be chained.
 */
package com.eltator.mobile.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltator.mobile.utils.image.ImageLoader;

/**
 * CommonAdapter的行缓存，按id取控件并设置内容
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final Context mContext;
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.mContext = context;
        // attachToRoot is false because the ListView adds the row itself; the parent only supplies
        // the layout params.
        this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get reads this tag back later, so any convertView passed to get must have been created
        // by this class.
        mConvertView.setTag(this);
    }

    /** 复用convertView上的ViewHolder，没有则新建 */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        // The first lookup of an id searches the view tree, and later lookups hit the SparseArray.
        // An id not in the layout gives null, and a setter using it then throws
        // NullPointerException.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked: asking for a TextView where the id belongs to an ImageView throws
        // ClassCastException at the caller's assignment.
        return (V) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView tv = getView(viewId);
        tv.setTextColor(mContext.getResources().getColor(colorRes));
        return this;
    }

    /** 从网络加载图片 */
    public ViewHolder setImageUrl2(int viewId, String url) {
        ImageView iv = getView(viewId);
        // Loads through the shared ImageLoader, treating url as a network address. The 3 threads
        // and LIFO order take effect only if this is the first getInstance call.
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(url, iv, true);
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    /** 设置进度条进度 */
    public ViewHolder getCustomizedProgressBar(int viewId, int progress) {
        ProgressBar bar = getView(viewId);
        bar.setProgress(progress);
        return this;
    }

    public ViewHolder setClickable(int viewId, boolean clickable) {
        getView(viewId).setClickable(clickable);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        // false uses GONE, so the hidden view also gives up its layout space.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
