/*
 * Feeds a ListView with chat messages. Items whose from_type is "2" use the left row layout; all
 * others use the right row layout, which also shows the single avatar URL given to setData.
 * setData replaces the whole list and avatar, and addData inserts items at the top. Rows are
 * reused through tag holders, checked by type, because BaseAdapter reports one view type and a
 * recycled row may hold the other layout.
 */
package com.eltator.mobile.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.mobile.net.model.IssueResponseBean;
import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.utils.DateUtils;
import com.eltator.mobile.utils.image.ImageLoader;

import java.util.List;

public class TwDiaChatAdapter extends BaseAdapter {


    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Null until setData. getCount and getItem handle null, but addData and getView need setData
     * to have been called first.
     */
    private List<IssueResponseBean.DataBean> mList;
    /**
     * Avatar URL loaded into every right-side row.
     */
    private String mUserHead;

    public TwDiaChatAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }


    private int getId(String idName) {
        return (AppInfoUtils.getStaticId(mContext, idName, "id"));
    }

    /**
     * Inserts at index 0, so the new items appear above the current ones. The raw List must hold
     * IssueResponseBean.DataBean items, or getView's implicit cast fails.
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
        // Ids are positions, so they shift after addData: prepending 3 items turns the former id 0
        // into id 3.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // getFrom_type() must not be null. "2" selects the left layout, and every other value,
        // including an empty string, selects the right one.
        if (mList.get(position).getFrom_type().equals("2")) {
            HoldViewlift holdView = null;
            // A recycled row whose tag is a HoldViewRight fails this check, so a fresh left row is
            // inflated instead of being cast wrongly.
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

            // Only right rows load an avatar; the left row's image view is looked up but never
            // filled here.
            ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(mUserHead, holdView.rImageView, true);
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
     * Stores the caller's list as given, so the caller's later changes to that list show on the
     * next redraw.
     */
    public void setData(List<IssueResponseBean.DataBean> chatInfoBeanList, String userHead) {
        mList = chatInfoBeanList;
        mUserHead = userHead;
        notifyDataSetChanged();
    }


}
