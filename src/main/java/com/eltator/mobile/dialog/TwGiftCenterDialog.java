/*
 * Shows a dialog with two tabs over two lists that share one item layout: gifts that can still be
 * claimed, and gifts already claimed together with their codes. initView looks up every view by
 * resource name, builds both adapters, starts a load of both lists and opens on the gift tab. Tab
 * taps go through chooseType, which reads isChooseGiftCenter so that tapping the tab already shown
 * does nothing, while a real switch recolors the tabs, swaps the two frames and reloads that tab's
 * list. Claiming a gift calls getGift, and on success the gift list is fetched again so the row
 * redraws in its claimed state.
 */
package com.eltator.mobile.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.eltator.mobile.net.model.GetGiftBean;
import com.eltator.mobile.net.model.GiftTypeListBean;
import com.eltator.mobile.net.service.CommService;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.CommonAdapter;
import com.eltator.mobile.utils.DealTouchDelegate;
import com.eltator.mobile.utils.UtilCom;
import com.eltator.mobile.utils.ViewHolder;

import java.util.Map;

/**
 * 礼包中心
 */

public class TwGiftCenterDialog extends BaseDialogFragment {
    private String TAG = "TwGiftCenterDialog";
    private static TwGiftCenterDialog defaultInstance;
    /**
     * Adapter for the claimable list; its convert callback fills one row per gift.
     */
    private CommonAdapter<GiftTypeListBean.DataBean> cAdapter;

    private ListView tw_gift_gv;//礼包列表
    /**
     * Adapter for the claimed list; it uses the same item layout as the gift list but turns each
     * row into a code display with a copy button.
     */
    private CommonAdapter<GiftTypeListBean.DataBean> cRecordAdapter;
    private ListView tw_history_gv;//领取记录列表
    private ImageView tw_close_dia_iv;//关闭
    private TextView gift_tv;
    private View gift_view;
    private TextView history_tv;
    private View history_view;
    private FrameLayout tw_gift_fl;
    private FrameLayout tw_history_fl;


    /**
     * Set true by initView, which shows the gift frame and hides the record frame.
     */
    private Boolean isChooseGiftCenter = true;

    /**
     * Returns one shared instance, created on the first call under a lock on the class; the second
     * null check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static TwGiftCenterDialog getDefault() {

        if (defaultInstance == null) {
            synchronized (TwGiftCenterDialog.class) {
                if (defaultInstance == null) {
                    defaultInstance = new TwGiftCenterDialog();
                }
            }
        }
        return defaultInstance;
    }

    private float mWith;

    /**
     * The layout is given by its resource name, matching how this class looks up every view,
     * string, drawable and color by name.
     */
    @Override
    public String getLayoutId() {
        return "tw_gift_center_dialog";
    }

    @Override
    public void initView(View view) {
        tw_gift_gv = (ListView) view.findViewById(UtilCom.getIdByName(getActivity(), "id", "tw_gift_gv"));
        // Each row shows the name, the remark, the remaining share as a percent with a matching
        // progress bar, the usage limit, the icon, and a claim button whose look depends on
        // whether the gift is already claimed.
        cAdapter = new CommonAdapter<GiftTypeListBean.DataBean>(getActivity(), UtilCom.getIdByName(getActivity(), "layout", "tw_gift_center_item")) {
            @Override
            public void convert(ViewHolder viewHolder, final GiftTypeListBean.DataBean t, int position, View itemView) {
                viewHolder.setText(UtilCom.getIdByName(getActivity(), "id", "tw_tv_gift_name"), t.getName());
                viewHolder.setText(UtilCom.getIdByName(getActivity(), "id", "tw_tv_gift_name_detail"), t.getRemark());
                // The remaining text is the localized label followed by the raw value and a
                // percent sign; for example, a remain of "45" shows the label and then "45%".
                String remain=UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_remain"));
                viewHolder.setText(UtilCom.getIdByName(getActivity(), "id", "shengyu_tv"), remain + t.getRemain() + "%");
                viewHolder.setText(UtilCom.getIdByName(getActivity(), "id", "imit_usetime"), t.getLimit_usetime());
                // A gift with a null or empty icon URL falls back to the bundled default drawable.
                if (!TextUtils.isEmpty(t.getIcon())) {
                    viewHolder.setImageUrl2(UtilCom.getIdByName(getActivity(), "id", "gift_icon_img"), t.getIcon());
                } else {
                    viewHolder.setBackgroundRes(UtilCom.getIdByName(getActivity(), "id", "gift_icon_img"), UtilCom.getIdByName(getActivity(), "drawable", "tplayicon"));
                }

                // getRemain must hold integer text, because Integer.parseInt throws
                // NumberFormatException on anything else, including null or an empty string.
                viewHolder.getCustomizedProgressBar(UtilCom.getIdByName(getActivity(), "id", "progress"), Integer.parseInt(t.getRemain()));

                //是否已领取
                if (t.getIs_get().equals("1")) {
                    //已领取，false不可点击
                    viewHolder.setBackgroundRes(UtilCom.getIdByName(getActivity(), "id", "tw_gift_center_tv"), UtilCom.getIdByName(getActivity(), "drawable", "tw_shape_allround_gray"));
                    // A claimed row gets the gray background and a non-clickable button, so
                    // tapping it sends no request; setOnClickListener in the other branch makes
                    // the view clickable again.
                    viewHolder.setClickable(UtilCom.getIdByName(getActivity(), "id", "tw_gift_center_tv"), false);

                    //已领取
                    String haveget=UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_haveget"));
                    viewHolder.setText(UtilCom.getIdByName(getActivity(), "id", "tw_gift_center_tv"),haveget);
                } else {
                    viewHolder.setBackgroundRes(UtilCom.getIdByName(getActivity(), "id", "tw_gift_center_tv"), UtilCom.getIdByName(getActivity(), "drawable", "tw_shape_allround_jacinth"));
                    //没有领取
                    String get=UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_label_get"));
                    viewHolder.setText(UtilCom.getIdByName(getActivity(), "id", "tw_gift_center_tv"),get);
                    // The listener captures this row's gift, so a tap sends that gift's id to
                    // getGift.
                    viewHolder.setOnClickListener(UtilCom.getIdByName(getActivity(), "id", "tw_gift_center_tv"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getGift(t.getId());
                        }
                    });
                }

            }
        };

        tw_gift_gv.setAdapter(cAdapter);

        tw_history_gv = (ListView) view.findViewById(UtilCom.getIdByName(getActivity(), "id", "tw_history_gv"));
        // The claimed row shows the gift key with its localized label, and its action button
        // copies that key.
        cRecordAdapter = new CommonAdapter<GiftTypeListBean.DataBean>(getActivity(), UtilCom.getIdByName(getActivity(), "layout", "tw_gift_center_item")) {
            @Override
            public void convert(ViewHolder viewHolder, final GiftTypeListBean.DataBean t, int position, View itemView) {
                viewHolder.setText(UtilCom.getIdByName(getActivity(), "id", "tw_tv_gift_name"), t.getName());
                viewHolder.setText(UtilCom.getIdByName(getActivity(), "id", "tw_tv_gift_name_detail"), t.getRemark());
                //礼包码
                String giftCode=UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_gift_code"));
                viewHolder.setText(UtilCom.getIdByName(getActivity(), "id", "act_code_tv"), giftCode+"："+ t.getKey());
                viewHolder.setText(UtilCom.getIdByName(getActivity(), "id", "imit_usetime"), t.getLimit_usetime());
                String giftCodeNum=UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_gift_code_num"))+":";
                viewHolder.setText(UtilCom.getIdByName(getActivity(), "id", "act_code_tv"), giftCodeNum+ t.getKey());
                viewHolder.setVisible(UtilCom.getIdByName(getActivity(), "id", "act_code_tv"), true);
                if (!TextUtils.isEmpty(t.getIcon())) {
                    viewHolder.setImageUrl2(UtilCom.getIdByName(getActivity(), "id", "gift_icon_img"), t.getIcon());
                } else {
                    viewHolder.setBackgroundRes(UtilCom.getIdByName(getActivity(), "id", "gift_icon_img"), UtilCom.getIdByName(getActivity(), "drawable", "tplayicon"));
                }
                // The action button becomes a copy button, and the remaining-share text and
                // progress bar are hidden because they only describe claimable gifts.
                String copy=UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_copy"));
                viewHolder.setText(UtilCom.getIdByName(getActivity(), "id", "tw_gift_center_tv"),copy);
                viewHolder.setVisible(UtilCom.getIdByName(getActivity(), "id", "act_code_tv"), true);
                viewHolder.setVisible(UtilCom.getIdByName(getActivity(), "id", "shengyu_tv"), false);
                viewHolder.setVisible(UtilCom.getIdByName(getActivity(), "id", "progress"), false);
                viewHolder.setOnClickListener(UtilCom.getIdByName(getActivity(), "id", "tw_gift_center_tv"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Puts the gift key on the system clipboard through the older setText call
                        // on android.content.ClipboardManager, then shows a localized confirmation
                        // toast.
                        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(t.getKey());
                        /*复制*/
                        String copyMsg= UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_copy_success"));
                        ToastUtils.toastShow(getActivity(), copyMsg);
                    }
                });

            }
        };

        tw_history_gv.setAdapter(cRecordAdapter);

        tw_close_dia_iv = (ImageView) view.findViewById(UtilCom.getIdByName(getActivity(), "id", "tw_close_dia_iv"));
        // Enlarges the touch area of the close icon by 10 so the small icon is easier to hit.
        DealTouchDelegate.expandViewTouchDelegateCom(tw_close_dia_iv, 10);
        tw_close_dia_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The two tab labels route through chooseType: true selects the gift list and false
        // selects the claimed list.
        gift_tv = (TextView) view.findViewById(UtilCom.getIdByName(getActivity(), "id", "gift_tv"));
        gift_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseType(true);
            }
        });
        history_tv = (TextView) view.findViewById(UtilCom.getIdByName(getActivity(), "id", "history_tv"));
        history_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseType(false);
            }
        });
        gift_view = view.findViewById(UtilCom.getIdByName(getActivity(), "id", "gift_view"));
        history_view = view.findViewById(UtilCom.getIdByName(getActivity(), "id", "history_view"));
        tw_gift_fl= (FrameLayout) view.findViewById(UtilCom.getIdByName(getActivity(), "id", "tw_gift_fl"));
        tw_history_fl= (FrameLayout) view.findViewById(UtilCom.getIdByName(getActivity(), "id", "tw_history_fl"));

        // Both lists are requested at once, so the record tab already has data when it is first
        // opened. The flag and frame visibility are then reset so the dialog opens on the gift
        // tab, which chooseType relies on to ignore a tap on the tab already shown.
        initData();
        initRecordData();
        isChooseGiftCenter = true;
        tw_gift_fl.setVisibility(View.VISIBLE);
        tw_history_fl.setVisibility(View.GONE);
    }


    //切换礼包中心和领取记录
    private void chooseType(boolean isGift) {

        // Each branch only acts when the other tab is currently selected, so repeated taps on one
        // tab send no extra requests.
        if (isGift) {
            if (!isChooseGiftCenter) {
                isChooseGiftCenter = true;
                // The active tab gets the highlight color on both its label and its underline
                // view, and the inactive tab gets the dark text and line colors.
                gift_tv.setTextColor(getResources().getColor(UtilCom.getIdByName(getActivity(), "color", "tw_sdk_background_font_color")));
                history_tv.setTextColor(getResources().getColor(UtilCom.getIdByName(getActivity(), "color", "tw_dec_text_black")));
                gift_view.setBackgroundColor(getResources().getColor(UtilCom.getIdByName(getActivity(), "color", "tw_sdk_background_font_color")));
                history_view.setBackgroundColor(getResources().getColor(UtilCom.getIdByName(getActivity(), "color", "tw_main_text_black")));

                tw_gift_fl.setVisibility(View.VISIBLE);
                tw_history_fl.setVisibility(View.GONE);
                // Switching back reloads the gift list, so claimed states are current.
                initData();
            }
        } else {
            if (isChooseGiftCenter) {
                isChooseGiftCenter = false;
                gift_tv.setTextColor(getResources().getColor(UtilCom.getIdByName(getActivity(), "color", "tw_dec_text_black")));
                history_tv.setTextColor(getResources().getColor(UtilCom.getIdByName(getActivity(), "color", "tw_sdk_background_font_color")));
                gift_view.setBackgroundColor(getResources().getColor(UtilCom.getIdByName(getActivity(), "color", "tw_main_text_black")));
                history_view.setBackgroundColor(getResources().getColor(UtilCom.getIdByName(getActivity(), "color", "tw_sdk_background_font_color")));


                tw_gift_fl.setVisibility(View.GONE);
                tw_history_fl.setVisibility(View.VISIBLE);
                // Switching to the claimed tab reloads it, so gifts claimed on the other tab show
                // up.
                initRecordData();

            }
        }


    }

    /**
     * 領取禮包
     *
     * @param gift_id
     */
    private void getGift(final String gift_id) {
        // The parameter map stays empty because the gift id is passed straight to doGetGiftData.
        Map<String, Object> map = new ArrayMap<>();
        CommService<GetGiftBean> commService = new CommService<GetGiftBean>(
                mContext, GetGiftBean.class, true, map) {
            @Override
            protected void onNext(GetGiftBean result) {
                // On success the gift list is fetched again, so the claimed gift redraws gray and
                // disabled; initData does its own move to the UI thread.
                initData();
            }
        };
        commService.doGetGiftData(gift_id);
    }


    /**
     * Fetches the claimable gift list through postGift and replaces the contents of cAdapter with
     * it.
     */
    private void initData() {
        Map<String, Object> map = new ArrayMap<>();
        CommService<GiftTypeListBean> commService = new CommService<GiftTypeListBean>(
                mContext, GiftTypeListBean.class, true, map) {
            @Override
            protected void onNext(final GiftTypeListBean result) {
                // The adapter update is posted with runOnUiThread, so the list is changed on the
                // main thread whichever thread onNext runs on.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cAdapter != null) {
                            cAdapter.setDatas(result.getData());
                        }

                    }
                });

            }
        };
        commService.postGift();
    }

    /**
     * Same flow as initData, but for the claimed list: it fetches through dogetGiftRecord and
     * feeds cRecordAdapter.
     */
    private void initRecordData() {
        Map<String, Object> map = new ArrayMap<>();
        CommService<GiftTypeListBean> commService = new CommService<GiftTypeListBean>(
                mContext, GiftTypeListBean.class, true, map) {
            @Override
            protected void onNext(final GiftTypeListBean result) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cRecordAdapter != null) {
                            cRecordAdapter.setDatas(result.getData());
                        }

                    }
                });

            }
        };
        commService.dogetGiftRecord();
    }


    public void request() {

    }
}
