/*
 * Shows the current user's support issues and lets them open an issue chat or start a new issue.
 * Each resume posts the user name to the issue-list service, rebuilds the shared IssueListBean2
 * list from the reply's data array, and then loadItem binds that list to a ListView on the UI
 * thread, styling each row by its state code. The submit image opens the create screen at once
 * when the shared TypeListBean2 list already holds issue types, and otherwise loads them first
 * through getTypeList. The tip layout starts hidden and is shown when a reply has an empty data
 * array.
 */
package com.eltator.mobile.dialog.kefu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.eltator.mobile.HttpParamsCommon;
import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.dialog.BaseDialogFragment;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.model.IssueListBean2;
import com.eltator.mobile.net.model.TypeListBean2;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.CommonAdapter;
import com.eltator.mobile.utils.UtilCom;
import com.eltator.mobile.utils.ViewHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服聊天列表界面
 */
public class TwKFOnlineCenterDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Built anew by loadItem after each successful issue-list load rather than reused.
     */
    private CommonAdapter<IssueListBean2.DataBean> typeAdapter;
    private ListView mListView;

    /**
     * The back image dismisses the dialog; the submit image leads to issue creation.
     */
    ImageView tw_sdk_back_iv,tw_submit;
    ListView tw_email_lv;
    /**
     * Shown in place of the list when no issues were returned.
     */
    LinearLayout tw_tip_layout;
    Bundle bundle;

    @Override
    public String getLayoutId() {
        return "tw_kfonlinecenter_layout";
    }

    @Override
    public void initView(View mRootView) {
        bundle=getArguments();

        // Views are located by resource name through UtilCom.getIdByName instead of generated R
        // constants, so each name must exist in the layout or findViewById returns null and the
        // listener call throws.
        tw_sdk_back_iv = (ImageView) mRootView.findViewById(UtilCom.getIdByName("id", "tw_sdk_back_iv"));
        tw_sdk_back_iv.setOnClickListener(this);

        tw_submit = (ImageView) mRootView.findViewById(UtilCom.getIdByName("id", "tw_submit"));
        tw_submit.setOnClickListener(this);

        tw_email_lv = (ListView) mRootView.findViewById(UtilCom.getIdByName("id", "tw_email_lv"));

        tw_tip_layout=(LinearLayout)mRootView.findViewById(UtilCom.getIdByName("id", "tw_tip_layout"));
        // Hidden until a reply proves the list empty; a non-200 reply leaves it as it is.
        tw_tip_layout.setVisibility(View.GONE);

        mListView = (ListView) mRootView.findViewById(UtilCom.getIdByName("id", "tw_issue_lv"));

        // The issue list is a shared singleton. It is emptied here, when the view is built, and
        // again by getIssueList before each reply is loaded into it.
        IssueListBean2.getInstance().getData().clear();

        // Back key and outside taps do not close the dialog, which leaves the back image as the
        // way out shown here.
        setCancelable(false);
    }


    @Override
    public void onClick(View v) {
        if (v == tw_sdk_back_iv) {
            dismiss();
        }else if (v == tw_submit) {
            // Issue types are fetched once and then reused; while the shared list is empty the
            // click goes through getTypeList, which opens the create screen after loading.
            if(null!= TypeListBean2.getInstance().getData()&&TypeListBean2.getInstance().getData().size()>0){
                TwControlCenter.getInstance().enterKFOnlineCICreate(mContext);
            }else{
                getTypeList();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a chat or create screen reloads the issues and
        // their states.
        getIssueList();
    }

    /**
     * 获取问题类型列表
     */
    private void getTypeList(){

        // Common parameters plus the user name, the only extra field this request sends.
        HttpParamsCommon commonParams = new HttpParamsCommon();
        commonParams.createCommonParams();
        commonParams.addParam("uname", TwUserInfo.getInstance().getUserName());

        TwHttpRequestCenter.getInstance().doHelp(commonParams,
                BaseService.ISSUE_TYPE_LIST,
                new HttpRequestCallBack() {
                    @Override
                    public void httpRequestCallBackListener(String result) {
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = new JSONObject(result);
                                if (!jsonObject.isNull("code")) {
                                    if (jsonObject.getInt("code") == 200) {
                                        // The data field is read as a string and parsed again, so
                                        // the server may send it either as an array or as a string
                                        // holding one.
                                        JSONArray data = new JSONArray(jsonObject.getString("data"));
                                        if (data.length() > 0) {
                                            for (int i = 0; i < data.length(); i++) {
                                                JSONObject typeJson = data.getJSONObject(i);
                                                TypeListBean2.DataBean dataBean = new TypeListBean2.DataBean();
                                                dataBean.setName(typeJson.getString("name"));
                                                dataBean.setType_id(typeJson.getString("type_id"));
                                                // Appended without clearing, relying on onClick to
                                                // call this only while the shared list is empty.
                                                TypeListBean2.getInstance().getData().add(dataBean);
                                            }
                                        }

                                        // Any 200 reply opens the create screen, even when the
                                        // data array is empty.
                                        TwControlCenter.getInstance().enterKFOnlineCICreate(mContext);
                                    } else {
                                        if (!jsonObject.isNull("message")) {
                                            // A non-200 code only shows the server message, if
                                            // present; JSON errors below are just printed and
                                            // nothing changes on screen.
                                            ToastUtils.toastShow(getActivity(),jsonObject.getString("message"));
                                        }
                                    }

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     *加载列表
     */
    private void loadItem(){
        // Adapter and list work is posted to the UI thread of mContext, since views may only be
        // changed there.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty shared list shows the tip instead of building an adapter.
                if (null!=IssueListBean2.getInstance().getData()&&IssueListBean2.getInstance().getData().size()>0){
                    typeAdapter = new CommonAdapter<IssueListBean2.DataBean>(mContext,UtilCom
                            .getIdByName(mContext, "layout", "tw_kfonlinecenter_item")) {
                        @Override
                        public void convert(ViewHolder holder, final IssueListBean2.DataBean bean, int position, View convertView) {
                            holder.setText(UtilCom.getIdByName(mContext, "id", "title_tv"),bean.getTitle());
                            holder.setText(UtilCom.getIdByName(mContext, "id", "time_tv"),bean.getAddtime());
                            // State "0" gets the blue wait label, "1" the green reply label and
                            // "2" the red solved label; any other value sets neither background
                            // nor text on the button.
                            if(bean.getState().equals("0")){
                                holder.setBackgroundRes(UtilCom.getIdByName(mContext, "id", "type_btn"),UtilCom.getIdByName(mContext, "drawable", "tw_bluestate"));
                                holder.setText(UtilCom.getIdByName(mContext, "id", "type_btn"), UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_kefu_wait")));
                            }else if(bean.getState().equals("1")){
                                holder.setBackgroundRes(UtilCom.getIdByName(mContext, "id", "type_btn"),UtilCom.getIdByName(mContext, "drawable", "tw_greenstate"));
                                holder.setText(UtilCom.getIdByName(mContext, "id", "type_btn"), UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_kefu_reply")));
                            }else if(bean.getState().equals("2")) {
                                holder.setBackgroundRes(UtilCom.getIdByName(mContext, "id", "type_btn"), UtilCom.getIdByName(mContext, "drawable", "tw_redstate"));
                                holder.setText(UtilCom.getIdByName(mContext, "id", "type_btn"), UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_kefu_solve")));
                            }

                            // Tapping a row opens the chat dialog with that issue's id and state
                            // in a new bundle.
                            holder.setOnClickListener(UtilCom.getIdByName(mContext, "id", "item_layout"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.i("onlineCenterDialog","  item_layout click");
                                    Bundle bundle=new Bundle();
                                    bundle.putString("issue_id",bean.getIssue_id());
                                    bundle.putString("state",bean.getState());
                                    TwControlCenter.getInstance().enterKFDiaChatDialog(getActivity(), bundle);
                                }
                            });
                        }
                    };
                    // The adapter is handed the shared list itself, so later changes to
                    // IssueListBean2 reach it.
                    mListView.setAdapter(typeAdapter);
                    typeAdapter.setDatas(IssueListBean2.getInstance().getData());

                }else{
                    tw_tip_layout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 获取问题列表
     */
    public void getIssueList(){

        HttpParamsCommon commonParams = new HttpParamsCommon();
        commonParams.createCommonParams();
        commonParams.addParam("uname", TwUserInfo.getInstance().getUserName());

        TwHttpRequestCenter.getInstance().doHelp(commonParams,
                BaseService.ISSUE_LIST,
                new HttpRequestCallBack() {
                    @Override
                    public void httpRequestCallBackListener(String result) {
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = new JSONObject(result);
                                if (!jsonObject.isNull("code")) {
                                    if (jsonObject.getInt("code") == 200) {
                                        JSONArray data = new JSONArray(jsonObject.getString("data"));
                                        // Cleared only after a 200 code and a parsed data array,
                                        // so a failed or malformed reply keeps the previous
                                        // entries.
                                        IssueListBean2.getInstance().getData().clear();
                                        if (data.length() > 0) {
                                            for (int i = 0; i < data.length(); i++) {
                                                JSONObject issuejson = data.getJSONObject(i);
                                                IssueListBean2.DataBean dataBean = new IssueListBean2.DataBean();
                                                dataBean.setIssue_id(issuejson.getString("issue_id"));
                                                dataBean.setTitle(issuejson.getString("title"));
                                                dataBean.setAddtime(issuejson.getString("addtime"));
                                                dataBean.setState(issuejson.getString("state"));
                                                IssueListBean2.getInstance().getData().add(dataBean);
                                            }

                                            // Called only when at least one issue was added; a
                                            // reply with two issues, for example, yields two rows.
                                            loadItem();
                                            tw_tip_layout.setVisibility(View.GONE);
                                        }else{
                                            // An empty array leaves the shared list cleared and
                                            // shows the tip.
                                            tw_tip_layout.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        if (!jsonObject.isNull("message")) {
                                            ToastUtils.toastShow(getActivity(),jsonObject.getString("message"));
                                        }
                                    }

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
