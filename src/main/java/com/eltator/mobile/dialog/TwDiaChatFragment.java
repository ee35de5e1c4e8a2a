/*
 * Shows the message thread of one issue and sends replies to it. The thread loads when an
 * IssueListBean.DataBean arrives over EventBus. onEventMainThread stores it in event, requests
 * ISSUE_RESPONSE for its issue_id, sorts the returned messages by addtime and hands them, with the
 * user head, to the adapter. onClick posts the typed text for the same issue_id, then appends a
 * local copy of the message to the loaded list, re-sorts it and redisplays it. Sending therefore
 * relies on a prior load having set both event and mIssueResponseBean, and both paths post an
 * UnreadNumBean built from the response total.
 */
package com.eltator.mobile.dialog;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.eltator.mobile.dialog.adapter.TwDiaChatAdapter;
import de.greenrobot.event.EventBus;
import com.eltator.mobile.net.model.IssueListBean;
import com.eltator.mobile.net.model.IssueResponseBean;
import com.eltator.mobile.net.model.UnreadNumBean;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.service.CommService;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.utils.DateUtils;
import com.eltator.mobile.utils.UtilCom;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class TwDiaChatFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private ListView listView;
    private TwDiaChatAdapter twDiaChatAdapter;
    private EditText tw_input_content_ev;
    private TextView tw_send_content_tv;
    /**
     * The issue whose thread is shown; it is replaced on each IssueListBean.DataBean event, and
     * its issue_id is sent with every reply.
     */
    private IssueListBean.DataBean event;

    /**
     * The last loaded thread; sent messages are appended to its data list, which is then re-sorted
     * and shown again.
     */
    private IssueResponseBean mIssueResponseBean;

    public TwDiaChatFragment() {
        super();
    }

    /**
     * Resolves a view id from its resource name through AppInfoUtils instead of a generated R
     * field.
     */
    private int getId(String name) {
        return AppInfoUtils.getStaticId(getActivity(), name, "id");
    }

    /**
     * Runs on every onCreateView, even when rootView is reused, so a fresh adapter replaces the
     * previous one each time the view is created.
     */
    private void initView() {
        listView = rootView.findViewById(getId("tw_chat_lv"));
        twDiaChatAdapter = new TwDiaChatAdapter(getActivity());
        listView.setAdapter(twDiaChatAdapter);
        tw_input_content_ev = rootView.findViewById(getId("tw_input_content_ev"));
        tw_send_content_tv = rootView.findViewById(getId("tw_send_content_tv"));
        tw_send_content_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == tw_send_content_tv) {
            // An empty field only shows the localized tw_contentnokong toast; no request is made.
            if (TextUtils.isEmpty(tw_input_content_ev.getText())) {
                String content = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_contentnokong"));
                ToastUtils.toastShow(getActivity(), content);
                return;
            }
            // Captured once here so the success handler below works with exactly the text that was
            // sent.
            final String content = tw_input_content_ev.getText().toString();
            Map<String, Object> param = new ArrayMap<>();
            param.put("issue_id", event.getIssue_id());
            param.put("content", content);
            CommService<IssueResponseBean> commService = new CommService<IssueResponseBean>(
                    getActivity(), IssueResponseBean.class, true, param) {
                @Override
                protected void onNext(IssueResponseBean issueResponseBean) {
                    // 发送消息刷新主界面未读消息
                    UnreadNumBean unreadNumBean = new UnreadNumBean(Integer.valueOf(issueResponseBean.getTotal()));
                    EventBus.getDefault().post(unreadNumBean);

                    // 在本地加一条发送的消息
                    IssueResponseBean.DataBean item = new IssueResponseBean.DataBean();
                    // The local timestamp must parse as a long, like the server's addtime values,
                    // because the sort below converts every addtime with Long.valueOf.
                    item.setAddtime(DateUtils.getTime());
                    // The text sent, not what the field holds now: the user may have typed on
                    // while the request was pending, and that draft is kept.
                    item.setContent(content);
                    item.setFrom_type("1");

                    if (content.equals(tw_input_content_ev.getText().toString())) {
                        tw_input_content_ev.setText("");
                    }
                    mIssueResponseBean.getData().add(item);
                    // 排序
                    Collections.sort(mIssueResponseBean.getData(), new Comparator<IssueResponseBean.DataBean>() {
                        @Override
                        public int compare(IssueResponseBean.DataBean dataBean, IssueResponseBean.DataBean t1) {
                            Long time1 = Long.valueOf(dataBean.getAddtime());
                            Long time2 = Long.valueOf(t1.getAddtime());
                            return time1.compareTo(time2);
                        }
                    });
                    // The user head here comes from the send response, not from the loaded thread.
                    twDiaChatAdapter.setData(mIssueResponseBean.getData(),issueResponseBean.getUser_head());
                    listView.setSelection(listView.getBottom());
                }
            };
            commService.postIssue(BaseService.ISSUE_RESPONSE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens on each view creation and is undone in onDestroyView, so thread
        // events are received only while the view exists.
        EventBus.getDefault().register(this);

        // The inflated view is kept in the fragment and reused when the view is recreated; only
        // the first call inflates it.
        if (rootView == null) {
            int idByName = AppInfoUtils.getStaticId(getActivity(), "tw_dia_chat_fragment", "layout");
            rootView = inflater.inflate(idByName, container, false);
        }
        initView();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each posted IssueListBean.DataBean, such as the
     * one TwDiaRevertListFragment posts when an issue row is tapped.
     */
    public void onEventMainThread(IssueListBean.DataBean event) {
        this.event = event;
        Map<String, Object> param = new ArrayMap<>();
        param.put("issue_id", event.getIssue_id());
        param.put("pagesize", 0);
        CommService<IssueResponseBean> commService = new CommService<IssueResponseBean>(
                getActivity(), IssueResponseBean.class, true, param) {
            @Override
            protected void onNext(IssueResponseBean issueResponseBean) {
                // Kept so that later sends can append to this response's data list.
                mIssueResponseBean = issueResponseBean;
                // 排序
                Collections.sort(issueResponseBean.getData(), new Comparator<IssueResponseBean.DataBean>() {
                    @Override
                    public int compare(IssueResponseBean.DataBean dataBean, IssueResponseBean.DataBean t1) {
                        Long time1 = Long.valueOf(dataBean.getAddtime());
                        Long time2 = Long.valueOf(t1.getAddtime());
                        return time1.compareTo(time2);
                    }
                });
                twDiaChatAdapter.setData(issueResponseBean.getData(),mIssueResponseBean.getUser_head());
                listView.setSelection(listView.getBottom());

                // 发送消息刷新主界面未读消息
                UnreadNumBean unreadNumBean = new UnreadNumBean(Integer.valueOf(issueResponseBean.getTotal()));
                EventBus.getDefault().post(unreadNumBean);
            }
        };
        commService.postIssue(BaseService.ISSUE_RESPONSE);
    }
}
