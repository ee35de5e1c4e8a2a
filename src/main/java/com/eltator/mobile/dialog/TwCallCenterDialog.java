/*
 * Hosts a customer-service dialog whose single container holds five child fragments, with a radio
 * group of tabs choosing which one is visible. onCreateView inflates the layout once, sizes the
 * window, binds the views and then adds every fragment, showing the complaint page first. After
 * that, each tab change or EventBus event runs one child transaction that shows one fragment and
 * hides the other four. Events delivered on the main thread open one of two chat pages, toggle the
 * unread dot on the reply-list tab, or check that tab again.
 */
package com.eltator.mobile.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltator.mobile.custom.CustomRadioButton;
import de.greenrobot.event.EventBus;
import com.eltator.mobile.net.model.IssueListBean;
import com.eltator.mobile.net.model.OldIssueListBean;
import com.eltator.mobile.net.model.UnreadNumBean;
import com.eltator.mobile.statistics.util.DensityUtil;
import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.utils.UtilCom;

/**
 * 客服中心Dialog
 *
 * */
public class TwCallCenterDialog extends DialogFragment {

    /**
     * Set in onAttach and read by initView and windowDeploy, so both must run after the dialog is
     * attached.
     */
    private Activity mAct;
    /**
     * Root view kept across view re-creation, so fragments and listeners are built only on the
     * first inflation.
     */
    private View view;
    private float mWith;
    private Window window;
    private RadioGroup tw_call_center_rb;
    private CustomRadioButton tw_complaint_rb;
    private CustomRadioButton tw_revert_list_rb;
    private CustomRadioButton tw_record_list_rb;
    private TextView tw_content_title_tv;
    private Object tw_content_fl;
    private ImageView tw_close_dia_iv;

    //各个Fragment页面
    private TwDiaComplaintFragment twComplaintFragment;
    /**
     * Each of the five fragments is added once in initFragment and afterwards only shown or
     * hidden, so each keeps its state across tab switches.
     */
    private TwDiaRevertListFragment tDiaRevertListFragment;
    private TwDiareRecordFragment twDiareRecordFragment;
    private TwDiaChatFragment tChatFragment;
    private TwDiaRecordChatFragment twDiaRecordChatFragment;
    /**
     * Used only for the initial add transaction; the show and hide methods each begin their own
     * local transaction.
     */
    private FragmentTransaction transaction;

    /**
     * Adds all five fragments to the same container with distinct tags in one commit, then calls
     * switchTo with the complaint tab id so that only the complaint page stays visible. It relies
     * on initView having already bound tw_complaint_rb and the title text view; any failure is
     * only printed, which can leave the container without a visible page.
     */
    private void initFragment() {
        try {
            transaction = getChildFragmentManager().beginTransaction();
            twComplaintFragment = new TwDiaComplaintFragment();
            tDiaRevertListFragment = new TwDiaRevertListFragment();
            twDiareRecordFragment = new TwDiareRecordFragment();
            tChatFragment = new TwDiaChatFragment();
            twDiaRecordChatFragment = new TwDiaRecordChatFragment();
            transaction.add(AppInfoUtils.getStaticId("id","tw_content_fl"), twComplaintFragment, "twComplaintFragment");
            transaction.add(AppInfoUtils.getStaticId("id","tw_content_fl"), tDiaRevertListFragment, "tDiaRevertListFragment");
            transaction.add(AppInfoUtils.getStaticId("id","tw_content_fl"), twDiareRecordFragment, "twDiareRecordFragment");
            transaction.add(AppInfoUtils.getStaticId("id","tw_content_fl"), tChatFragment, "tChatFragment");
            transaction.add(AppInfoUtils.getStaticId("id","tw_content_fl"), twDiaRecordChatFragment, "twDiaRecordChatFragment");
            transaction.commit();
            // The complaint tab is the starting page; without this call all five fragments would
            // be visible, stacked in one container.
            switchTo(tw_complaint_rb.getId());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        tw_content_fl = (FrameLayout) view.findViewById(AppInfoUtils.getStaticId("id","tw_content_fl"));
        tw_call_center_rb = (RadioGroup) view.findViewById(AppInfoUtils.getStaticId("id","tw_call_center_rb"));
        // Fires whenever the checked tab changes, including when onEventMainThread(String) checks
        // the reply-list tab in code.
        tw_call_center_rb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switchTo(checkedId);
            }
        });
        tw_complaint_rb = (CustomRadioButton) view.findViewById(AppInfoUtils.getStaticId("id","tw_complaint_rb"));
        tw_revert_list_rb = (CustomRadioButton) view.findViewById(AppInfoUtils.getStaticId("id", "tw_revert_list_rb"));
        // This extra click listener re-runs switchTo even when the tab is already checked, a case
        // where no checked-change fires; that is how tapping it returns from a chat page to the
        // list.
        tw_revert_list_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switchTo(tw_revert_list_rb.getId());
            }
        });
        tw_record_list_rb = (CustomRadioButton) view.findViewById(AppInfoUtils.getStaticId("id", "tw_record_list_rb"));
        tw_record_list_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switchTo(tw_record_list_rb.getId());
            }
        });

        tw_content_title_tv = (TextView) view.findViewById(AppInfoUtils.getStaticId(mAct, "tw_content_title_tv", "id"));
        tw_close_dia_iv = (ImageView) view.findViewById(AppInfoUtils.getStaticId(mAct, "tw_close_dia_iv", "id"));
        tw_close_dia_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing the dialog leads to onDestroyView, which unregisters from EventBus.
                TwCallCenterDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAct = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens on every view creation and is paired with the unregister in
        // onDestroyView, so events arrive only while the view exists.
        EventBus.getDefault().register(this);
        // The first creation inflates and builds everything; later calls reuse the cached view and
        // detach it from its previous parent, because a view can have only one parent.
        if (view == null) {
            view = inflater.inflate(AppInfoUtils.getStaticId("layout","tw_service_center_dialog"), container);
            windowDeploy();
            initView();
            initFragment();

        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    /**
     * An issue item posted on EventBus opens the live chat page and hides the other four; the
     * checked radio button is left unchanged.
     */
    public void onEventMainThread(IssueListBean.DataBean data) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.hide(tDiaRevertListFragment);
        transaction.hide(twDiareRecordFragment);
        transaction.show(tChatFragment);
        transaction.hide(twComplaintFragment);
        transaction.hide(twDiaRecordChatFragment);
        transaction.commitAllowingStateLoss();

    }

    /**
     * An older issue item opens the record chat page instead, again hiding the other four
     * fragments.
     */
    public void onEventMainThread(OldIssueListBean.DataBean data) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.hide(tDiaRevertListFragment);
        transaction.hide(twDiareRecordFragment);
        transaction.hide(tChatFragment);
        transaction.show(twDiaRecordChatFragment);
        transaction.hide(twComplaintFragment);
        transaction.commitAllowingStateLoss();
    }

    public void onEventMainThread(UnreadNumBean bean) {
        // The red dot shows only for a positive unread count; zero or a negative count hides it.
        tw_revert_list_rb.setShowRedPoint(bean.getUnread_num() > 0);
    }

    /**
     * Any String event, whatever its text, checks the reply-list tab; the radio group listener
     * then runs switchTo for it, unless that tab was already checked.
     */
    public void onEventMainThread(String msg) {
        tw_revert_list_rb.setChecked(true);
    }

    /**
     * Maps a tab id to its page: it sets the title from a string resource, shows that page's
     * fragment, hides the other four, and commits allowing state loss so the switch still applies
     * after state has been saved. An id that matches none of the three tabs leaves the transaction
     * uncommitted and changes nothing.
     */
    protected void switchTo(int checkedId) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (checkedId == tw_complaint_rb.getId()) {
            String title = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_toushu"));
            tw_content_title_tv.setText(title);
            transaction.hide(tDiaRevertListFragment);
            transaction.hide(twDiareRecordFragment);
            transaction.show(twComplaintFragment);
            transaction.hide(tChatFragment);
            transaction.hide(twDiaRecordChatFragment);
            transaction.commitAllowingStateLoss();
            //清空输入框的内容
            twComplaintFragment.cleanInputEt();
        } else if (checkedId == tw_revert_list_rb.getId()) {
            String title = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_huifuliebiao"));
            tw_content_title_tv.setText(title);
            transaction.show(tDiaRevertListFragment);
            transaction.hide(twDiareRecordFragment);
            transaction.hide(tChatFragment);
            transaction.hide(twComplaintFragment);
            transaction.hide(twDiaRecordChatFragment);
            transaction.commitAllowingStateLoss();
        } else if (checkedId == tw_record_list_rb.getId()) {
            String title = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_lishijili"));
            tw_content_title_tv.setText(title);
            transaction.hide(tDiaRevertListFragment);
            transaction.show(twDiareRecordFragment);
            transaction.hide(tChatFragment);
            transaction.hide(twComplaintFragment);
            transaction.hide(twDiaRecordChatFragment);
            transaction.commitAllowingStateLoss();
        }
    }


    //设置属性
    public void windowDeploy() {
        // Called from onCreateView on first creation, before initView and initFragment.
        Window window = getDialog().getWindow();
        getDialog().requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        window.findViewById(android.R.id.content);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //去掉边框
        window.setGravity(Gravity.CENTER_VERTICAL);// 此处可以设置dialog显示的位置
        // Takes nine tenths of each screen dimension with integer math, multiplying before
        // dividing; on a 1080 by 1920 screen the window becomes 972 by 1728.
        window.setLayout(DensityUtil.getWidth(mAct) * 9 / 10, DensityUtil.getHeiht(mAct) * 9 / 10);
    }
}
