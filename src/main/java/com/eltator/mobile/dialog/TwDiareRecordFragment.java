/*
 * Paged list of older issues, built like TwDiaRevertListFragment but with a do entry of
 * oldIssueList in its parameters. getData builds a CommService for the current page. On success,
 * its handler replaces the rows and posts the unread total when isRefresh is set, or appends rows
 * and advances page when isLoadMore is set; either way both indicators are stopped. Pull gestures
 * set the flags and page before calling getData. Tapping a row posts its OldIssueListBean.DataBean
 * over EventBus.
 */
package com.eltator.mobile.dialog;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.collection.ArrayMap;

import de.greenrobot.event.EventBus;
import com.eltator.mobile.net.model.OldIssueListBean;
import com.eltator.mobile.net.model.UnreadNumBean;
import com.eltator.mobile.net.service.CommService;
import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.utils.CommonAdapter;
import com.eltator.mobile.utils.ViewHolder;
import com.eltator.mobile.widget.pulltorefresh.PullListView;
import com.eltator.mobile.widget.pulltorefresh.PullOnListViewListener;

import java.util.Map;

public class TwDiareRecordFragment extends Fragment implements PullOnListViewListener {
    private View rootView;
    private PullListView tw_record_lv;
    private CommonAdapter<OldIssueListBean.DataBean> cAdapter;

    /**
     * The page used by the next getData; a successful refresh sets it to 2 and each successful
     * load-more adds one.
     */
    private int page = 1;
    private boolean isRefresh = false;// 是否刷新
    private boolean isLoadMore = false;// 是否加载

    public TwDiareRecordFragment() {
        super();
    }

    private int getId(String name) {
        return AppInfoUtils.getStaticId(getActivity(), name, "id");
    }

    private void getData() {
        Map<String, Object> param = new ArrayMap<>();
        // Same paging fields as the reply list, plus the do entry.
        param.put("do", "oldIssueList");
        param.put("page", page);
        param.put("pagesize", 20);
        CommService<OldIssueListBean> issueListBeanCommService = new CommService<OldIssueListBean>(getActivity(), OldIssueListBean.class, param) {
            @Override
            protected void onError(String errorMsg) {
                // Stops both indicators whatever failed; the flags stay set for the next response.
                super.onError(errorMsg);
                tw_record_lv.stopLoadMore();
                tw_record_lv.stopRefresh();

                if (isRefresh) {
                    tw_record_lv.stopLoadMore();
                    tw_record_lv.stopRefresh();
                }
                if (isLoadMore) {
                    tw_record_lv.stopLoadMore();
                }
            }

            @Override
            protected void onNext(OldIssueListBean oldIssueListBean) {
                tw_record_lv.stopLoadMore();
                tw_record_lv.stopRefresh();

                // Refresh clears isLoadMore first so the branch below does not append the same
                // rows.
                if (isRefresh) {
                    page = 2;
                    isRefresh = false;
                    isLoadMore = false;
                    cAdapter.setDatas(oldIssueListBean.getData());
                    // 更新主界面未读消息
                    UnreadNumBean unreadNumBean = new UnreadNumBean(Integer.valueOf(oldIssueListBean.getTotal()));
                    EventBus.getDefault().post(unreadNumBean);
                }

                if (isLoadMore) {
                    isLoadMore = false;
                    page++;
                    cAdapter.addDatas(oldIssueListBean.getData());
                }
            }
        };
    }

    private void initListView() {

        tw_record_lv = rootView.findViewById(AppInfoUtils.getStaticId(getActivity(), "tw_record_lv", "id"));
        tw_record_lv.setOnListViewListener(this);

        // Reuses the reply-list row layout but sets only the title and time, with no read-state
        // colouring.
        cAdapter = new CommonAdapter<OldIssueListBean.DataBean>(getActivity(), AppInfoUtils.getStaticId(getActivity(), "tw_revert_item", "layout")) {
            @Override
            public void convert(ViewHolder holder, OldIssueListBean.DataBean item, int position, View view) {
                holder.setText(getId("tw_revert_tytle_tv"), item.getType_name() + "  ---  " + item.getDescribe());
                holder.setText(getId("tw_revert_time_tv"), item.getUpdatetime());
            }
        };
        tw_record_lv.setAdapter(cAdapter);
        tw_record_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The raw position i goes to the view's adapter with no header check, unlike the
                // reply list.
                OldIssueListBean.DataBean item = (OldIssueListBean.DataBean) adapterView.getAdapter().getItem(i);
                EventBus.getDefault().post(item);
            }
        });

    }

    private void initView() {
        initListView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            int idByName = AppInfoUtils.getStaticId(getActivity(), "tw_fragment_record_list", "layout");
            rootView = inflater.inflate(idByName, container, false);
            initView();
            // Marks the first response handled as a refresh, which replaces the rows.
            isRefresh = true;
        }

        return rootView;
    }

    /**
     * This fragment only posts EventBus events and never registers, so there is nothing to
     * unregister.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    // 下拉刷新监听
    @Override
    public void onRefresh() {
        isRefresh = true;
        page = 1;
        getData();
    }

    // 上拉加载更多监听
    @Override
    public void onLoadMore() {
        // page is kept, so this asks for the page after the last successful load.
        isLoadMore = true;
        getData();
    }
}
