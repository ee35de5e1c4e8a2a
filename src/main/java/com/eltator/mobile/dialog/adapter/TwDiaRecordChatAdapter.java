/*
 * Feeds a ListView with the messages of a past issue. Items whose from_type is "2" use the left
 * row layout; all others use the right row layout, with an avatar taken from each item's own
 * user_head. setData replaces the list and addData inserts items at the top. Rows are reused
 * through tag holders, checked by type, because BaseAdapter reports one view type and a recycled
 * row may hold the other layout.
 */
package com.eltator.mobile.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.mobile.net.model.OldIssueListBean;
import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.utils.DateUtils;
import com.eltator.mobile.utils.image.ImageLoader;

import java.util.List;

public class TwDiaRecordChatAdapter extends BaseAdapter {


    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Null until setData. getCount and getItem handle null, but addData and getView need setData
     * to have been called first.
     */
    private List<OldIssueListBean.DataBean.ResponseBean> mList;
    private String mUserHead;

    public TwDiaRecordChatAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }


    private int getId(String idName) {
        return (AppInfoUtils.getStaticId(mContext, idName, "id"));
    }

    /**
     * Inserts at index 0, so the new items appear above the current ones. The raw List must hold
     * ResponseBean items, or getView's implicit cast fails.
     */
    public void addData(List data) {
        mList.addAll(0, data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after addData: prepending 2 items turns the former id 0
        // into id 2.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // getFrom_type() must not be null. "2" selects the left layout, and every other value
        // selects the right one.
        if (mList.get(position).getFrom_type().equals("2")) {
            HoldViewlift holdView = null;
            // A recycled row tagged with HoldViewRight fails this check, so a left row is inflated
            // rather than miscast.
            if (view == null || !(view.getTag() instanceof HoldViewlift)) {
                view = mInflater.inflate(AppInfoUtils.getStaticId(mContext, "tw_item_chat_lift", "layout"), parent, false);
                holdView = new HoldViewlift();
                holdView.lTextView = (TextView) view.findViewById(getId("tw_chat_lift_tv"));
                holdView.lTimeTv = (TextView) view.findViewById(getId("tw_chat_time_lift_tv"));
                holdView.lImageView = (ImageView) view.findViewById(getId("tw_chat_lift_iv"));
                view.setTag(holdView);
            } else {
                holdView = (HoldViewlift) view.getTag();

            }
            holdView.lTextView.setText(mList.get(position).getContent());

            // addtime is formatted by DateUtils into a year-month-day hour-minute-second string.
            holdView.lTimeTv.setText(DateUtils.getStrTime_ymd_hms(mList.get(position).getAddtime()));

        } else {
            HoldViewRight holdView = null;
            if (view == null || !(view.getTag() instanceof HoldViewRight)) {
                view = mInflater.inflate(AppInfoUtils.getStaticId(mContext, "tw_item_chat_right", "layout"), parent, false);
                holdView = new HoldViewRight();
                holdView.rTextView = (TextView) view.findViewById(getId("tw_chat_right_tv"));
                holdView.rTimeTv = (TextView) view.findViewById(getId("tw_chat_time_right_tv"));
                holdView.rImageView = (ImageView) view.findViewById(getId("tw_chat_right_iv"));
                view.setTag(holdView);
            } else {
                holdView = (HoldViewRight) view.getTag();
            }
            holdView.rTextView.setText(mList.get(position).getContent());
            holdView.rTimeTv.setText(DateUtils.getStrTime_ymd_hms(mList.get(position).getAddtime()));

            // The avatar URL comes from each message, so right rows can show different avatars;
            // left rows load no image.
            ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(mList.get(position).getUser_head(), holdView.rImageView, true);
        }
        return view;
    }

    class HoldViewlift {
        TextView lTextView, lTimeTv;
        ImageView lImageView;
    }

    class HoldViewRight {
        TextView rTextView, rTimeTv;
        ImageView rImageView;
    }

    /**
     * Replaces the list reference without copying and takes no avatar, since avatars come from the
     * items.
     */
    public void setData(List<OldIssueListBean.DataBean.ResponseBean> chatInfoBeanList) {
        mList = chatInfoBeanList;
        notifyDataSetChanged();
    }


}
