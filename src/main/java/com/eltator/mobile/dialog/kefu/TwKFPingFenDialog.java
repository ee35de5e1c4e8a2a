/*
 * Rating dialog where the user gives a support issue a score of one to five stars and submits it.
 * The issue id comes from the arguments bundle; star taps store the score in chooseId and redraw
 * the five star images, and submit posts score, user name and issue id to the issue-deal service.
 * When the reply carries a code, the dialog shows any message, dismisses itself and removes the
 * fragment tagged "enterKFDiaChatDialog".
 */
package com.eltator.mobile.dialog.kefu;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.eltator.mobile.HttpParamsCommon;
import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.dialog.BaseDialogFragment;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.IsFastClickUtils;
import com.eltator.mobile.utils.UtilCom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服评分界面
 */
public class TwKFPingFenDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView tw_pf_image1, tw_pf_image2, tw_pf_image3, tw_pf_image4, tw_pf_image5;
    Button tw_submit;
    /**
     * Defaults to 5, so submitting without tapping a star sends a score of 5.
     */
    private int chooseId=5;
    Bundle bundle;
    /**
     * Stays an empty string when there are no arguments; a bundle without the key sets it to null.
     */
    private String issue_id="";

    @Override
    public String getLayoutId() {
        return "tw_kfpingfen_layout";
    }

    @Override
    public void initView(View mRootView) {

        bundle=getArguments();
        if (bundle!=null){
            issue_id=bundle.getString("issue_id");
        }
        tw_pf_image1 = (ImageView) mRootView.findViewById(UtilCom.getIdByName("id", "tw_pf_image1"));
        tw_pf_image2 = (ImageView) mRootView.findViewById(UtilCom.getIdByName("id", "tw_pf_image2"));
        tw_pf_image3 = (ImageView) mRootView.findViewById(UtilCom.getIdByName("id", "tw_pf_image3"));
        tw_pf_image4 = (ImageView) mRootView.findViewById(UtilCom.getIdByName("id", "tw_pf_image4"));
        tw_pf_image5 = (ImageView) mRootView.findViewById(UtilCom.getIdByName("id", "tw_pf_image5"));
        tw_pf_image1.setOnClickListener(this);
        tw_pf_image2.setOnClickListener(this);
        tw_pf_image3.setOnClickListener(this);
        tw_pf_image4.setOnClickListener(this);
        tw_pf_image5.setOnClickListener(this);

        tw_submit = (Button) mRootView.findViewById(UtilCom.getIdByName("id", "tw_submit"));
        tw_submit.setOnClickListener(this);
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sizes the dialog from the shorter screen side so it fits either orientation; for
        // 1080x1920, screen_w is 1080, width 810 and height 486.
        int screen_w = dm.widthPixels >= dm.heightPixels ? dm.heightPixels : dm.widthPixels;
        int width = (int) (screen_w * 0.75);

        getDialog().getWindow().setLayout(width, (int) (width * 0.6));
    }

    @Override
    public void onClick(View v) {
        if (v == tw_submit){
            // A repeat tap inside the 2000 ms window is dropped, so one tap sends one rating
            // request.
            if (IsFastClickUtils.isFastClick(2000)) {
                Log.e("pingfen","多次点击，返回...................");
                return;
            }

            requestDeal();
        }else if (v==tw_pf_image1){
            getchoosetype(1);
        }else if (v==tw_pf_image2){
            getchoosetype(2);
        }else if (v==tw_pf_image3){
            getchoosetype(3);
        }else if (v==tw_pf_image4){
            getchoosetype(4);
        }else if (v==tw_pf_image5){
            getchoosetype(5);
        }
    }

    //选择评分星级
    private void getchoosetype(int i) {
        // Stars 1 to i are lit and the rest unlit; choosing 3 lights the first three and clears
        // four and five. Values outside 1 to 5 are stored but redraw nothing.
        chooseId=i;
        if (chooseId==1){
            setImageBackGround(tw_pf_image1,true);
            setImageBackGround(tw_pf_image2,false);
            setImageBackGround(tw_pf_image3,false);
            setImageBackGround(tw_pf_image4,false);
            setImageBackGround(tw_pf_image5,false);
        }else if (chooseId==2){
            setImageBackGround(tw_pf_image1,true);
            setImageBackGround(tw_pf_image2,true);
            setImageBackGround(tw_pf_image3,false);
            setImageBackGround(tw_pf_image4,false);
            setImageBackGround(tw_pf_image5,false);
        }else if (chooseId==3){
            setImageBackGround(tw_pf_image1,true);
            setImageBackGround(tw_pf_image2,true);
            setImageBackGround(tw_pf_image3,true);
            setImageBackGround(tw_pf_image4,false);
            setImageBackGround(tw_pf_image5,false);
        }else if (chooseId==4){
            setImageBackGround(tw_pf_image1,true);
            setImageBackGround(tw_pf_image2,true);
            setImageBackGround(tw_pf_image3,true);
            setImageBackGround(tw_pf_image4,true);
            setImageBackGround(tw_pf_image5,false);
        }else if (chooseId==5){
            setImageBackGround(tw_pf_image1,true);
            setImageBackGround(tw_pf_image2,true);
            setImageBackGround(tw_pf_image3,true);
            setImageBackGround(tw_pf_image4,true);
            setImageBackGround(tw_pf_image5,true);
        }
    }

    /**
     * Swaps the image between the selected and unselected drawables, both resolved by name on each
     * call.
     */
    private void setImageBackGround(ImageView mImageView,Boolean ischoose) {
        int mId;
        if (ischoose){
            mId = UtilCom.getIdByName(mContext, "drawable", "tw_evaluateselec");
        }else{
            mId = UtilCom.getIdByName(mContext, "drawable", "tw_evaluatelost");
        }
        mImageView.setImageResource(mId);
    }

    /**
     * 评分
     */
    private void requestDeal() {

        HttpParamsCommon commonParams = new HttpParamsCommon();
        commonParams.createCommonParams();

        // The score goes out as a decimal string, for example "4".
        commonParams.addParam("score", chooseId+"");
        commonParams.addParam("uname", TwUserInfo.getInstance().getUserName());
        commonParams.addParam("issue_id", issue_id);

        TwHttpRequestCenter.getInstance().doHelp(commonParams,
                BaseService.ISSUE_DEAL,
                new HttpRequestCallBack() {
                    @Override
                    public void httpRequestCallBackListener(String result) {
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = new JSONObject(result);
                                // Any reply with a code closes the dialog, whatever the code's
                                // value; a reply with no code or unparsable JSON leaves it open.
                                if (!jsonObject.isNull("code")) {
                                    if(!jsonObject.isNull("message")) {
                                        ToastUtils.toastShow(getActivity(),jsonObject.getString("message"));
                                    }
                                    dismiss();
                                    // Removing the chat dialog after dismissing means a submitted
                                    // rating also closes the chat it came from.
                                    TwControlCenter.getInstance().removeFragment(UtilCom.getInfo().getActivity(),
                                            "enterKFDiaChatDialog");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
