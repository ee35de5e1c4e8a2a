/*
 * Shows a pull-to-refresh list of claimed gift codes in a custom dialog, loaded 10 records per
 * page, where each row's button copies its code to the clipboard. showDia builds the dialog, wires
 * the views in initView and starts a refresh load, and later pull gestures call initData again.
 * The page number and the onRefresh and onLoadMore flags are shared between the listeners and the
 * response handler: a listener sets a flag before calling initData, and onNext reads that flag to
 * decide whether to replace or append rows and how to advance page.
 */
package com.eltator.mobile.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.collection.ArrayMap;

import com.eltator.mobile.custom.CustomDialog;
import com.eltator.mobile.net.model.GiftRecordListBean;
import com.eltator.mobile.net.service.CommService;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.utils.CommonAdapter;
import com.eltator.mobile.utils.UtilCom;
import com.eltator.mobile.utils.ViewHolder;
import com.eltator.mobile.widget.pulltorefresh.PullListView;
import com.eltator.mobile.widget.pulltorefresh.PullOnListViewListener;

import java.util.Map;

public class TwGiftGetRecerdDialog {
    /**
     * Returns one lazily created shared instance, using the same double-checked lock on the class.
     */
    private static TwGiftGetRecerdDialog defaultInstance;
    private CustomDialog customDialog;
    private Context mContext;
    private PullListView tw_get_recerd_lv;
    private CommonAdapter<GiftRecordListBean.DataBean> cAdapter;
    /**
     * Holds the next page to request, starting at 1. It becomes 2 after a refresh response and
     * goes up by one after each load-more response.
     */
    private int page = 1;
    /**
     * The flags mark which kind of request is in flight; onNext checks them and clears them.
     */
    private boolean onRefresh = false;
    private boolean onLoadMore = false;

    public static TwGiftGetRecerdDialog getDefault() {

        if (defaultInstance == null) {
            synchronized (TwGiftGetRecerdDialog.class) {
                if (defaultInstance == null) {
                    defaultInstance = new TwGiftGetRecerdDialog();
                }
            }
        }
        return defaultInstance;
    }

    private float mWith;


    /**
     * Each call creates and shows a new CustomDialog of the given size, so the views and adapter
     * are rebuilt every time and the list starts again from page 1.
     */
    public void showDia(Context context, float mWith, float mHight) {
        mContext = context;
        this.mWith = mWith;
        customDialog = new CustomDialog(context, mWith, mHight);
        customDialog.show();

        // The layout is added before initView, which looks up its views through
        // customDialog.getV().
        customDialog.addView(AppInfoUtils.getStaticId(context, "tw_receive_record_dia", "layout"));

        initView();
        page = 1;
        onRefresh = true;
        initData();
    }

    private ImageView tw_close_dia_iv;

    private void initView() {

        tw_close_dia_iv = (ImageView) customDialog.getV().findViewById(getId("tw_close_dia_iv"));

        tw_close_dia_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });
        tw_get_recerd_lv = (PullListView) customDialog.getV().findViewById(getId("tw_get_recerd_lv"));
        cAdapter = new CommonAdapter<GiftRecordListBean.DataBean>(mContext, AppInfoUtils.getStaticId(mContext, "tw_receive_record_item", "layout")) {
            @Override
            public void convert(ViewHolder viewHolder, final GiftRecordListBean.DataBean t, int position, View itemView) {
                viewHolder.setText(getId("tw_gift_name_tv"), t.getName());
                viewHolder.setText(getId("tw_gift_code_tv"), t.getKey());
                viewHolder.setText(getId("tw_gift_content_tv"), t.getRemark());

                // Copies this row's key to the clipboard and then shows the localized confirmation
                // toast.
                viewHolder.setOnClickListener(getId("tw_gift_btn"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(t.getKey());
                        /*复制*/
                        String copyMsg= UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_copy_success"));
                        ToastUtils.toastShow(mContext, copyMsg);
                    }
                });

            }
        };
        tw_get_recerd_lv.setAdapter(cAdapter);

        // Load more leaves page alone because it already points at the next page, while refresh
        // resets page to 1.
        tw_get_recerd_lv.setOnListViewListener(new PullOnListViewListener() {
            @Override
            public void onLoadMore() {
                onLoadMore = true;
                initData();
            }

            @Override
            public void onRefresh() {
                page = 1;
                onRefresh = true;
                initData();
            }
        });

    }

    /**
     * Resolves a view id by resource name within mContext, so showDia must set mContext before
     * anything calls this.
     */
    private int getId(String resName) {
        return AppInfoUtils.getStaticId(mContext, resName, "id");
    }

    /**
     * Sends the page and a page size of 10; for example, after one refresh page is 2, so a load
     * more asks for page 2.
     */
    private void initData() {
        Map<String, Object> map = new ArrayMap<>();
        map.put("do", "recordlist");
        map.put("page", page);
        map.put("pagesize", 10);

        CommService<GiftRecordListBean> commService = new CommService<GiftRecordListBean>(
                mContext, GiftRecordListBean.class, map) {
            @Override
            protected void onNext(GiftRecordListBean result) {

                // The refresh branch runs first and also clears onLoadMore, so a response that
                // arrives while both flags are set replaces the rows instead of also appending
                // them. page then becomes 2, the page after the one just loaded.
                if (onRefresh) {
                    onRefresh = false;
                    onLoadMore = false;
                    cAdapter.setDatas(result.getData());
                    tw_get_recerd_lv.stopRefresh();
                    tw_get_recerd_lv.stopLoadMore();
                    page = 2;
                }
                // Appends the rows and moves to the next page; for example, loading page 2 leaves
                // page at 3. If neither flag is set, the response changes nothing.
                if (onLoadMore) {
                    onLoadMore = false;
                    cAdapter.addDatas(result.getData());
                    tw_get_recerd_lv.stopLoadMore();
                    page++;
                }
            }
        };
        commService.postGift();
    }


}
