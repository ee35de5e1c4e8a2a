/*
 * Binds a list of IssueResponseBean2.DataBean chat messages to a list view, picking one of two row
 * layouts per message from its from_type. setData replaces the backing list and addData prepends
 * to it, each followed by notifyDataSetChanged so getView runs again. setData must come first,
 * because getView and addData use the list with no null check. getView reuses a recycled row only
 * when its tag holds the matching holder type; otherwise it inflates the layout and caches its
 * child views in a new holder. Tapping a message image hands the bitmap it currently shows to
 * TwControlCenter to open in a dialog.
 */
package com.eltator.mobile.dialog.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.net.model.IssueResponseBean2;
import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.utils.image.ImageLoader;

import java.util.List;

public class TwKFDiaChatAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<IssueResponseBean2.DataBean> mList;
    private String mUserHead;


    public TwKFDiaChatAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Looks up a view id by its resource name at run time through AppInfoUtils.
     */
    private int getId(String id) {
        return AppInfoUtils.getStaticId(mContext, id, "id");
    }


    /**
     * Inserts the whole batch at index 0 and keeps its order, so adding [a, b] to [c] gives [a, b,
     * c]. It needs a list already supplied by setData.
     */
    public void addData(List list) {
        mList.addAll(0, list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports zero rows until setData has supplied a list, so getView is not asked for rows
        // before then.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes when addData shifts it down.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Messages whose from_type is "2" use the left-hand layout. Every other value uses the
        // right-hand one.
        if (mList.get(position).getFrom_type().equals("2")) {
            HoldViewlift holdViewlift = null;
            // The instanceof test stops a recycled right-hand row from being reused for a
            // left-hand message, and the reverse. A null or mismatched convertView leads to a
            // fresh inflate.
            if (convertView != null && convertView.getTag() instanceof HoldViewlift) {
                holdViewlift = (HoldViewlift) convertView.getTag();
            } else {
                convertView = mInflater.inflate(AppInfoUtils.getStaticId(mContext, "tw_kfitem_chat_lift", "layout"), parent, false);
                holdViewlift = new HoldViewlift();
                holdViewlift.lTextView = (TextView) convertView.findViewById(getId("tw_chat_lift_tv"));
                holdViewlift.lTimeTv = (TextView) convertView.findViewById(getId("tw_chat_time_lift_tv"));
                holdViewlift.lImageView = (ImageView) convertView.findViewById(getId("tw_chat_lift_iv"));
                holdViewlift.lChatImageView = (ImageView) convertView.findViewById(getId("tw_content_iv"));
                // The listener captures this holder, which stays with the row as it is recycled. A
                // tap therefore acts on whatever image the row shows at that moment.
                final HoldViewlift lHoldView = holdViewlift;
                holdViewlift.lChatImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            // Throws ClassCastException or NullPointerException when the image
                            // view has no drawable or its drawable is not a BitmapDrawable. The
                            // catch swallows it, so such a tap does nothing.
                            Bitmap bitmap = ((BitmapDrawable) lHoldView.lChatImageView.getDrawable()).getBitmap();
                            Bundle b = new Bundle();
                            b.putParcelable("bitmap", bitmap);
                            TwControlCenter.getInstance().enterKFShowBitMapDialog(mContext, b);
                        }catch (Throwable e){

                        }
                    }
                });
                convertView.setTag(holdViewlift);
            }
            // Text and time are always set, even when empty. The image is shown only for a
            // non-empty URL and is hidden otherwise, so a recycled row does not keep an earlier
            // message's picture.
            holdViewlift.lTextView.setText(mList.get(position).getContent());
            holdViewlift.lTimeTv.setText(mList.get(position).getAddtime());
            if(!TextUtils.isEmpty(mList.get(position).getImg())){
                holdViewlift.lChatImageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(3,ImageLoader.Type.LIFO).loadImage(mList.get(position).getImg(), holdViewlift.lChatImageView, true);
            }else{
                holdViewlift.lChatImageView.setVisibility(View.GONE);
            }
        } else {
            HoldViewRight holdViewRight = null;
            if (convertView != null && convertView.getTag() instanceof HoldViewRight) {
                holdViewRight = (HoldViewRight) convertView.getTag();
            } else {
                convertView = mInflater.inflate(AppInfoUtils.getStaticId(mContext, "tw_kfitem_chat_right", "layout"), parent, false);
                holdViewRight = new HoldViewRight();
                holdViewRight.rTextView = (TextView) convertView.findViewById(getId("tw_chat_right_tv"));
                holdViewRight.rTimeTv = (TextView) convertView.findViewById(getId("tw_chat_time_right_tv"));
                holdViewRight.rImageView = (ImageView) convertView.findViewById(getId("tw_chat_right_iv"));
                holdViewRight.rChatImageView = (ImageView) convertView.findViewById(getId("tw_content_iv"));
                final HoldViewRight rHoldView = holdViewRight;
                holdViewRight.rChatImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Bitmap bitmap = ((BitmapDrawable) rHoldView.rChatImageView.getDrawable()).getBitmap();
                            Bundle b = new Bundle();
                            b.putParcelable("bitmap", bitmap);
                            TwControlCenter.getInstance().enterKFShowBitMapDialog(mContext, b);
                        }catch (Throwable e){

                        }
                    }
                });
                convertView.setTag(holdViewRight);
            }
            // Image source order: a remote URL wins, then a bitmap held on the message, and
            // otherwise the image view is hidden. For example, a message with no URL but a bitmap
            // shows that bitmap directly.
            if (TextUtils.isEmpty(mList.get(position).getImg())) {
                if (mList.get(position).getBitmap() != null) {
                    holdViewRight.rChatImageView.setVisibility(View.VISIBLE);
                    holdViewRight.rChatImageView.setImageBitmap(mList.get(position).getBitmap());
                } else {
                    holdViewRight.rChatImageView.setVisibility(View.GONE);
                }
            } else {
                holdViewRight.rChatImageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(mList.get(position).getImg(), holdViewRight.rChatImageView, true);
            }
            // Unlike the left-hand row, empty text hides the text view here, so an image-only
            // message shows no empty text view.
            if (TextUtils.isEmpty(mList.get(position).getContent())) {
                holdViewRight.rTextView.setVisibility(View.GONE);
            } else {
                holdViewRight.rTextView.setText(mList.get(position).getContent());
                holdViewRight.rTextView.setVisibility(View.VISIBLE);
            }
            holdViewRight.rTimeTv.setText(mList.get(position).getAddtime());

        }
        return convertView;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes reach the adapter,
     * though they only redraw after a notify.
     */
    public void setData(List<IssueResponseBean2.DataBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();

    }


    /**
     * Holds a left-hand row's child views so reuse skips findViewById. HoldViewRight does the same
     * for right-hand rows.
     */
    class HoldViewlift {
        TextView lTextView;
        TextView lTimeTv;
        ImageView lImageView;
        ImageView lChatImageView;
    }

    class HoldViewRight {
        TextView rTextView;
        TextView rTimeTv;
        ImageView rImageView;
        ImageView rChatImageView;
    }

    private Bitmap bitmap;
}
