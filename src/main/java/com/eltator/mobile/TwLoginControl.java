/*
 * Holds login state for the SDK: a lazily made singleton, a static login dialog and a static
 * handler, plus the steps taken after a successful login. loginSuccess stores uid, user name,
 * token and type in TwUserInfo, which HttpParamsCommon later reads for uid and phpsessid. It then
 * saves the credentials to shared preferences and may start the floating view. Finally it fires
 * the login callback and the AppsFlyer login event.
 */
package com.eltator.mobile;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.eltator.mobile.dialog.TwLoginDialog;
import com.eltator.mobile.floatView.TwFloatView;
import com.eltator.mobile.haiwai.AppsFlyerControl;
import com.eltator.mobile.haiwai.TwCallBack;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.context.ApplicationContext;
import com.eltator.mobile.net.model.LoginInfo;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.ImageUtils;

import java.util.List;

public class TwLoginControl {
	private static  final String TAG = "TwLoginControl";
	private static TwLoginControl mLoginControl;
	/**
	 * 管理登录对话框对象
	 */
	private static TwLoginDialog mLoginDialog;

	public static void clearAllDialog() {
		if (mLoginDialog != null) {
			mLoginDialog.dismiss();
			mLoginDialog = null;
		}
	}

	private TwLoginControl() {
	}
 
	public static TwLoginControl getInstance() {
		if (mLoginControl == null) {
			mLoginControl = new TwLoginControl();
		}
		return mLoginControl;
	}

	/**
	 * Saved preferences win: a non-empty stored account is returned with its stored password.
	 * Otherwise the last entry of loginList is used, and with no list or an empty one a blank
	 * LoginInfo comes back. A stored password without an account is ignored.
	 */
	public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> loginList) {
		LoginInfo loginInfo = new LoginInfo();
		String account = ImageUtils.getStringKeyForValue(context, "eltator_account");
		String pass = ImageUtils.getStringKeyForValue(context, "eltator_password");
		if (TextUtils.isEmpty(account)) {
			if (loginList != null && loginList.size() > 0) {
				// 是否初次登录过？如果登陆过，拿到最后登录的帐号和密码
				loginInfo = loginList.get(loginList.size() - 1);
				Log.i(TAG, "u:" + loginInfo.getU() + ", ");
			}
		} else {
			loginInfo.setU(account);
			loginInfo.setP(pass);
		}
		return loginInfo;
	}


 

	private static Handler mHandler;

	public static Handler getmHandler() {
		return mHandler;
	}

	public static void setmHandler(Handler mHandler) {
		TwLoginControl.mHandler = mHandler;
	}

	/**
	 * 用户登录成功之后的处理方法
	 */
	public void loginSuccess(Context context ,String uid, String userName, String password, String token, String type) {
		//保存用户信息
		TwUserInfo.getInstance().setUid(uid);
		TwUserInfo.getInstance().setUserName(userName);
		TwUserInfo.getInstance().setToken(token);
		TwUserInfo.getInstance().setType(type);
		
		TwUserInfo.getInstance().setCreateAccount("1");
		TwBaseInfo.createAccount ="1";
		
		ImageUtils.setSharePreferences(context, "eltator_account", userName);
		ImageUtils.setSharePreferences(context, "eltator_password", password);
		// The auto-login flag is copied from the temporary checkbox state at the moment of
		// success.
		ImageUtils.setSharePreferences(context, "eltator_is_auto_login",
				ImageUtils.getStringKeyForBoolValue(context, "eltator_checkbox_stute_temp"));


		// Runs only for subjects other than TW_SUBJECT. In that case context must be an Activity,
		// or the cast throws.
		if (!(TwPlatform.TW_SUBJECT.equals(TwPlatform.getInstance().getSdkSubject()))) {
			startFloatViewService((Activity) context);
		}
		TwCallBack.getInstance().onLoginResult();

		AppsFlyerControl.getInstance().onTrackLoginEvent(context);
	}


	private void startFloatViewService(final Activity context) {
		// Posted to the UI thread, so the float view is created there even when loginSuccess is
		// called from another thread.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TwFloatView.getInstance().startFloatView(context);

			}
		});

	}

	/**
	 * 初始化设备标识
	 */
	public void init(Context context) {

		// Any throwable from setting the device id is swallowed, so init never fails for its
		// caller.
		try {
			ApplicationContext.shareContext().setUdid(context);

		} catch (Throwable t) {

		}
	}

}
