/*
 * Paged list of the user's issues with pull-to-refresh and load-more. getData posts page and a
 * page size of 20 to ISSUE_LIST, and the isRefresh and isLoadMore flags decide how the answer is
 * used. A refresh replaces the rows, sets page to 2 and posts the unread total, while a load-more
 * appends rows and advances page. Tapping a row posts its IssueListBean.DataBean over EventBus,
 * which TwDiaChatFragment handles by loading that thread, and marks the row read locally. Any
 * String event, such as the one the complaint form posts after a submit, reloads the first page.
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
import com.eltator.mobile.net.model.IssueListBean;
import com.eltator.mobile.net.model.UnreadNumBean;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.service.CommService;
import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.utils.CommonAdapter;
import com.eltator.mobile.utils.UtilCom;
import com.eltator.mobile.utils.ViewHolder;
import com.eltator.mobile.widget.pulltorefresh.PullListView;
import com.eltator.mobile.widget.pulltorefresh.PullOnListViewListener;

import java.util.Map;

public class TwDiaRevertListFragment extends Fragment implements PullOnListViewListener {

    private View rootView;
    private PullListView tw_revert_lv;
    private CommonAdapter<IssueListBean.DataBean> cAdapter;

    /**
     * The next page to request. Example: a refresh asks for page 1 and sets page to 2; the next
     * load-more asks for page 2 and leaves page at 3.
     */
    private int page = 1;
    private boolean isRefresh = false;// 是否刷新
    private boolean isLoadMore = false;// 是否加载

    public TwDiaRevertListFragment() {
        super();
    }

    private int getId(String name) {
        return AppInfoUtils.getStaticId(getActivity(), name, "id");
    }

    /**
     * Uses the current page, so callers set page and the flags before calling.
     */
    private void getData() {
        Map<String, Object> param = new ArrayMap<>();
        param.put("page", page);
        param.put("pagesize", 20);
        CommService<IssueListBean> commService = new CommService<IssueListBean>(getActivity(), IssueListBean.class, param) {

            @Override
            protected void onError(String errorMsg) {
                // Both indicators are stopped on any failure; the flags stay set, so the next
                // successful response is still applied as the pending refresh or load-more.
                super.onError(errorMsg);
                tw_revert_lv.stopLoadMore();
                tw_revert_lv.stopRefresh();

                if (isRefresh) {
                    tw_revert_lv.stopLoadMore();
                    tw_revert_lv.stopRefresh();
                }
                if (isLoadMore) {
                    tw_revert_lv.stopLoadMore();
                }

            }

            @Override
            protected void onNext(IssueListBean issueListBean) {
                tw_revert_lv.stopLoadMore();
                tw_revert_lv.stopRefresh();

                // Clearing isLoadMore here keeps the branch below from also appending this first
                // page.
                if (isRefresh) {
                    page = 2;
                    isRefresh = false;
                    isLoadMore = false;
                    cAdapter.setDatas(issueListBean.getData());

                    // 更新主界面未读消息
                    UnreadNumBean unreadNumBean = new UnreadNumBean(Integer.valueOf(issueListBean.getTotal()));
                    EventBus.getDefault().post(unreadNumBean);

                }

                if (isLoadMore) {
                    isLoadMore = false;
                    // page only advances after a load succeeds, so a failed load-more asks for the
                    // same page again.
                    page++;
                    cAdapter.addDatas(issueListBean.getData());
                }
            }
        };
        commService.postIssue(BaseService.ISSUE_LIST);
    }

    private void initListView() {
        tw_revert_lv = rootView.findViewById(AppInfoUtils.getStaticId(getActivity(), "tw_revert_lv", "id"));
        tw_revert_lv.setOnListViewListener(this);
        cAdapter = new CommonAdapter<IssueListBean.DataBean>(getActivity(), AppInfoUtils.getStaticId(getActivity(), "tw_revert_item", "layout")) {
            @Override
            public void convert(ViewHolder holder, IssueListBean.DataBean item, int position, View view) {
                holder.setText(getId("tw_revert_tytle_tv"), item.getType_name() + "  ---  " + item.getDescribe());
                holder.setText(getId("tw_revert_time_tv"), item.getUpdatetime());
                // 未读换置颜色
                if (item.getUser_read().equals("1")) {
                    holder.setTextColorRes(getId("tw_revert_tytle_tv"), UtilCom.getIdByName("color","tw_dec_text_black"));
                } else {
                    holder.setTextColorRes(getId("tw_revert_tytle_tv"), UtilCom.getIdByName("color","tw_light_red"));
                }
                if (item.getUser_read().equals("1")) {
                    holder.setTextColorRes(getId("tw_revert_time_tv"), UtilCom.getIdByName("color","tw_dec_text_black"));
                } else {
                    holder.setTextColorRes(getId("tw_revert_time_tv"), UtilCom.getIdByName("color","tw_light_red"));
                }
            }
        };
        tw_revert_lv.setAdapter(cAdapter);
        tw_revert_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // position为 i，由于有header -1，如果点击位置小于1直接返回
                if (i < 1) return;
                // 防止越界
                if (cAdapter.getDatas() != null && cAdapter.getDatas().size() >= i) {
                    // getItem takes the raw position i, while the data list below is indexed with
                    // i - 1. Example: with three rows, tapping the last gives i = 3, which passes
                    // 3 >= 3 and marks entry 2.
                    IssueListBean.DataBean bean = (IssueListBean.DataBean) adapterView.getAdapter().getItem(i);
                    // TwDiaChatFragment.onEventMainThread receives this bean and loads the chosen
                    // issue's messages.
                    EventBus.getDefault().post(bean);

                    //把点击过的item设置为已读
                    cAdapter.getDatas().get(i - 1).setUser_read("1");
                    // The read flag changes only in the local list; no request is sent here, so a
                    // later refresh shows whatever the server reports.
                    cAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initView() {
        initListView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered on each view creation and unregistered in onDestroyView, so String refresh
        // events arrive only while the view exists.
        EventBus.getDefault().register(this);

        // The views, the adapter and the first page-1 load are set up only on the first creation;
        // a recreated view keeps its rows.
        if (rootView == null) {
            int idByName = AppInfoUtils.getStaticId(getActivity(), "tw_fragment_revert_list", "layout");
            rootView = inflater.inflate(idByName, container, false);
            initView();
            isRefresh = true;
            getData();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The string's content is not read; any posted String triggers a reload from page 1.
     */
    public void onEventMainThread(String event) {
        isRefresh = true;
        page = 1;
        getData();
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
        // page is not reset, so the request continues from the page set by the last successful
        // load.
        isLoadMore = true;
        getData();
    }

}
