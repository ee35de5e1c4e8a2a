/*
 * Sends one TwHttpRequest through OkHttpManger with the given method and turns the outcome into
 * CommomCallBack calls. execute stores the callback, or none, and doGetData checks connectivity
 * before starting the call. A response goes to onAfter with the request URL as args. On failure,
 * the exception message is read as JSON to choose a message and code.
 */
package com.eltator.mobile.net.http;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.net.net.HttpCallResult;
import com.eltator.mobile.net.utilss.Base64;
import com.eltator.mobile.okhttp3.CommonCallBack;
import com.eltator.mobile.okhttp3.OkHttpManger;
import com.eltator.mobile.utils.UtilCom;

import org.json.JSONObject;

public class RequestCall implements DialogInterface.OnCancelListener {
	private AsyncTask<String, Integer, HttpCallResult> postAsyncTask;
	private long connTimeOut;
	private long readTimeOut;
	private long writeTimeOut;
	private TwHttpRequest twHttpRequest;
	private CommomCallBack callback;
	private int method;

	public RequestCall(TwHttpRequest twHttpRequest, int method) {
		this.twHttpRequest = twHttpRequest;
		this.method = method;
	}

	/**
	 * The callback must be in the field before doGetData, because the OkHttp callback reads it
	 * when the result arrives.
	 */
	public void execute(CommomCallBack callback) {
		this.callback = callback;
		doGetData();
	}

	/**
	 * With no callback, responses are only logged and failures are dropped by the null checks.
	 */
	public void execute() {

		doGetData();

	}

	private void callWithOkHttp() {
		CommonCallBack httpCallBack = new CommonCallBack() {

			@Override
			public void onResponse(String response) {
				if (callback != null) {
					// An empty body becomes failure 10010 inside onAfter, so empty responses still
					// reach onFailure.
					callback.onAfter(response, twHttpRequest.url, twHttpRequest);
				}
				// 打印请求结果
				Log.i("eltator", twHttpRequest.url + "\nresult: " + response);
			}

			// Only the overload with a status code reports errors; this one does nothing.
			@Override
			public void onFail(Exception e) {

			}

			@Override
			public void onFail(Exception e, final int statusCode) {
				try {
					// The exception message is expected to be JSON: a message {"message":"SIGN
					// ERROR"} with status 400 becomes onFailure(400, "SIGN ERROR"), which starts
					// the time re-sync in CommomCallBack.
					if (e != null && !TextUtils.isEmpty(e.getMessage())) {
						Log.e("eltator", "fail  base64params : " + twHttpRequest.mParameters);
						Log.e("eltator", "fail params: " + Base64.base64ToString(twHttpRequest.mParameters));
						Log.i("eltator", twHttpRequest.url + "\n" + e.getMessage());
						JSONObject json = new JSONObject(e.getMessage());
						if (!TextUtils.isEmpty(json.optString("message"))) {
							if (callback == null) {
								return;
							}
							callback.onFailure(statusCode, json.optString("message"));
						} else {
							// JSON with no "message" key gives code -1 and the localized
							// tw_net_error text, resolved by resource name.
							if (callback == null) {
								return;
							}
							callback.onFailure(-1, UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_net_error")));
						}
					} else {
						// A null exception or an empty message gives code 10011 with the same
						// tw_net_error text.
						if (callback == null) {
							return;
						}
						callback.onFailure(10011, UtilCom.getInfo().getActivity()
								.getString(UtilCom.getIdByName("string", "tw_net_error")));
					}
				} catch (Exception e1) {
					// A message that is not JSON throws in the JSONObject constructor and ends
					// here as 10011.
					if (callback == null) {
						return;
					}
					callback.onFailure(10011, UtilCom.getInfo().getActivity()
							.getString(UtilCom.getIdByName("string", "tw_net_error")));
				}
			}
		};
		// The method value is passed through unchanged; OkHttpManger decides what it means.
		OkHttpManger.getInstance().postAsynBackString(twHttpRequest.url, method, twHttpRequest.mParameters,
				httpCallBack);

	}

	public void doGetData() {
		// The request is blocked only when info and activity both exist and the network is down;
		// if either is null, the check is skipped and the request still goes out.
		if (UtilCom.getInfo() != null && UtilCom.getInfo().getActivity() != null
				&& !CommonFunctionUtils.isNetWorkAvailable(UtilCom.getInfo().getActivity())) {
			TwControlCenter.getInstance().toastNewWork(-1, "");
		} else {
			callWithOkHttp();
		}
	}



	public long getReadTimeOut() {
		return readTimeOut;
	}

	public void setReadTimeOut(long readTimeOut) {
		this.readTimeOut = readTimeOut;
	}

	public long getWriteTimeOut() {
		return writeTimeOut;
	}

	public void setWriteTimeOut(long writeTimeOut) {
		this.writeTimeOut = writeTimeOut;
	}

	public long getConnTimeOut() {
		return connTimeOut;
	}

	public void setConnTimeOut(long connTimeOut) {
		this.connTimeOut = connTimeOut;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
