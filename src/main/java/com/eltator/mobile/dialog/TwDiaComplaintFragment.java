/*
 * Complaint form that lets the user pick an issue type, shows the game, role and server, and
 * submits a description. onCreateView binds the views and fills the labels, then requests
 * ISSUE_TYPE_LIST. That response is stored in mTypeListBean, its names fill the spinner in the
 * same order, and its unread_num is posted as an UnreadNumBean. Spinner selections set mPosition.
 * The submit button checks that a type is chosen and text is entered before posting type_id and
 * describe to ISSUE_ADD. A successful submit shows the server message and posts the String "1",
 * which TwDiaRevertListFragment takes as a signal to reload its first page.
 */
package com.eltator.mobile.dialog;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.dialog.adapter.TwSpinnerAdapter;
import de.greenrobot.event.EventBus;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.model.BaseData;
import com.eltator.mobile.net.model.TypeListBean;
import com.eltator.mobile.net.model.UnreadNumBean;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.service.CommService;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.utils.TwSPUtils;
import com.eltator.mobile.utils.UtilCom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TwDiaComplaintFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private Spinner bugSpinner;
    private TextView tw_game_name_tv;
    private TextView tw_game_role_tv;
    private TextView tw_game_service_tv;
    private EditText tw_input_text_et;
    private Button tw_submit_photo_btn;
    private Button tw_submit_btn;

    /**
     * -1 means no type has been reported selected. Otherwise it is an index into mTypeListBean's
     * data, in the same order as the spinner entries.
     */
    private int mPosition = -1;
    /**
     * The latest type-list response; submit reads the type_id at mPosition from its data, so the
     * spinner entries must keep the same order.
     */
    private TypeListBean mTypeListBean;

    public TwDiaComplaintFragment() {
        super();
    }

    private int getId(String name) {
        return AppInfoUtils.getStaticId(getActivity(), name, "id");
    }

    /**
     * Called after initView, because initSp uses bugSpinner, which initSpnner assigns.
     */
    private void initData() {
        initSp();
    }

    /**
     * Starts the type request with an empty parameter map, then attaches the selection listener;
     * the spinner gets its adapter only when the response arrives.
     */
    private void initSp() {
        final Map<String, Object> param = new ArrayMap<>();
        CommService<TypeListBean> listBeanCommService = new CommService<TypeListBean>(
                getActivity(), TypeListBean.class, param) {
            @Override
            protected void onNext(TypeListBean typeListBean) {
                mTypeListBean = typeListBean;

                Log.i(typeListBean.toString());
                List<String> list = new ArrayList<>();
                // Names are copied in data order, so spinner index i names data entry i; an empty
                // data list leaves the spinner without entries.
                for (int i = 0; i < typeListBean.getData().size(); i++) {
                    list.add(typeListBean.getData().get(i).getName());
                }
                String[] stringArray = list.toArray(new String[typeListBean.getData().size()]);
                TwSpinnerAdapter spinnerAdapter = new TwSpinnerAdapter(TwDiaComplaintFragment.this.getActivity(), android.R.layout.simple_spinner_item, stringArray);
                bugSpinner.setAdapter(spinnerAdapter);

                // 发送数据更新主界面未读消息
                UnreadNumBean unreadNumBean = new UnreadNumBean(typeListBean.getUnread_num());
                EventBus.getDefault().post(unreadNumBean);
            }
        };
        listBeanCommService.postIssue(BaseService.ISSUE_TYPE_LIST);

        bugSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the index is stored; the matching type_id is looked up at submit time.
                mPosition = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Binds every form view, not just the spinner, and wires only the submit button to this
     * fragment's onClick.
     */
    private void initSpnner() {
        bugSpinner = rootView.findViewById(getId("tw_sp_choose"));
        tw_game_name_tv = rootView.findViewById(getId("tw_game_name_tv"));
        tw_game_role_tv = rootView.findViewById(getId("tw_game_role_tv"));
        tw_game_service_tv = rootView.findViewById(getId("tw_game_service_tv"));
        tw_input_text_et = rootView.findViewById(getId("tw_input_text_et"));
        tw_submit_photo_btn = rootView.findViewById(getId("tw_submit_photo_btn"));
        tw_submit_btn = rootView.findViewById(getId("tw_submit_btn"));

        tw_submit_btn.setOnClickListener(this);
    }

    private void initView() {
        initSpnner();

        tw_game_name_tv.setText(AppInfoUtils.getAppName(getActivity()));
        // The role name comes from TwPlatform's extra data when that has one; otherwise it comes
        // from the saved roleName preference, falling back to the localized tw_role_name_nil text.
        if (TwPlatform.getInstance().mExtraData != null && TwPlatform.getInstance().mExtraData.getRoleName() != null) {
            tw_game_role_tv.setText(TwPlatform.getInstance().mExtraData.getRoleName());
        } else {
            String defRolenameName = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_role_name_nil"));
        	tw_game_role_tv.setText(TwSPUtils.get(getActivity(), "roleName", defRolenameName).toString());
        }
        // The server name follows the same order, using the serverName preference and tw_noserver.
        if (TwPlatform.getInstance().mExtraData != null && TwPlatform.getInstance().mExtraData.getServerName() != null) {
            tw_game_service_tv.setText(TwPlatform.getInstance().mExtraData.getServerName());
        } else {
            String defServerNameStr = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_noserver"));
        	tw_game_service_tv.setText(TwSPUtils.get(getActivity(), "serverName", defServerNameStr).toString());
        }
    }

    // 清空输入框
    public void cleanInputEt() {
        // The null check lets callers use this before the view has been created.
        if (tw_input_text_et != null){
            tw_input_text_et.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        if (view == tw_submit_btn) {

            // -1 means no selection has been reported yet; the toast asks for a type and nothing
            // is sent.
            if (mPosition == -1){
                ToastUtils.toastShow(getActivity(), UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_choosewentitype")));
                return;
            }

            if (TextUtils.isEmpty(tw_input_text_et.getText())) {
                String disc = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_disbug"));
                ToastUtils.toastShow(getActivity(), disc);
                return;
            }

            final Map<String, Object> param = new ArrayMap<>();
            // The index is valid for mTypeListBean because the spinner entries were built from its
            // data in the same order.
            param.put("type_id", mTypeListBean.getData().get(mPosition).getType_id());
            param.put("describe", tw_input_text_et.getText().toString());
            CommService<BaseData> objectCommService = new CommService<BaseData>(
                    getActivity(), BaseData.class, true, param) {
                @Override
                protected void onNext(BaseData baseData) {
                    // Shows whatever message the server returned for the submit.
                    ToastUtils.toastShow(TwDiaComplaintFragment.this.getActivity(), baseData.getMsg());
                    // 通知投诉列表刷新
                    EventBus.getDefault().post("1");
                }
            };
            objectCommService.postIssue(BaseService.ISSUE_ADD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, but initView and initData run on every creation, so
        // the labels are re-read and the type list is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(UtilCom.getIdByName("layout", "tw_fragment_complaint"), container, false);
        }
        initView();
        initData();

        return rootView;
    }

}
