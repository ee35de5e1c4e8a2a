/*
 * Adapts a list of strings for a list view, giving every row the same inflated item layout and
 * binding no item text to it. setData stores the list and a head string, then redraws. addData
 * prepends and needs setData to have run first.
 */
package com.eltator.mobile.dialog.fb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.utils.UtilCom;

import java.util.List;

public class YaoqingAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<String> mList;
    private String mUserHead;


    public YaoqingAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    private int getId(String id) {
        return AppInfoUtils.getStaticId(mContext, id, "id");
    }


    /**
     * Inserts the batch at index 0 and keeps its order, so [a, b] added to [c] gives [a, b, c].
     */
    public void addData(List list) {
        mList.addAll(0, list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero rows until setData supplies a list.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An item equal to "2" may reuse only a row tagged HoldViewlift, and any other item only a
        // row tagged HoldViewRight. Otherwise a fresh row is inflated and returned untagged. For
        // example, "nameid=3" with a convertView tagged HoldViewRight gets that view back
        // unchanged.
        if (mList.get(position).equals("2")) {
            if (convertView != null && convertView.getTag() instanceof HoldViewlift) {
                return convertView;
            }
        } else if (convertView != null && convertView.getTag() instanceof HoldViewRight) {
            return convertView;
        }
        convertView = mInflater.inflate(UtilCom.getIdByName("layout", "yaoqingadapteritem"), parent, false);
        return convertView;
    }

    public void setData(List<String> mList , String mUserHead) {
        this.mList = mList;
        this.mUserHead=mUserHead;
        notifyDataSetChanged();

    }


    class HoldViewlift {
        TextView lTextView;
        TextView lTimeTv;
        ImageView lImageView;
    }

    class HoldViewRight {
        TextView rTextView;
        TextView rTimeTv;
        ImageView rImageView;
    }
}
