/*
 * Shows the messages of one past issue in a list. The fragment fetches nothing itself: it
 * subscribes to EventBus while its view exists. When an OldIssueListBean.DataBean is posted, it
 * fills the adapter with that item's responses and scrolls to the newest one.
 */
package com.eltator.mobile.dialog;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eltator.mobile.dialog.adapter.TwDiaRecordChatAdapter;
import com.eltator.mobile.net.model.OldIssueListBean;
import com.eltator.mobile.utils.AppInfoUtils;

import de.greenrobot.event.EventBus;

/**
 * 历史问题的对话记录。点击历史列表的一项时收到OldIssueListBean.DataBean，显示它的留言
 */
public class TwDiaRecordChatFragment extends Fragment {

    private View rootView;
    private ListView tw_record_chat_lv;
    private TwDiaRecordChatAdapter mAdapter;

    public TwDiaRecordChatFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here is paired with unregister in onDestroyView, so each view lifetime
        // registers exactly once.
        EventBus.getDefault().register(this);

        // The root view, list and adapter are kept across view recreation, so a fragment that
        // comes back reuses the same list and the data it already holds.
        if (rootView == null) {
            int idByName = AppInfoUtils.getStaticId(getActivity(), "tw_dia_record_chat_fragment", "layout");
            rootView = inflater.inflate(idByName, container, false);
            tw_record_chat_lv = rootView.findViewById(AppInfoUtils.getStaticId(getActivity(), "tw_record_chat_lv", "id"));
            mAdapter = new TwDiaRecordChatAdapter(getActivity());
            tw_record_chat_lv.setAdapter(mAdapter);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(OldIssueListBean.DataBean data) {
        mAdapter.setData(data.getResponse());
        tw_record_chat_lv.setSelection(mAdapter.getCount() - 1);
    }
}
