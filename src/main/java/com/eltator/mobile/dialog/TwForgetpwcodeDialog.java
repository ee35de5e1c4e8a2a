/*
 * Drives a screen where the user types a verification code, either to recover a password (viewType
 * 0) or to unbind a phone or email (viewType 1). initView reads the arguments Bundle into fields,
 * wires the views, sets the title and tip from the two mode fields, and starts a 60-second
 * countdown at once. Tapping submit passes the typed code to submitOk, and tapping the code link
 * calls getCode. Each of those picks one of four server routes from viewType and
 * chooseCheckBoxType and handles the JSON reply in a callback. Only a reply whose code is 200
 * moves things on: to the reset-password screen, to a bind screen, or to a new countdown. The
 * timer is built in initView and is shared with startCountDown and dismissDialog, so
 * startCountDown must not run before initView has created it.
 */
package com.eltator.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.mobile.HttpParamsCommon;
import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.statistics.util.Util;
import com.eltator.mobile.utils.DealTouchDelegate;
import com.eltator.mobile.utils.IsFastClickUtils;
import com.eltator.mobile.utils.UtilCom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 忘记密码验证码输入页面，成功之后跳转到重置密码页面
 */
public class TwForgetpwcodeDialog extends BaseDialogFragment implements View.OnClickListener{

    /**
     * Log tag, used only for the repeated-click message in onClick.
     */
    private String TAG = "TwForgetpwcodeDialog";
    private EditText tw_forgetpw_code_Edit;
    private TextView tw_forgetpwd_code_btn;
    private Button mSutmitBtn;
    private CountDownTimer countDownTimer;
    private TextView textViewTip,textviewtitle;

    /**
     * Email from the "email" argument. It is shown in the email tip and sent as "mail" when a
     * reset code is requested. It stays empty when the argument is absent.
     */
    private String emial = "";
    /**
     * Phone from the "mobile" argument. It is shown in the phone tip and sent as "phone" when a
     * phone reset code is requested.
     */
    private String mobile = "";
    /**
     * Sent as "uname" with both reset code requests. The unbind requests send none of these three
     * fields.
     */
    private String uname = "";
    /**
     * A value of 1 selects the phone routes and 2 the email routes. With the default 0,
     * setTextViewTip sets no tip, and submitOk and getCode send no request at all.
     */
    private int chooseCheckBoxType = 0 ;
    private int viewType = 0 ;  //0 忘记密码进入 ，1 解绑
    /**
     * Set only by a successful email reset code request, from data.sessionid. It is also handed to
     * TwUserInfo as the token there.
     */
    private String sessionid = "";
    ImageView tw_sdk_back_iv;
    @Override
    public String getLayoutId() {
        return "tw_forgetpwcode_layout";
    }

    @Override
    public void initView(View view) {

        // Each key is read only when present, so a missing key keeps the field default instead of
        // replacing it with null or 0.
        Bundle data = getArguments();
        if(data != null){
            if(data.containsKey("uname") ){
                uname = data.getString("uname");
            }


            if(data.containsKey("email") ){
                emial = data.getString("email");

            }


            if(data.containsKey("mobile") ){
                mobile = data.getString("mobile");
            }

            if(data.containsKey("chooseCheckBoxType") ){
                chooseCheckBoxType = data.getInt("chooseCheckBoxType");
            }

            if(data.containsKey("viewType") ){
                viewType =  data.getInt("viewType");
            }

        }

        tw_forgetpw_code_Edit = (EditText) view.findViewById(UtilCom.getIdByName("id","tw_forgetpw_code_edit"));
        tw_forgetpw_code_Edit.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        mSutmitBtn = (Button)view.findViewById(UtilCom.getIdByName("id","tw_forgetpwd_submit_btn"));
        mSutmitBtn.setOnClickListener(this);

        tw_forgetpwd_code_btn = (TextView)view.findViewById(UtilCom.getIdByName("id", "tw_forgetpwd_code_btn"));
        tw_forgetpwd_code_btn.setOnClickListener(this);
        textViewTip = (TextView)view.findViewById(UtilCom.getIdByName("id", "textviewtip"));
        textviewtitle = view.findViewById(UtilCom.getIdByName("id","textviewtitle"));
        // With viewType 0 the title is always find-password. Otherwise chooseCheckBoxType 2 gives
        // change-email, and any other value, including 0, gives change-mobile.
        String titlestr = viewType == 0?UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_find_pwd")):(chooseCheckBoxType==2?UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_change_email")):UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_change_mobile")));
        textviewtitle.setText(titlestr);
        tw_sdk_back_iv = view.findViewById(UtilCom.getIdByName("id", "tw_sdk_back_iv"));
        tw_sdk_back_iv.setOnClickListener(this);
        DealTouchDelegate.expandViewTouchDelegateCom(tw_sdk_back_iv, 10);//设置返回键触摸响应范围

        // Runs after the arguments are read, because the tip is built from chooseCheckBoxType,
        // mobile and emial.
        setTextViewTip();
        // Counts down 60000 ms with a tick every 1000 ms. While it runs, the code link is kept
        // unclickable.
        countDownTimer = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("tag","***********onTick***countDownTimer");
                // A tick can arrive after the fragment has lost its context. In that case it does
                // nothing, so no view or resource lookup runs without an activity.
                if(TwForgetpwcodeDialog.this.mContext == null){
                    return;
                }
                String sendSecond  = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_send_second"));
                tw_forgetpwd_code_btn.setClickable(false);
                // Integer division drops the fraction. For example, with 45800 ms left the label
                // reads the tw_send_second text followed by "45S".
                tw_forgetpwd_code_btn.setText(sendSecond + millisUntilFinished / 1000 + "S");
            }

            @Override
            public void onFinish() {
                   // Restores the label without a number, makes the link clickable again and gives
                   // it its active colour. Any Throwable is swallowed, such as one raised when
                   // getActivity returns null on a detached fragment.
                   try {
                       if (TwForgetpwcodeDialog.this.mContext == null) {
                           return;
                       }

                       String sendSecond = TwForgetpwcodeDialog.this.getActivity().getString(UtilCom.getIdByName(TwForgetpwcodeDialog.this.getActivity(), "string", "tw_send_second"));
                       tw_forgetpwd_code_btn.setText(sendSecond);
                       tw_forgetpwd_code_btn.setClickable(true);
                       tw_forgetpwd_code_btn.setTextColor(TwForgetpwcodeDialog.this.getActivity().getResources().getColor(UtilCom.getIdByName(TwForgetpwcodeDialog.this.getActivity(), "color", "tw_sdk_background_font_color")));
                   }catch (Throwable e){
                   }

            }
        };
        // The back key and taps outside do not close the dialog. Only the back icon does, through
        // dismissDialog, which also stops the timer.
        setCancelable(false);
        // The countdown starts as soon as the view is built, so the code link is locked for the
        // first 60 seconds.
        startCountDown();
    }

    @Override
    public void onClick(View v) {

           // One listener serves three views, so the clicked view is matched by identity.
           if(v == tw_sdk_back_iv){
                this.dismissDialog();
            }else if(v == mSutmitBtn){

               if(Util.isFastDoubleClick(mContext)){
                   return;
               }
               // Empty input only shows a toast; no request is sent.
               if(TextUtils.isEmpty(tw_forgetpw_code_Edit.getText())){
                   String hintStr = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_user_name_nil"));
                   ToastUtils.toastShow(mContext, hintStr);
                   return;
               }

               if (IsFastClickUtils.isFastClick(2000)) {   // 2000 毫秒内不能重复点击
                   android.util.Log.e(TAG,"多次点击，返回...................");
                   return;
               }

               // Reached only after both repeated-click guards and the non-empty check have
               // passed.
               submitOk(tw_forgetpw_code_Edit.getText().toString());

            }else if(v == tw_forgetpwd_code_btn){
                 // No click guard here. The countdown makes the link unclickable on each tick
                 // until onFinish re-enables it.
                 getCode();
            }
    }

    // 设置显示的文本，有高亮的地方
    public void setTextViewTip(){
        // Does nothing if the tip view was not found in the layout.
        if(textViewTip != null){
            //拼接
            String tipHtml = "";
            if(chooseCheckBoxType == 1 ){
                String tipOne = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_change_pwd_tip1_1"));
                String tipThree = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_change_pwd_tip3"));
                String tipFour = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_change_pwd_tip4"));
                // With type 1 this joins, with commas: tipOne in grey, the phone in red, tipThree
                // in grey, then 30 in red followed by tipFour in grey. Html.fromHtml turns the
                // font tags into coloured spans.
                tipHtml = "<font color='#444444'>"+tipOne+"</font>,<font color='#FF0000'>"+
                        mobile+"</font>,<font color='#444444'>"+tipThree+"</font>,<font color='#FF0000'>30</font><font color='#444444'>"+tipFour+"</font>,";

            }else  if(chooseCheckBoxType == 2){
                String tipOne = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_change_pwd_tip1"));
                String tipTwo = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_change_pwd_tip2"));
                String tipFour = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_change_pwd_tip4"));

                // Same layout as the phone tip, but uses tw_change_pwd_tip1 and tip2 and puts the
                // email in red.
                tipHtml = "<font color='#444444'>"+tipOne+"</font>,<font color='#FF0000'>"+
                        emial+"</font>,<font color='#444444'>"+tipTwo+"</font>,<font color='#FF0000'>30</font><font color='#444444'>"+tipFour+"</font>,";

            }else{
                // Any other type returns early and leaves the tip text as the layout set it.
                return;
            }

            textViewTip.setText(Html.fromHtml(tipHtml));
        }
    }


    public void startCountDown() {
        // Greys the link to show it is inactive. onFinish sets the active colour back.
        countDownTimer.start();
        tw_forgetpwd_code_btn.setTextColor(getResources().getColor(UtilCom.getIdByName("color", "tw_hint_text_black")));
    }

    /**
     * 关闭当前页面
     */
    public void dismissDialog(){

        // Cancels the timer first, so no tick or finish callback touches views after the dialog
        // goes away.
        if(countDownTimer !=null){
            countDownTimer.cancel();
        }
        dismiss();
    }

    public void submitOk(String code){
             // Shows the control center's loading dialog before branching. If no viewType and
             // chooseCheckBoxType pair matches, it is shown but no request follows.
             TwControlCenter.getInstance().showDialog();

            if(viewType == 0){
                if(chooseCheckBoxType == 1){  // 1 手机号验证码方式 ; 2 邮箱验证码方式
                    HttpParamsCommon params = new HttpParamsCommon();
                    params.createCommonParams();
                    params.addParam("code",code);
                    params.addRoute(BaseService.RESET_CHECK_PHONE_CODE_URL);
                    TwHttpRequestCenter.getInstance().doRequestCommon(params, BaseService.RESET_CHECK_PHONE_CODE_URL, new HttpRequestCallBack(){
                        @Override
                        public void httpRequestCallBackListener(String response) {
                            try{
                                if(!TextUtils.isEmpty(response)){
                                    JSONObject jsonObj = new JSONObject(response);
                                    // The message toast comes before the code check, so server
                                    // text is shown on failure as well as on success. A code that
                                    // is not an int throws JSONException, which is caught and only
                                    // printed.
                                    if(jsonObj!=null && !jsonObj.isNull("code")){
                                        if(!jsonObj.isNull("message")){
                                            ToastUtils.toastShow(getActivity(), jsonObj.getString("message"));
                                        }

                                        if(jsonObj.getInt("code") == 200){
                                            // Passes the same argument Bundle on, so uname, email,
                                            // mobile and both mode values reach the reset-password
                                            // page.
                                            TwControlCenter.getInstance().enterResetPasswordCenter(getActivity(),getArguments());
                                        }

                                    }
                                }
                            }catch(JSONException e){
                                e.printStackTrace();
                            }
                        }
                    });


                }else if(chooseCheckBoxType == 2) { // 1 手机号验证码方式 ; 2 邮箱验证码方式

                    HttpParamsCommon params = new HttpParamsCommon();
                    params.createCommonParams();
                    params.addParam("code",code);
                    params.addRoute(BaseService.RESET_CHECK_EMAIL_CODE);

                    TwHttpRequestCenter.getInstance().doRequestCommon(params, BaseService.RESET_CHECK_EMAIL_CODE, new HttpRequestCallBack(){
                        @Override
                        public void httpRequestCallBackListener(String response) {
                            try{
                                if(!TextUtils.isEmpty(response)){
                                    JSONObject jsonObj = new JSONObject(response);
                                    if(jsonObj!=null && !jsonObj.isNull("code")){
                                        if(!jsonObj.isNull("message")){
                                            ToastUtils.toastShow(mContext, jsonObj.getString("message"));
                                        }

                                        if(jsonObj.getInt("code") == 200){
                                            // Same step as the phone branch, but with mContext as
                                            // the context for the toast and the next screen.
                                            TwControlCenter.getInstance().enterResetPasswordCenter(mContext,getArguments());
                                        }

                                    }
                                }
                            }catch(JSONException e){
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }else if(viewType == 1){

                if(chooseCheckBoxType == 1){  // 1 手机号验证码方式 ; 2 邮箱验证码方式
                    HttpParamsCommon params = new HttpParamsCommon();
                    params.createCommonParams();
                    params.addParam("code",code);
                    params.addRoute(BaseService.UNBIND_PHONE_URL);

                    TwHttpRequestCenter.getInstance().doRequestCommon(params, BaseService.UNBIND_PHONE_URL, new HttpRequestCallBack(){
                        @Override
                        public void httpRequestCallBackListener(String response) {
                            try{
                                if(!TextUtils.isEmpty(response)){
                                    JSONObject jsonObj = new JSONObject(response);
                                    if(jsonObj!=null && !jsonObj.isNull("code")){
                                        if(!jsonObj.isNull("message")){
                                            ToastUtils.toastShow(mContext, jsonObj.getString("message"));
                                        }

                                        // On success, opens the bind-mobile screen, removes the
                                        // fragment tagged "twUserCenterDialog" from the activity,
                                        // and closes this dialog, which also cancels its timer.
                                        if(jsonObj.getInt("code") == 200){
                                            TwControlCenter.getInstance().enterBindMobileCenter(mContext);
                                            TwControlCenter.getInstance().removeFragment(UtilCom.getInfo().getActivity(),"twUserCenterDialog");
                                            dismissDialog();
                                        }

                                    }
                                }
                            }catch(JSONException e){
                                e.printStackTrace();
                            }
                        }
                    });

                }else if(chooseCheckBoxType == 2) { // 1 手机号验证码方式 ; 2 邮箱验证码方式

                    HttpParamsCommon params = new HttpParamsCommon();
                    params.createCommonParams();
                    params.addParam("code",code);
                    params.addRoute(BaseService.UNBIND_EMAIL_URL);

                    TwHttpRequestCenter.getInstance().doRequestCommon(params, BaseService.UNBIND_EMAIL_URL, new HttpRequestCallBack(){
                        @Override
                        public void httpRequestCallBackListener(String response) {
                            try{
                                if(!TextUtils.isEmpty(response)){
                                    JSONObject jsonObj = new JSONObject(response);
                                    if(jsonObj!=null && !jsonObj.isNull("code")){
                                        if(!jsonObj.isNull("message")){
                                            ToastUtils.toastShow(mContext, jsonObj.getString("message"));
                                        }

                                        if(jsonObj.getInt("code") == 200){
                                            // Email counterpart of the phone unbind success path:
                                            // open the bind-email screen, remove the user center
                                            // fragment, then close this dialog.
                                            TwControlCenter.getInstance().enterBindEmailCenter(mContext);
                                            TwControlCenter.getInstance().removeFragment(UtilCom.getInfo().getActivity(),"twUserCenterDialog");
                                            dismissDialog();
                                        }

                                    }
                                }
                            }catch(JSONException e){
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }


    }

    public void getCode(){

        // Shows the loading dialog first, as submitOk does. An unmatched mode pair again sends
        // nothing.
        TwControlCenter.getInstance().showDialog();

        if(viewType == 0){
            if(chooseCheckBoxType == 1){  // 1 手机号验证码方式 ; 2 邮箱验证码方式
                HttpParamsCommon params = new HttpParamsCommon();
                params.createCommonParams();
                // The phone reset request carries the phone and the uname value on top of the
                // common parameters.
                params.addParam("phone",mobile);
                params.addParam("uname",uname);
                params.addRoute(BaseService.RESET_PHONE_CODE_URL);
                TwHttpRequestCenter.getInstance().doRequestCommon(params, BaseService.RESET_PHONE_CODE_URL, new HttpRequestCallBack(){
                    @Override
                    public void httpRequestCallBackListener(String response) {
                        try{
                            if(!TextUtils.isEmpty(response)){
                                JSONObject jsonObj = new JSONObject(response);
                                if(jsonObj!=null && !jsonObj.isNull("code")){
                                    // The countdown restarts only on code 200. The toast follows
                                    // for any reply that carries a message.
                                    if(jsonObj.getInt("code") == 200){
                                        TwForgetpwcodeDialog.this.startCountDown();
                                    }
                                    if(!jsonObj.isNull("message")){
                                        ToastUtils.toastShow(TwForgetpwcodeDialog.this.getActivity(), jsonObj.getString("message"));
                                    }
                                }
                            }
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                });

            }else  if(chooseCheckBoxType == 2){  // 1 手机号验证码方式 ; 2 邮箱验证码方式

                HttpParamsCommon params = new HttpParamsCommon();
                params.createCommonParams();
                // The email reset request carries the email under "mail" together with uname.
                params.addParam("mail",emial);
                params.addParam("uname",uname);
                params.addRoute(BaseService.RESET_EMAIL_CODE_URL);
                TwHttpRequestCenter.getInstance().doRequestCommon(params, BaseService.RESET_EMAIL_CODE_URL, new HttpRequestCallBack(){
                    @Override
                    public void httpRequestCallBackListener(String response) {
                        try{
                            if(!TextUtils.isEmpty(response)){
                                JSONObject jsonObj = new JSONObject(response);
                                if(jsonObj!=null && !jsonObj.isNull("code")){
                                    if(jsonObj.getInt("code") == 200){
                                        TwForgetpwcodeDialog.this.startCountDown();
                                        // The countdown has already restarted by this point.
                                        // "data" is read as a string and parsed again, so if it is
                                        // missing or malformed the JSONException skips the session
                                        // id and the message toast below.
                                        JSONObject dataObj = new JSONObject(jsonObj.getString("data"));
                                        String sessionId = "";
                                        if(!dataObj.isNull("sessionid")){
                                            sessionId =  dataObj.getString("sessionid");
                                            sessionid = sessionId;
                                            // Saves the session id both in this dialog and as the
                                            // TwUserInfo token, only when data holds a non-null
                                            // "sessionid".
                                            TwUserInfo.getInstance().setToken(sessionid);
                                        }
                                    }
                                    if(!jsonObj.isNull("message")){
                                        ToastUtils.toastShow(TwForgetpwcodeDialog.this.mContext, jsonObj.getString("message"));
                                    }
                                }
                            }
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }else if(viewType == 1){

            if(chooseCheckBoxType == 1){  // 1 手机号验证码方式 ; 2 邮箱验证码方式
                // The unbind code requests carry only the common parameters and the route, with no
                // phone, mail or uname.
                HttpParamsCommon params = new HttpParamsCommon();
                params.createCommonParams();
                params.addRoute(BaseService.UNBIND_PHONE_CODE_URL);
                TwHttpRequestCenter.getInstance().doRequestCommon(params, BaseService.UNBIND_PHONE_CODE_URL, new HttpRequestCallBack(){
                    @Override
                    public void httpRequestCallBackListener(String response) {
                        try{
                            if(!TextUtils.isEmpty(response)){
                                JSONObject jsonObj = new JSONObject(response);
                                if(jsonObj!=null && !jsonObj.isNull("code")){
                                    if(jsonObj.getInt("code") == 200){
                                        TwForgetpwcodeDialog.this.startCountDown();
                                    }
                                    if(!jsonObj.isNull("message")){
                                        ToastUtils.toastShow(TwForgetpwcodeDialog.this.mContext, jsonObj.getString("message"));
                                    }
                                }
                            }
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                });

            }else  if(chooseCheckBoxType == 2){  // 1 手机号验证码方式 ; 2 邮箱验证码方式

                HttpParamsCommon params = new HttpParamsCommon();
                params.createCommonParams();
                params.addRoute(BaseService.UNBIND_EMAIL_CODE_URL);
                TwHttpRequestCenter.getInstance().doRequestCommon(params, BaseService.UNBIND_EMAIL_CODE_URL, new HttpRequestCallBack(){
                    @Override
                    public void httpRequestCallBackListener(String response) {
                        try{
                            if(!TextUtils.isEmpty(response)){
                                JSONObject jsonObj = new JSONObject(response);
                                if(jsonObj!=null && !jsonObj.isNull("code")){
                                    // Same rule as the other branches: code 200 restarts the
                                    // countdown, and any message is shown as a toast afterwards.
                                    if(jsonObj.getInt("code") == 200){
                                        TwForgetpwcodeDialog.this.startCountDown();
                                    }
                                    if(!jsonObj.isNull("message")){
                                        ToastUtils.toastShow(TwForgetpwcodeDialog.this.mContext, jsonObj.getString("message"));
                                    }
                                }
                            }
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                });
            }

        }

    }

}
