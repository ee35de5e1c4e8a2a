/*
 * Base callback that sorts an HTTP result into success or failure and, on a signature error,
 * re-reads the time from the network once before reporting. onAfter sends null or empty JSON to
 * onFailure with code 10010 and anything else to onSucceed, which resets the sign-error state.
 * onFailure handles the message "SIGN ERROR" apart from other failures: the first one in a row
 * fetches the network time on a background thread and passes it to onSignError, and a repeat goes
 * to the network toast. Other failures with code 401 go to accountValidate. signErrorCount and
 * TwHttpRequestCenter.signErrorTime are static, so every callback instance shares them.
 */
package com.eltator.mobile.net.http;

import android.text.TextUtils;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.UtilCom;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public abstract class CommomCallBack {
	private NetTimeListener netTimeListener;
	/**
	 * Counts sign errors since the last success or last non-sign failure; only zero versus
	 * non-zero is tested.
	 */
	public static int signErrorCount = 0;

	private interface NetTimeListener {
		public void getTime(long netTime);
	}

	/**
	 * Receives the Date header value in milliseconds from againRequest, which is 0 when the server
	 * sends no Date header.
	 */
	public abstract void onSignError(long netTime);

	public void onAfter(String json, String args, TwHttpRequest twHttpRequest) {
		// TextUtils.isEmpty already treats null as empty, so both null and "" become failure
		// 10010.
		if (json == null || TextUtils.isEmpty(json)) {
			onFailure(10010, "数据异常:json is null");
		} else {
			onSucceed(json, args, twHttpRequest);
		}

	}

	/**
	 * 账号校验失败：提示信息，清除保存的密码并重新拉起登录
	 * 
	 * @param msg
	 */
	public void accountValidate(String msg) {
		// Clears the stored password before any dialog opens, so the next login cannot reuse it.
		ToastUtils.toastShow(UtilCom.getInfo().getActivity(), msg);
		ImageUtils.setSharePreferences(UtilCom.getInfo().getActivity(), "eltator_password", "");
		// The login chooser reopens only when the SDK subject differs from TW_SUBJECT; otherwise
		// only the toast and the cleared password remain.
		if (!TwPlatform.TW_SUBJECT.equals(TwPlatform.getInstance().getSdkSubject())) {
			TwPlatform.getInstance().showTwChooseLoginDialog(UtilCom.getInfo().getActivity());
		}
	}

	public void onErrorReportCode(final int errorCode, String errorMsg) {
	}

	public void onFailure(int errorCode, String errorMsg) {
		// Cleared first, so every failure path starts with no time offset; only the background
		// time fetch sets it again.
		TwHttpRequestCenter.signErrorTime = 0;
		// 出现 SIGN ERROR 时，首次先取网络时间校时，再交给 onSignError 处理
		if (errorMsg.equals("SIGN ERROR")) {
			// Trace: the first "SIGN ERROR" sees count 0, fetches the time, raises the count to 1
			// and returns with no toast; a second one before any success sees 1, clears the offset
			// and falls through to the toast.
			if (signErrorCount == 0) {
				// 重连一次
				againRequest(new NetTimeListener() {
					@Override
					public void getTime(long netTime) {
						TwHttpRequestCenter.signErrorTime = netTime;
						++signErrorCount;

						// This runs on the thread started by againRequest, not the caller's
						// thread. If the fetch throws, the network error toast is shown instead and
						// the counter stays 0, so the next sign error fetches again.
						onSignError(netTime);
					}
				});
				return;
			} else {
				TwHttpRequestCenter.signErrorTime = 0;
			}
		} else {
			// Any other failure ends the streak, so a later sign error fetches the time again.
			signErrorCount = 0;

			if (errorCode == 401) {
				accountValidate(errorMsg);
				return;

			}
		}

		// Reached by repeated sign errors and by every non-401 failure.
		TwControlCenter.getInstance().toastNewWork(errorCode, errorMsg);

	}

	public void onSucceed(String response, String args, TwHttpRequest twHttpRequest) {
		// A successful response ends any sign-error streak and drops the time offset.
		signErrorCount = 0;
		TwHttpRequestCenter.signErrorTime = 0;
	}

	/**
	 * 重定时请求
	 */
	public void againRequest(final NetTimeListener listener) {
		// Each call starts a new thread, and the listener runs on that thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					URL url = new URL("https://www.servertime.example/t.php");
					URLConnection uc = url.openConnection();// 生成连接对象
					uc.connect(); // 发出连接
					// URLConnection.getDate gives milliseconds since the epoch from the Date
					// header, or 0 if the header is absent, and the value is passed on as is.
					long netTime = uc.getDate(); // 取得网站日期时间
					((HttpURLConnection) uc).disconnect();

					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(netTime);
					formatter.format(calendar.getTime());

					if (listener != null) {
						listener.getTime(netTime);
					}

				} catch (Exception ex) {
					// Any failure here, including the connect or the cast, shows the network toast
					// with code -1 and skips the listener.
					ex.printStackTrace();
					TwControlCenter.getInstance().toastNewWork(-1, "");
				}
			}
		}).start();
	}

	public NetTimeListener getNetTimeListener() {
		return netTimeListener;
	}

	public void setNetTimeListener(NetTimeListener netTimeListener) {
		this.netTimeListener = netTimeListener;
	}

}
