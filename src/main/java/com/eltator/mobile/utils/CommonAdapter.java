/*
 * Base ListView adapter that keeps its own item list and inflates every row from one layout id.
 * getView gets a recycled or new ViewHolder and passes it, with the item, to the subclass's
 * convert. setDatas and addDatas change the list and refresh the view.
 */
package com.eltator.mobile.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表Adapter，子类在convert里绑定一行
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * Owned by the adapter: setDatas and addDatas copy the given elements in, so later changes to
     * the caller's list are not seen here.
     */
    protected List<T> mDatas = new ArrayList<>();
    private int mLayoutId;

    public CommonAdapter(Context context, int layoutId) {
        this.mContext = context;
        this.mLayoutId = layoutId;
    }

    /** 替换全部数据并刷新 */
    public void setDatas(List<T> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        // Called even for a null list, so setDatas(null) empties the list on screen.
        notifyDataSetChanged();
    }

    /** 追加数据并刷新 */
    public void addDatas(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        // Returns the live list; after changing it directly, call notifyDataSetChanged to show the
        // change.
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
        // The row comes from the holder, so a recycled row keeps its cached child lookups.
        convert(holder, getItem(position), position, holder.getConvertView());
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item, int position, View convertView);
}
