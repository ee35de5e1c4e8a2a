/*
 * Chat screen for one support issue, identified by issue_id and state from the arguments. It loads
 * the server's message list into mList and lets the user reply with text or with a picture chosen
 * through TwKFOnlineCICreateDialog. Each accepted reply is appended locally instead of reloading
 * the list. For state "2" the input row is hidden and the top button reads as rating; otherwise it
 * shows the solved text, and both lead to the rating dialog. Back presses and outside taps do not
 * cancel the dialog.
 */
package com.eltator.mobile.dialog.kefu;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.mobile.HttpParamsCommon;
import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.camearAndphoto.CamearPhotoControl;
import com.eltator.mobile.dialog.BaseDialogFragment;
import com.eltator.mobile.dialog.adapter.TwKFDiaChatAdapter;
import com.eltator.mobile.net.model.IssueResponseBean2;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.statistics.util.DensityUtil;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.DateUtils;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.UtilCom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服对话界面：一个问题的全部留言，可回复文字或图片；问题解决后评分
 */
public class TwKFDiaChatDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView tw_kf_back_tv;
    private Button tw_kf_pingfen_btn, tw_kf_pic_btn, tw_kf_send_btn;
    private ListView tw_kf_chat_lv;
    private LinearLayout tw_kf_input_ll;
    private EditText tw_kf_input_et;

    private TwKFDiaChatAdapter mAdapter;
    /**
     * This is the one list the adapter was given; loading and replying change it in place and then
     * call notifyDataSetChanged.
     */
    private List<IssueResponseBean2.DataBean> mList = new ArrayList<>();
    /**
     * These stay "" only when there are no arguments; a Bundle without these keys sets them to
     * null.
     */
    private String issue_id = "";
    private String state = "";

    @Override
    public String getLayoutId() {
        return "tw_kfchat_layout";
    }

    @Override
    public void initView(View rootView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            issue_id = bundle.getString("issue_id");
            state = bundle.getString("state");
        }
        tw_kf_back_tv = (TextView) rootView.findViewById(UtilCom.getIdByName("id", "tw_kf_back_tv"));
        tw_kf_pingfen_btn = (Button) rootView.findViewById(UtilCom.getIdByName("id", "tw_kf_pingfen_btn"));
        tw_kf_chat_lv = (ListView) rootView.findViewById(UtilCom.getIdByName("id", "tw_kf_chat_lv"));
        tw_kf_input_ll = (LinearLayout) rootView.findViewById(UtilCom.getIdByName("id", "tw_kf_input_ll"));
        tw_kf_pic_btn = (Button) rootView.findViewById(UtilCom.getIdByName("id", "tw_kf_pic_btn"));
        tw_kf_input_et = (EditText) rootView.findViewById(UtilCom.getIdByName("id", "tw_kf_input_et"));
        tw_kf_send_btn = (Button) rootView.findViewById(UtilCom.getIdByName("id", "tw_kf_send_btn"));
        tw_kf_back_tv.setOnClickListener(this);
        tw_kf_pingfen_btn.setOnClickListener(this);
        tw_kf_pic_btn.setOnClickListener(this);
        tw_kf_send_btn.setOnClickListener(this);

        // 已解决的问题不能再回复，只能评分；其他状态可以回复，也可以自己结束问题去评分
        if ("2".equals(state)) {
            tw_kf_input_ll.setVisibility(View.GONE);
            // setText receives a string resource id looked up by name, so TextView resolves it as
            // a resource.
            tw_kf_pingfen_btn.setText(UtilCom.getIdByName("string", "tw_kf_pingjia"));
        } else {
            tw_kf_pingfen_btn.setText(UtilCom.getIdByName("string", "tw_kf_solved"));
        }

        mAdapter = new TwKFDiaChatAdapter(mContext);
        tw_kf_chat_lv.setAdapter(mAdapter);
        // The adapter holds mList before the request starts, so the list shows empty until the
        // first reply arrives.
        mAdapter.setData(mList);

        getResponseList();
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sized to 90% of screen width and height in onStart, once the dialog window exists.
        getDialog().getWindow().setLayout(DensityUtil.getWidth(mContext) * 9 / 10,
                DensityUtil.getHeiht(mContext) * 9 / 10);
    }

    @Override
    public void onClick(View v) {
        if (v == tw_kf_back_tv) {
            dismiss();
        } else if (v == tw_kf_pingfen_btn) {
            Bundle bundle = new Bundle();
            bundle.putString("issue_id", issue_id);
            // Rating receives only the issue id, and the same path serves resolved and open
            // issues.
            TwControlCenter.getInstance().enterKFPingFenDialog(mContext, bundle);
        } else if (v == tw_kf_send_btn) {
            // Only an empty field is refused; text made of spaces alone is sent as it is.
            if (TextUtils.isEmpty(tw_kf_input_et.getText())) {
                ToastUtils.toastShow(mContext, mContext.getString(UtilCom.getIdByName("string", "tw_contentnokong")));
                return;
            }
            reply(tw_kf_input_et.getText().toString(), null);
        } else if (v == tw_kf_pic_btn) {
            // The chosen bitmap is passed on with empty reply text.
            TwKFOnlineCICreateDialog.choosePic(mContext, new CamearPhotoControl.OnPhotoListener() {
                @Override
                public void onPhoto(Bitmap bitmap) {
                    reply("", bitmap);
                }
            });
        }
    }

    /**
     * 加载留言记录
     */
    private void getResponseList() {
        // Each call replaces the whole local list with the server's list, so entries added locally
        // by earlier replies are dropped.
        HttpParamsCommon commonParams = new HttpParamsCommon();
        commonParams.createCommonParams();
        commonParams.addParam("uname", TwUserInfo.getInstance().getUserName());
        commonParams.addParam("issue_id", issue_id);

        TwHttpRequestCenter.getInstance().doHelp(commonParams,
                BaseService.ISSUE_RESPONSE_LIST,
                new HttpRequestCallBack() {
                    @Override
                    public void httpRequestCallBackListener(String result) {
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = new JSONObject(result);
                                if (!jsonObject.isNull("code")) {
                                    // The code must be present and equal 200; other codes show the
                                    // server message when there is one.
                                    if (jsonObject.getInt("code") == 200) {
                                        // data is parsed again as array text. Each item needs
                                        // from_type, content, addtime and img; if one is missing,
                                        // getString throws, the loop stops, and the adapter is not
                                        // notified of the items already added.
                                        JSONArray data = new JSONArray(jsonObject.getString("data"));
                                        mList.clear();
                                        for (int i = 0; i < data.length(); i++) {
                                            JSONObject item = data.getJSONObject(i);
                                            mList.add(new ChatItem(item.getString("from_type"),
                                                    item.getString("content"), item.getString("addtime"),
                                                    item.getString("img"), null));
                                        }
                                        mAdapter.notifyDataSetChanged();
                                        tw_kf_chat_lv.setSelection(mList.size() - 1);
                                    } else if (!jsonObject.isNull("message")) {
                                        ToastUtils.toastShow(mContext, jsonObject.getString("message"));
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
     * 回复：文字，或图片（kf.jpg，bitmap为本地显示用）。成功后在本地加一条
     */
    private void reply(final String content, final Bitmap bitmap) {
        HttpParamsCommon commonParams = new HttpParamsCommon();
        commonParams.createCommonParams();
        commonParams.addParam("uname", TwUserInfo.getInstance().getUserName());
        commonParams.addParam("issue_id", issue_id);
        commonParams.addParam("content", content);
        // For a picture reply, img is read from TwKFOnlineCICreateDialog.getKFImgBase64 and not
        // from bitmap; bitmap only decides whether img is sent at all.
        if (bitmap != null) {
            commonParams.addParam("img", TwKFOnlineCICreateDialog.getKFImgBase64());
        }

        TwHttpRequestCenter.getInstance().doHelp(commonParams,
                BaseService.ISSUE_RESPONSE,
                new HttpRequestCallBack() {
                    @Override
                    public void httpRequestCallBackListener(String result) {
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = new JSONObject(result);
                                if (!jsonObject.isNull("code")) {
                                    if (jsonObject.getInt("code") == 200) {
                                        // A picture reply calls ImageUtils.delTWKFImg and a text
                                        // reply clears the input box. Both happen only after code
                                        // 200, so a failed text send keeps the text for a retry.
                                        if (bitmap != null) {
                                            ImageUtils.delTWKFImg();
                                        } else {
                                            tw_kf_input_et.setText("");
                                        }
                                        // The local entry uses from_type "1", the reply text
                                        // (empty for a picture), the current time from DateUtils,
                                        // an empty img and the Bitmap, so it shows without a
                                        // reload.
                                        mList.add(new ChatItem("1", content,
                                                DateUtils.getStrTime_ymd_hms(DateUtils.getTime()), "", bitmap));
                                        mAdapter.notifyDataSetChanged();
                                        tw_kf_chat_lv.setSelection(mList.size() - 1);
                                    } else if (!jsonObject.isNull("message")) {
                                        ToastUtils.toastShow(mContext, jsonObject.getString("message"));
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
     * 一条留言。IssueResponseBean2.DataBean只有读取方法，这里带上内容
     */
    private static class ChatItem extends IssueResponseBean2.DataBean {
        private String from_type;
        private String content;
        private String addtime;
        private String img;
        private Bitmap bitmap;

        /**
         * All five values are stored as given, and null is accepted; server entries pass a null
         * Bitmap, while local ones pass an empty img.
         */
        ChatItem(String from_type, String content, String addtime, String img, Bitmap bitmap) {
            this.from_type = from_type;
            this.content = content;
            this.addtime = addtime;
            this.img = img;
            this.bitmap = bitmap;
        }

        @Override
        public String getFrom_type() {
            return from_type;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public String getAddtime() {
            return addtime;
        }

        @Override
        public String getImg() {
            return img;
        }

        /**
         * Returns the Bitmap passed in; in the code here, only locally added picture replies carry
         * one.
         */
        @Override
        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
