/*
 * Shows a login-choice dialog with Facebook, Google, platform-account and guest buttons, and hides
 * the Facebook button for the two Huawei SDK subjects. Facebook, Google and guest clicks go
 * through showTipDialog, which either calls platormAccountEnter directly or first shows a
 * BindTipsDialog, depending on TwBaseInfo.bindTips. platormAccountEnter sets
 * TwBaseInfo.createAccount to "1" and starts the chosen login. The guest path calls doFastreg and,
 * on code "200", saves the returned name and password, records the login and closes this dialog.
 */
package com.eltator.mobile.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.custom.BindTipsDialog;
import com.eltator.mobile.haiwai.FaceBookControl;
import com.eltator.mobile.haiwai.FirebaseControl;
import com.eltator.mobile.net.model.LoginInfo;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.statistics.util.Util;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.UtilCom;

import java.util.HashMap;

import org.json.JSONObject;

// 游客登录和平台登录dialog
public class TwLoginDialog extends BaseDialogFragment implements
		View.OnClickListener {

	/**
	 * Set in initView to the dialog whose view was built most recently, and never cleared here, so
	 * getInstance returns null until a view exists.
	 */
	private static TwLoginDialog instance;
	private static final String TAG = "TwLoginDialog";
	private ImageView iv_closed;
	private LinearLayout tw_ll_plat;
	private LinearLayout tw_ll_fb;
	private LinearLayout tw_ll_google;
	private LinearLayout tw_ll_add_account;

	/**
	 * 获取实例
	 */
	public static TwLoginDialog getInstance() {
		return instance;
	}

	@Override
	public String getLayoutId() {
		return "tw_login_select";
	}

	@Override
	public void initView(View view) {
		instance = this;
		iv_closed = (ImageView) view.findViewById(UtilCom.getIdByName("id",
				"iv_closed"));
		iv_closed.setOnClickListener(this);
		tw_ll_fb = (LinearLayout) view.findViewById(UtilCom.getIdByName("id",
				"tw_ll_fb"));
		tw_ll_fb.setOnClickListener(this);
		// The Facebook entry is hidden only when the subject equals QH_HUAWEI or TW_HUAWEI; equals
		// is called on the returned subject, so it must be non-null.
		if (TwPlatform.getInstance().getSdkSubject().equals(TwPlatform.QH_HUAWEI)
        || TwPlatform.getInstance().getSdkSubject().equals(TwPlatform.TW_HUAWEI)){
		    tw_ll_fb.setVisibility(View.GONE);
		}else {
            tw_ll_fb.setVisibility(View.VISIBLE);
        }
		tw_ll_google = (LinearLayout) view.findViewById(UtilCom.getIdByName(
				"id", "tw_ll_google"));
		tw_ll_google.setOnClickListener(this);
		tw_ll_add_account = (LinearLayout) view.findViewById(UtilCom.getIdByName("id",
				"tw_ll_add_account"));
		tw_ll_add_account.setOnClickListener(this);
		tw_ll_plat = (LinearLayout) view.findViewById(UtilCom.getIdByName("id",
				"tw_ll_plat"));
		tw_ll_plat.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Stays empty for the close and platform-account clicks, which never read it.
		String type = "";
		if (v == iv_closed) {
			dismiss();
		} else if (v == tw_ll_fb) {
			type = "facebook";
			showTipDialog(type);
		} else if (v == tw_ll_google) {
			type = "google";
			showTipDialog(type);
		} else if (v == tw_ll_plat) {
			// Opens the account login screen with an empty account and password and skips the tip
			// dialog.
			TwControlCenter.getInstance().showPlatformLogin(getActivity(), "", "");
		} else if (v == tw_ll_add_account) {
			// This spelling must match the case label in platormAccountEnter, or a guest click
			// does nothing.
			type = "offcial";
			showTipDialog(type);
		}
	}

	private void showTipDialog(final String type) {
		// Only the value "0" shows the tip first; any other value goes straight to the login.
		if (!TwBaseInfo.bindTips.equals("0")) {// 如果控制开关不提示，直接跳转即可
			// 跳转三方进行关联账号
			platormAccountEnter(type);
			return;
		}
		Activity activity = UtilCom.getInfo().getActivity();
		String content = activity.getString(UtilCom.getIdByName("string",
				"tw_bind_tips"));
		String name = TwUserInfo.getInstance().getUserName();
		// The unbind text replaces the bind text when the user name is "google" or "fb" followed
		// by the uid; for example, uid 123 with the name google123 matches.
		if (TwUserInfo.getInstance() != null && !TextUtils.isEmpty(name)) {
			if (("google" + TwUserInfo.getInstance().getUid()).equals(name)
					|| ("fb" + TwUserInfo.getInstance().getUid()).equals(name)) {
				content =  activity.getString(UtilCom.getIdByName("string","tw_unbind_tips"));
			}
		}
		final BindTipsDialog tipsDialog = BindTipsDialog.getInstance(getActivity());
		tipsDialog.setCotent(content);
		tipsDialog.setConfirmText(6);
		// Confirming runs the login before the tip dialog is dismissed.
		tipsDialog.setListner(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				platormAccountEnter(type);
				tipsDialog.dismiss();
			}
		});
		tipsDialog.show();
	}

	/**
	 * 跳转三方进行关联账号
	 */
	private void platormAccountEnter(String type) {
		// A type that matches no case falls through with no effect.
		switch (type) {
			case "facebook":
				TwBaseInfo.createAccount = "1";
				// Removes this dialog by its fragment tag before handing off to the external
				// Facebook login.
				TwControlCenter.getInstance().removeFragment(mContext, "twLoginDialog");
				FaceBookControl.getInstance().loginFacebook(false);
				TwControlCenter.getInstance().eventTrack(UtilCom.getInfo().getActivity(), "button_fb");
				break;
			case "google":
				TwBaseInfo.createAccount = "1";
				TwControlCenter.getInstance().removeFragment(mContext, "twLoginDialog");
				TwPlatform.getInstance().googlelogin(false);
				TwControlCenter.getInstance().eventTrack(UtilCom.getInfo().getActivity(), "button_gg");
				break;
			case "offcial":// 游客登录
                TwBaseInfo.createAccount = "1";
                // When isFastDoubleClick reports a repeat click, the guest request is skipped, but
                // createAccount has already been set to "1".
                if (!Util.isFastDoubleClick(mContext)) {
                    visitorLogin();
                }
                break;
		}
	}

	private void visitorLogin() {
        ImageUtils.getStringKeyForValue(mContext,
                "eltator_visitor_account");
        ImageUtils.getStringKeyForValue(mContext,
                "eltator_visitor_password");
		// Paired with cancelDialog at the start of the callback, so the progress dialog closes for
		// every response, including empty or failed ones.
		TwControlCenter.getInstance().showDialog();
		TwHttpRequestCenter.getInstance().doFastreg("1",
				new HttpRequestCallBack() {
					@Override
					public void httpRequestCallBackListener(String result) {
						// 取消缓冲dialog
						TwControlCenter.getInstance().cancelDialog();
						try {
							if (!TextUtils.isEmpty(result)) {
								JSONObject mainObj = new JSONObject(result);
								if (!mainObj.isNull("code")) {
									String code = mainObj.getString("code");
									// Only "200" counts as success; another code shows the server
									// message, and a missing code is ignored silently.
									if ("200".equals(code)) { // 游客注册、登录成功
										JSONObject resObj = new JSONObject(
												mainObj.getString("data"));
										String userName = resObj
												.optString("uname");
                                        String pwd = resObj
                                                .optString("pwd");
										LoginInfo loginInfo = new LoginInfo();
										loginInfo.setU(userName);
										loginInfo.setP(pwd);
										// Saved under the same keys that are read at the start of
										// visitorLogin.
										ImageUtils.setSharePreferences(
												mContext,
												"eltator_visitor_account",
												userName);
                                        ImageUtils.setSharePreferences(
                                                mContext,
                                                "eltator_visitor_password",
                                                pwd);
										// 更新登录历史
										TwControlCenter.getInstance().updataLoginInfos(loginInfo);
										// getString throws if type, uid or sessionid is missing;
										// the catch below then absorbs it after the credentials
										// were already saved.
										TwPlatform.getInstance().setLoginType(UtilCom.getInfo().getActivity(),resObj.getString("type"));
										// 调用登录页面登录成功逻辑接口
										TwLoginControl.getInstance().loginSuccess(mContext, resObj.getString("uid"), userName, pwd, resObj.getString("sessionid"), resObj.getString("type"));
										// 关闭登录dialog
										TwControlCenter.getInstance().removeFragment(mContext, "twLoginDialog");
										dismiss();
										// 判断是否注册
										if ("1".equals(resObj.optString("reg"))) {
											// 打点通知渠道注册了
											HashMap<String, String> params = new HashMap<String, String>();
											params.put("registration_method", "tourist");
											FirebaseControl.getInstance().registerEvnet(params);
										}
									} else {
										ToastUtils.toastShow(mContext,
												mainObj.getString("message"));
									}
								}
							}
						} catch (Throwable e) {
							// Any parse or runtime failure is only printed, and the dialog stays
							// open.
							e.printStackTrace();
						}
					}
				});
	}
}
