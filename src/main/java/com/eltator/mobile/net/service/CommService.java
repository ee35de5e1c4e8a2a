/*
 * Base for request objects that fetch a JSON reply, parse it into the BaseData subtype described
 * by mType, and report through onNext or onError. postIssue first adds shared fields (app, server,
 * user, role, os) to the caller's map and encodes them into mParameters. It then runs an AsyncTask
 * that posts the body off the main thread, optionally under a progress dialog, and parses the
 * reply on the main thread. The gift methods skip the map and take their reply from
 * TwHttpRequestCenter callbacks. In every path, code 1 goes to onNext; any other code shows the
 * server message as a toast and goes to onError.
 */
package com.eltator.mobile.net.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.model.BaseData;
import com.eltator.mobile.net.net.HttpCallResult;
import com.eltator.mobile.net.net.HttpUtility;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.net.utilss.json.JsonUtility;
import com.eltator.mobile.net.utilss.reflection.ReflectionUtils;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.TwSPUtils;
import com.eltator.mobile.utils.UtilCom;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

/**
 *************************************************************************
 *         <p>
 *         Comm网络请求基类，封装所有网络请求
 *
 *         如果需要关闭Dia 直接传入false
 *
 *************************************************************************
 **/
public abstract class CommService<T extends BaseData> extends BaseService {

    private Context mContext;
    /**
     * Resolved with ReflectionUtils.discoverType before each parse. If the parsed object is not a
     * BaseData, the cast throws and onError receives the exception message.
     */
    private Type mType;
    /**
     * Stays false unless the four-argument constructor sets it.
     */
    private Boolean isShowDia = false;
    /**
     * commomData writes into this map, so it must be mutable, and the caller sees the added keys
     * afterwards.
     */
    private Map<String, Object> map;
    /**
     * Encoded form body sent by doGetData; only commomData sets it.
     */
    private String mParameters;
    private String TAG = "CommService";

    public CommService(Context mContext, Type mType, Boolean isShowDia, Map<String, Object> map) {
        this.mContext = mContext;
        this.mType = mType;
        this.isShowDia = isShowDia;
        this.map = map;
    }

    public CommService(Context mContext, Type mType, Map<String, Object> map) {
        this.mContext = mContext;
        this.mType = mType;
        this.map = map;
    }

    /**
     * Does nothing by default. It receives the server msg, or an exception message turned to text
     * (a null message arrives as "null").
     */
    protected void onError(String errorMsg) {
    }

    /**
     * Called only when the reply code is 1, with the parsed object cast to T.
     */
    protected abstract void onNext(T t);

    /**
     * 封装数据
     */
    private void commomData() {
        try {
            // These shared fields overwrite any keys of the same name the caller already put in
            // the map.
            map.put("appid", TwBaseInfo.gAppId);
            // Server id comes from mExtraData when that is set, otherwise from the saved
            // "serverId" preference with default 0. The trailing + "" makes it a string either
            // way.
            map.put("serverid", (TwPlatform.getInstance().mExtraData != null ? TwPlatform.getInstance().mExtraData.getServerId() : TwSPUtils.get(mContext, "serverId", 0)) + "");
            if (TwUserInfo.getInstance().getUserName() != null) {
                map.put("uname", TwUserInfo.getInstance().getUserName());
            } else {
                // A null user name is kept as null, and String.valueOf later encodes it as the
                // text "null".
                map.put("uname", null);
            }

            if (TwPlatform.getInstance().mExtraData != null && TwPlatform.getInstance().mExtraData.getRoleId() != null) {
                map.put("role_id", TwPlatform.getInstance().mExtraData.getRoleId());
            } else {
                // Role id and role name fall back to saved preferences, each defaulting to "0",
                // when mExtraData or that field is null.
                map.put("role_id", TwSPUtils.get(mContext, "roleId", "0"));
            }
            if (TwPlatform.getInstance().mExtraData != null && TwPlatform.getInstance().mExtraData.getRoleName() != null) {
                map.put("role_name", TwPlatform.getInstance().mExtraData.getRoleName());
            } else {
                map.put("role_name", TwSPUtils.get(mContext, "roleName", "0"));
            }
            map.put("os", "android");

            StringBuilder stringBuilder = new StringBuilder();
            // Parameter order follows the iteration order of the Map implementation passed in.
            // Values are URL-encoded as UTF-8, as the form body's content type asks.
            for (String key : map.keySet()) {
                // Keys are appended as they are and only values are URL-encoded; a role_name of "a
                // b" becomes "role_name=a+b&".
                stringBuilder.append(key).append("=").append(URLEncoder.encode(String.valueOf(map.get(key)), "UTF-8")).append("&");
            }
            String keyValue;
            // Drops the trailing '&', so "appid=5&os=android&" becomes "appid=5&os=android". Since
            // six keys are put first, the builder is not empty here, and the placeholder text
            // would only be logged, never sent.
            if (stringBuilder.length() > 0) {
                int len = stringBuilder.length();
                stringBuilder.delete(len - 1, len);
                keyValue = stringBuilder.toString();
            } else {
                keyValue = "issuePost 参数为空";
            }
            Log.i(keyValue);

            // Takes the builder content, not keyValue.
            mParameters = stringBuilder.toString();
        } catch (Exception e) {
            // An exception is only logged. mParameters keeps its earlier value (null before the
            // first success), and postIssue still sends the request.
            android.util.Log.e(TAG, "CommService---" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 问题反馈提交
     */
    public void postIssue(final String url) {
        // Must run first, because the background task reads mParameters.
        commomData();
        doGetData(url);
    }

    /**
     * 礼包中心
     */
    public void postGift() {
        // Sends nothing from the map; TwHttpRequestCenter builds the gift request itself.
        doGetData2();
    }

    /**
     * Holds the most recent task. Each postIssue call creates and starts a new one.
     */
    private AsyncTask<String, Integer, String> issuePostAsyncTask;

    private void doGetData(final String url) {
        issuePostAsyncTask = new AsyncTask<String, Integer, String>() {

            @Override
            protected String doInBackground(String... params) {
                // Runs on a background thread and posts mParameters to the given endpoint with the
                // "utf8" charset.
                HttpCallResult result = callHttpRequestAndResponse(url, "utf8", mParameters, HttpUtility.HttpMethod.POST);
                // A missing response becomes "", so onPostExecute always gets a non-null string
                // and the parse decides between onNext and onError.
                if (result == null || result.result == null) {
                    return "";
                }
                return result.result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Hidden before parsing, so the dialog closes whatever the outcome.
                hideProgressDialog();
                if (result != null) {
                    try {
                        Type classtype = ReflectionUtils.discoverType(mType);
                        BaseData o = (BaseData) JsonUtility.createStrongObjectFromJSON(classtype, result);
                        if (o.getCode() == 1) {
                            CommService.this.onNext((T) o);
                        } else {
                            ToastUtils.toastShow(mContext, o.getMsg());
                            CommService.this.onError(o.getMsg());
                        }
                    } catch (Exception e) {
                        android.util.Log.e(TAG, "CommService.onPostExecute类解析异常" + e.getMessage());
                        CommService.this.onError(e.getMessage() + "");
                        e.printStackTrace();
                    }
                } else {
                    CommService.this.onError(result);
                }
            }

            @Override
            protected void onPreExecute() {
                // Runs on the main thread before doInBackground. The wait text is looked up by
                // name in the activity's string resources, so UtilCom.getInfo() must hold an
                // activity when the dialog is on.
                if (isShowDia) {
                    String msg = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_progress_wait"));
                    showProgressDialog(msg);
                }
            }
        };
        issuePostAsyncTask.execute("");
    }

    private void doGetData2() {
        // Unlike doGetData, this path shows no dialog.
        TwHttpRequestCenter.getInstance().doGiftCenter(new HttpRequestCallBack() {
            public void httpRequestCallBackListener(String result) {
                Log.i("Twgiftcenter", result);
                try {
                    Type classtype = ReflectionUtils.discoverType(mType);
                    BaseData o = (BaseData) JsonUtility.createStrongObjectFromJSON(classtype, result);
                    if (o.getCode() == 1) {
                        CommService.this.onNext((T) o);
                    } else {
                        ToastUtils.toastShow(mContext, o.getMsg());
                        CommService.this.onError(o.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommService.this.onError(e.getMessage() + "");
                }
            }
        });
    }

    /*
     * 领取某个礼包
     * */
    public void doGetGiftData(String goodId) {
        // goodId is passed on to dogetGiftItem; the reply is handled as in doGetData2.
        TwHttpRequestCenter.getInstance().dogetGiftItem(goodId, new HttpRequestCallBack() {
            public void httpRequestCallBackListener(String result) {
                Log.i("Twgiftcenter", result);
                try {
                    Type classtype = ReflectionUtils.discoverType(mType);
                    BaseData o = (BaseData) JsonUtility.createStrongObjectFromJSON(classtype, result);
                    if (o.getCode() == 1) {
                        CommService.this.onNext((T) o);
                    } else {
                        ToastUtils.toastShow(mContext, o.getMsg());
                        CommService.this.onError(o.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommService.this.onError(e.getMessage() + "");
                }
            }
        });
    }

    /*
     * 领取记录
     * */
    public void dogetGiftRecord() {
        // Same handling again, for the record list reply.
        TwHttpRequestCenter.getInstance().dogetGiftRecord(new HttpRequestCallBack() {
            public void httpRequestCallBackListener(String result) {
                Log.i("dogetGiftRecord", result);
                try {
                    Type classtype = ReflectionUtils.discoverType(mType);
                    BaseData o = (BaseData) JsonUtility.createStrongObjectFromJSON(classtype, result);
                    if (o.getCode() == 1) {
                        CommService.this.onNext((T) o);
                    } else {
                        ToastUtils.toastShow(mContext, o.getMsg());
                        CommService.this.onError(o.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommService.this.onError(e.getMessage() + "");
                }
            }
        });
    }

    private ProgressDialog progressDialog;

    private void hideProgressDialog() {
        // Clearing the reference after dismiss makes the next show build a fresh dialog on
        // mContext.
        if (progressDialog == null) {
            return;
        }
        progressDialog.dismiss();
        progressDialog = null;
    }

    private void showProgressDialog(String progressMsg) {
        // An existing dialog is reused, and its settings and message are applied again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setIndeterminate(true);
        // The back key can cancel the dialog but a touch outside cannot. The cancel listener is
        // empty, so cancelling only closes the dialog; the request still completes and calls
        // onNext or onError.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(progressMsg);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        progressDialog.show();
    }

}
