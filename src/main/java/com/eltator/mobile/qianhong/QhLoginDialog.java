/*
 * Shows the account login dialog, filled in from the last saved login, and sends each tapped
 * control down one login path. Those paths are password login over HTTP, guest login with stored
 * or freshly issued guest credentials, and handoffs to Facebook, Google, Huawei, registration or
 * password recovery. A dropdown PopupWindow backed by LoginHistoryAdapter lists saved accounts
 * from a static list that setList can replace. Picking a row fills the fields, and its image
 * removes the account and saves the shorter list. During password login mHandler is registered
 * with TwLoginControl, so error and close messages come back here and are forwarded as a result
 * code to the login-process listener.
 */
package com.eltator.mobile.qianhong;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.EltaTorCallBackListener;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.activity.LoginGooglePlay;
import com.eltator.mobile.dialog.BaseDialogFragment;
import com.eltator.mobile.haiwai.AppsFlyerControl;
import com.eltator.mobile.haiwai.FaceBookControl;
import com.eltator.mobile.haiwai.FirebaseControl;
import com.eltator.mobile.huawei.HuaweiApiControl;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.model.LoginInfo;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.statistics.util.Util;
import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.UtilCom;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 登录页
 */
public class QhLoginDialog extends BaseDialogFragment implements View.OnClickListener {
	private static final String TAG = "TwLoginDialog";

	/**
	 * Set in initView, so getInstance returns null until a dialog has built its view; mHandler
	 * uses it to close the dialog on message -96.
	 */
	private static QhLoginDialog instance;

	private EditText mAccount;

	private EditText mPassword;

	private ImageView mLoginMore;

	private ImageView mDeletePassword;

	private PopupWindow pop;

	private LoginHistoryAdapter mAdapter;

	/**
	 * Static and shared by every instance; the adapter reads it on each getCount/getView and
	 * removes entries from it in place.
	 */
	private static List<LoginInfo> mLoginInfoList;

	private ViewGroup.LayoutParams mLayoutParams;

	/**
	 * Computed on each login click by comparing the password field with mCurrPassword.
	 */
	private boolean isInput = false;// 用户是否手动输入或修改了密码

	private boolean isLogining = false;

	/**
	 * Cached so that setAccountText called before initView still reaches the field once the views
	 * exist.
	 */
	private String mAccountText;

	private String mPasswordText;

	/**
	 * True only while pop is on screen; clickLoginMore and closePopWindow use it to decide between
	 * showing and dismissing.
	 */
	private boolean isShow = false;

	private android.widget.ListView mListView;

	private LinearLayout mLayout;

	private Button mLoginButton;

	/**
	 * Baseline password: the field's text when the view was built, or the password of the history
	 * row last picked.
	 */
	private String mCurrPassword = "";

	private LinearLayout ll_facebook, ll_huawei;
	private LinearLayout scrollToInput;

	private ImageView tw_fb_btn;
	private ImageView tw_google_btn;

	private Button tw_account_register_account;

	private ImageView tw_visitor_btn;

	private ImageView tw_forgetpwd;

	private ImageView imgBg;
	private CheckBox select_remember;

	private ImageView tw_huawei_btn;

	/**
	 * Maps message codes to outcome codes: -96 closes this dialog and all login dialogs and
	 * reports 0, -99 shows a network error and reports -3, while -97, -98 and anything else report
	 * -100 (code keeps its initial value), the first two after a toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int code = -100;
			switch (msg.what) {
				case -96:
					if (instance != null) {
						instance.dismiss();
					}
					TwLoginControl.clearAllDialog();
					code = 0;
					break;
				case -97: {
					String message = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string",
							"tw_input_form_error"));
					Toast.makeText(mContext, message,
							Toast.LENGTH_SHORT
					).show();
				}
				break;
				case -98: {
					String message = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string",
							"tw_error_parameters"));
					Toast.makeText(mContext, message,
							Toast.LENGTH_SHORT
					).show();
				}
				break;
				case -99:
					code = -3;
					String message = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string",
							"tw_network_error"));
					Toast.makeText(mContext, message, //出现“网络错误”错误
							Toast.LENGTH_SHORT
					).show();
					break;
				default:
					code = -100;
					break;
			}
			// Done for every message, so the handler is unregistered after the first outcome and
			// later messages from TwLoginControl no longer reach this dialog.
			isLogining = false;
			TwLoginControl.setmHandler(null);
			// 登录过程回调接口
			if (EltaTorCallBackListener.mOnLoginProcessListener != null) {
				// The outcome travels as msg.what of an empty message, e.g. 0 after -96.
				EltaTorCallBackListener.mOnLoginProcessListener.sendEmptyMessage(code);
			}

		}
	};

	@Override
	public void dismiss() {
		// The dropdown is dismissed first so it does not stay on screen after the dialog closes.
		closePopWindow();
		super.dismiss();
	}

	@Override
	public String getLayoutId() {
		return "tw_login_member";
	}

	@Override
	public void initView(View contentView) {
		// Assigned before anything else so mHandler and getInstance refer to the dialog whose
		// views are being wired up.
		instance = this;
		mAccount = (EditText) contentView
				.findViewById(UtilCom.getIdByName("id", "tw_account_login_account"));
		mPassword = (EditText) contentView.findViewById(UtilCom.getIdByName("id", "tw_account_login_password"));
		ll_huawei = contentView.findViewById(UtilCom.getIdByName("id", "ll_huawei"));
		ll_facebook = contentView.findViewById(UtilCom.getIdByName("id", "ll_facebook"));
		// The Facebook row is hidden only for the two Huawei SDK subjects and shown for every
		// other subject.
		if (TwPlatform.getInstance().getSdkSubject().equals(TwPlatform.QH_HUAWEI) ||
				TwPlatform.getInstance().getSdkSubject().equals(TwPlatform.TW_HUAWEI)) {
			ll_facebook.setVisibility(View.GONE);

		} else {
			ll_facebook.setVisibility(View.VISIBLE);
		}
		tw_huawei_btn = (ImageView) contentView.findViewById(UtilCom.getIdByName("id", "tw_huawei_btn"));
		// Guarded because a layout may not contain the Huawei button.
		if (tw_huawei_btn != null) {
			tw_huawei_btn.setOnClickListener(this);
		}
		imgBg = contentView
				.findViewById(UtilCom.getIdByName("id", "img_bg"));
		mLoginButton = (Button) contentView
				.findViewById(UtilCom.getIdByName("id", "tw_account_login_log"));
		mLoginButton.setOnClickListener(this);
		mLoginMore = (ImageView) contentView.findViewById(UtilCom
				.getIdByName("id", "tw_account_login_more"));
		mLoginMore.setOnClickListener(this);
		mLayout = (LinearLayout) contentView.findViewById(UtilCom.getIdByName(
				"id", "tw_account_layout"));
		// Applies any text cached by the setters before the view existed; the last-login values
		// set at the end of this method overwrite it.
		mAccount.setText(mAccountText);
		mPassword.setText(mPasswordText);

		mDeletePassword = (ImageView) contentView.findViewById(UtilCom.getIdByName("id", "tw_login_del_password"));
		mDeletePassword.setOnClickListener(this);
		// Snapshot taken from the cached text at this point, before the last-login password below
		// is placed in the field.
		mCurrPassword = mPassword.getText().toString();
		// Focus entering or leaving either field closes the dropdown.
		mAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				closePopWindow();
			}
		});
		mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				closePopWindow();
			}
		});
		tw_forgetpwd = (ImageView) contentView.findViewById(UtilCom.getIdByName("id", "tw_forgetpwd"));
		select_remember = (CheckBox) contentView.findViewById(UtilCom.getIdByName("id", "select_remember"));
		isremember = ImageUtils.getStringKeyForBoolValue(mContext,
				"eltator_is_remember_password");
		// The checkbox state is restored before its listener is attached below, so restoring does
		// not write the preference again.
		if (isremember) {
			select_remember.setChecked(true);
		} else {
			select_remember.setChecked(false);
		}
		tw_account_register_account = (Button) contentView.findViewById(UtilCom.getIdByName("id", "tw_account_register_account"));
		tw_fb_btn = (ImageView) contentView.findViewById(UtilCom.getIdByName("id", "tw_fb_btn"));
		tw_google_btn = (ImageView) contentView.findViewById(UtilCom.getIdByName("id", "tw_google_btn"));
		tw_visitor_btn = (ImageView) contentView.findViewById(UtilCom.getIdByName("id", "tw_visitor_btn"));
		tw_huawei_btn = (ImageView) contentView.findViewById(UtilCom.getIdByName("id", "tw_huawei_btn"));
		tw_forgetpwd.setOnClickListener(this);
		// Each toggle persists the choice and updates isremember, which decides whether a
		// successful password login keeps the password in history.
		select_remember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ImageUtils.setSharePreferences(mContext,
							"eltator_is_remember_password", true);
					isremember = true;
				} else {
					ImageUtils.setSharePreferences(mContext,
							"eltator_is_remember_password", false);
					isremember = false;
				}
			}
		});
		tw_account_register_account.setOnClickListener(this);
		tw_fb_btn.setOnClickListener(this);
		tw_google_btn.setOnClickListener(this);
		tw_visitor_btn.setOnClickListener(this);
		scrollToInput = (LinearLayout) contentView
				.findViewById(UtilCom.getIdByName("id", "tw_pwd_layout"));

		// Back and outside taps cannot close the dialog; it leaves only through a login path or
		// dismiss.
		setCancelable(false);
		mLoginInfoList = TwControlCenter.getInstance().getLoginInfos();
		// The result is dereferenced directly, so getLastLoginInfo must return an object; a null
		// account or password is ignored by the setters.
		LoginInfo loginInfo = TwLoginControl.getLastLoginInfo(mContext,
				mLoginInfoList);
		setAccountText(loginInfo.getU());
		setPasswordText(loginInfo.getP());

	}

	boolean isremember = false;

	/**
	 * Toggles the account dropdown: a null or empty history does nothing, the first open builds
	 * the adapter, list and popup and then falls through to show it, and a later click hides a
	 * showing popup while keeping it for reuse.
	 */
	private void clickLoginMore() {
		if (mLoginInfoList == null || mLoginInfoList.size() < 1) {
			return;
		} else if (pop == null) {
			if (mAdapter != null) {
				return;
			}
			mAdapter = new LoginHistoryAdapter();
			mListView = new ListView(mContext);
			mListView.setDividerHeight(1);
			Drawable drawable = mContext.getApplicationContext().getResources().
					getDrawable(AppInfoUtils.getStaticId(mContext, "tw_divider", "drawable"));
			mListView.setDivider(drawable);
			// Width follows mLayout's current width, so the layout must already be measured;
			// height wraps the rows.
			pop = new PopupWindow(mListView, mLayout.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mListView.setAdapter(mAdapter);
		} else if (isShow) {
			pop.dismiss();
			isShow = false;
			return;
		} else if (isShow) {
			return;
		}

		pop.showAsDropDown(mLayout);
		isShow = true;
	}

	/**
	 * Acts only while the popup is showing; pop and mAdapter are dropped so the next open rebuilds
	 * them from the current list.
	 */
	private void closePopWindow() {
		if (isShow && pop != null) {
			pop.dismiss();
			pop = null;
			mAdapter = null;
			isShow = false;
		}
	}

	public static QhLoginDialog getInstance() {
		return instance;
	}

	/**
	 * Replaces the shared list; an existing adapter picks it up on its next refresh because it
	 * reads the field each time.
	 */
	public static void setList(List<LoginInfo> list) {
		mLoginInfoList = list;
	}

	@Override
	public void onClick(View v) {
		// Order matters: input is validated before the handler is registered and the progress
		// dialog and request start, so bad input leaves no handler attached.
		if (v == mLoginButton) {
			isLogining = true;
			String account = mAccount.getText().toString();
			String password = mPassword.getText().toString();
			closePopWindow();
			// A password that differs from mCurrPassword, e.g. typed after picking a history row,
			// marks the login as manually entered.
			if (mCurrPassword.equals(password)) {
				isInput = false;
			} else {
				isInput = true;
			}
			if (!checkLoginInputText(account, password)) {
				isLogining = false;
				return;
			}
			TwLoginControl.setmHandler(mHandler);
			TwControlCenter.getInstance().showDialog();
			TwHttpRequestCenter.getInstance().doLogin(account, password, new HttpRequestCallBack() {

				@Override
				public void httpRequestCallBackListener(String result) {
					isLogining = false;
					try {
						if (!TextUtils.isEmpty(result)) {
							JSONObject jsonObject = new JSONObject(result);
							String code = "";
							if (!jsonObject.isNull("code")) {
								code = jsonObject.getString("code");
								if ("200".equals(code)) {
									JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
										LoginInfo info = new LoginInfo();
										info.setU(jsonData.getString("uname"));
										// With remember off the account is still saved to history,
										// but with an empty password.
										info.setP(isremember ? password : "");
										TwControlCenter.getInstance().updataLoginInfos(info);
									TwPlatform.getInstance().setLoginType(UtilCom.getInfo().getActivity(),"1");
									// The server's "pwd" is handed on only when remember is on;
									// otherwise an empty string is passed.
									TwLoginControl.getInstance().loginSuccess(mContext,
											jsonData.getString("uid"),
											jsonData.getString("uname"),
											isremember ? jsonData.getString("pwd") : "",
											jsonData.getString("sessionid"),
											jsonData.getString("type"));
									TwControlCenter.getInstance().removeFragment(QhLoginDialog.this.mContext, "twLoginDialog");
								} else {
									if (!jsonObject.isNull("message")) {
										Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
									}
								}
								return;
							}
						}
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			});
			// Tracked as soon as the request is issued, before and regardless of its response.
			TwControlCenter.getInstance().eventTrack(UtilCom.getInfo().getActivity(),
					"button_login");
		} else if (v == mLoginMore) {
			clickLoginMore();

		} else if (v == mDeletePassword) { //清除按钮
			// Clears the field and hides the clear button.
			mPassword.setText("");
			mDeletePassword.setVisibility(View.GONE);
		} else if (v == tw_forgetpwd) { //忘记密码
			Log.i(TAG, "onClick tw_forgetpwd");
			TwPlatform.getInstance().twEnterForgetPwdCenter(mContext);
		} else if (v == tw_account_register_account) { //注册账号
			Log.i(TAG, "onClick tw_account_register_account");
			TwControlCenter.getInstance().register(mContext);
			TwControlCenter.getInstance().eventTrack(UtilCom.getInfo().getActivity(),
					"button_reg");
		} else if (v == tw_fb_btn) { //facebook登录
			// The dialog is removed before the Facebook flow starts.
			TwControlCenter.getInstance().removeFragment(QhLoginDialog.this.mContext, "twLoginDialog");
			FaceBookControl.getInstance().loginFacebook(false);

			TwControlCenter.getInstance().eventTrack(UtilCom.getInfo().getActivity(),
					"button_fb");
		} else if (v == tw_google_btn) { //google登录
			// Google login proceeds only when the service flag is set; otherwise the user is only
			// told to install the service.
			if (LoginGooglePlay.googleserviceFlag) {
				Log.i(TAG, "onClick tw_google_btn");

				TwControlCenter.getInstance().removeFragment(QhLoginDialog.this.mContext, "twLoginDialog");
				TwPlatform.getInstance().googlelogin(false);

				TwControlCenter.getInstance().eventTrack(UtilCom.getInfo().getActivity(),
						"button_gg");
			} else {
				ToastUtils.toastShow(mContext, "please install google service");
			}
		} else if (v == tw_visitor_btn) {    //游客登录
			Log.i(TAG, "onClick tw_visitor_btn");
			// Rapid repeat taps are ignored so only one guest request is started.
			if (!Util.isFastDoubleClick(mContext)) {
				visitorLogin();
			}
		} else if (v == tw_huawei_btn) {
			HuaweiApiControl.getInstance().invokeSignIn(mContext);
		} else {
			Log.i(TAG, "onClick default");
		}


	}

	/**
	 * 游客登录
	 */
	private void visitorLogin() {
		// Uses the stored guest credentials when both are present; if either is empty it requests
		// new ones through sendHttpVisitor. The progress dialog is shown in both cases, but the
		// button event is tracked only for the stored-credentials path.
		closePopWindow();
		final String visitorAccount = ImageUtils.getStringKeyForValue(mContext,
				"eltator_visitor_account");
		final String visitorPassword = ImageUtils.getStringKeyForValue(mContext,
				"eltator_visitor_password");
		TwControlCenter.getInstance().showDialog();
		if (TextUtils.isEmpty(visitorAccount) || TextUtils.isEmpty(visitorPassword)) {
			sendHttpVisitor();
		} else {
			TwHttpRequestCenter.getInstance().doLogin(visitorAccount, visitorPassword, new HttpRequestCallBack() {

				@Override
				public void httpRequestCallBackListener(String result) {
					isLogining = false;
					try {
						if (!TextUtils.isEmpty(result)) {
							JSONObject jsonObject = new JSONObject(result);
							String code = "";
							if (!jsonObject.isNull("code")) {
								code = jsonObject.getString("code");
								if ("200".equals(code)) {
									JSONObject jsonData = new JSONObject(jsonObject.getString("data"));

									// Unlike password login, the login type comes from the
									// server's "type" field.
									TwPlatform.getInstance().setLoginType(UtilCom.getInfo().getActivity(),jsonData.getString("type"));
									TwLoginControl.getInstance().loginSuccess(mContext,
											jsonData.getString("uid"),
											visitorAccount,
											visitorPassword,
											jsonData.getString("sessionid"),
											jsonData.getString("type"));

									AppsFlyerControl.getInstance().onTrackRegEvent(mContext);
									dismiss();
								} else {
									// The message is read with getString, so a reply without
									// "message" throws, is caught, and shows no toast.
									Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
								}
								return;
							}
						}
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			});

			TwControlCenter.getInstance().eventTrack(UtilCom.getInfo().getActivity(),
					"button_visitor");
		}
	}


	/**
	 * Requests freshly generated guest credentials. On "200" it saves them to preferences so the
	 * next guest login reuses them, adds them to history, reports login success and closes the
	 * dialog. A Firebase registration event is sent only when "reg" is "1"; optString yields an
	 * empty string when the field is absent.
	 */
	private void sendHttpVisitor() {
		TwHttpRequestCenter.getInstance().doFastreg("0", new HttpRequestCallBack() {

			@Override
			public void httpRequestCallBackListener(String result) {
				try {
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						String code = "";
						if (!jsonObject.isNull("code")) {
							code = jsonObject.getString("code");
							if ("200".equals(code)) {
								JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
								String userName = jsonData.getString("uname");
								String passWord = jsonData.getString("pwd");
								LoginInfo loginInfo = new LoginInfo();
								loginInfo.setU(userName);
								loginInfo.setP(passWord);
								ImageUtils.setSharePreferences(mContext,
										"eltator_visitor_account", userName);
								ImageUtils.setSharePreferences(mContext,
										"eltator_visitor_password", passWord);

								TwControlCenter.getInstance().updataLoginInfos(loginInfo);

								TwPlatform.getInstance().setLoginType(UtilCom.getInfo().getActivity(),jsonData.getString("type"));
								TwLoginControl.getInstance().loginSuccess(mContext,
										jsonData.getString("uid"),
										userName,
										passWord,
										jsonData.getString("sessionid"),
										jsonData.getString("type"));
								TwControlCenter.getInstance().removeFragment(mContext,
										"twLoginDialog");
								if ("1".equals(jsonData.optString("reg"))) {
									HashMap params = new HashMap();
									params.put("registration_method", "tourist");
									FirebaseControl.getInstance().registerEvnet(params);
								}
								dismiss();
							} else {
								Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
							}
							return;
						}
					}
				} catch (Throwable t) {
					t.printStackTrace();
				}

			}
		});


	}


	public void setIsInput(boolean isInput) {
		this.isInput = isInput;
	}

	/**
	 * A null account is ignored and leaves the previous text; otherwise the value is cached for
	 * initView and written to the field at once if it exists.
	 */
	public void setAccountText(String account) {
		if (account == null) {
			return;
		}
		this.mAccountText = account;
		if (mAccount != null) {
			mAccount.setText(mAccountText);
		}
	}

	/**
	 * Same rules as setAccountText, for the password field.
	 */
	public void setPasswordText(String password) {
		if (password == null) {
			return;
		}
		this.mPasswordText = password;
		if (mPassword != null) {
			mPassword.setText(mPasswordText);
		}
	}

	public void setViewSize(ViewGroup.LayoutParams l) {
		mLayoutParams = l;
	}

	/**
	 * Requires an account of at least 3 characters and a password of at least 6; e.g. "ab" fails
	 * on the account and "abc"/"12345" on the password. Only the first failure is toasted.
	 */
	public boolean checkLoginInputText(String account, String password) {
		//Check account.
		if (account == null || account.length() < 3) {
			String message = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string",
					"tw_acount_check"));
			Toast.makeText(mContext, message,
					Toast.LENGTH_SHORT
			).show();
			return false;
		}//Check password.
		else if (password == null || password.length() < 6) {
			String message = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string",
					"tw_password_null"));
			Toast.makeText(mContext, message,
					Toast.LENGTH_SHORT
			).show();
			return false;
		}
		return true;

	}

	/**
	 * Binds rows straight from the outer static list; getItem returns null and each row's id is
	 * its position.
	 */
	class LoginHistoryAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public LoginHistoryAdapter() {
			super();
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Dereferences the list, so it must be non-null when built; clickLoginMore checks this
			// first.
			Log.i(TAG, "mLoginInfoList size:" + mLoginInfoList.size());
		}

		class Holder {
			TextView view;
			ImageView image;

			/**
			 * Gives the row's text and image the row position as their view id.
			 */
			void setId(int id) {
				view.setId(id);
				image.setId(id);
			}
		}

		@Override
		public int getCount() {
			return mLoginInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			Holder holder = null;
			Log.i(TAG, "getView position:" + position);
			// Name and password are captured when the row is bound, while the remove handler reads
			// the list again by position when clicked.
			final String name = mLoginInfoList.get(position).getU();
			final String password = mLoginInfoList.get(position).getP();
			if (convertView == null) {
				convertView = mInflater.inflate(UtilCom.getIdByName(mContext, "layout", "tw_login_history_popup"), null);
				holder = new Holder();
				holder.view = (TextView) convertView.findViewById(UtilCom.getIdByName(mContext, "id", "tw_history_account"));
				holder.image = (ImageView) convertView.findViewById(UtilCom.getIdByName(mContext, "id", "tw_account_is_select"));
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Always true here: both branches above leave holder set.
			if (holder != null) {
				convertView.setId(position);
				holder.setId(position);
				holder.view.setText(name);
				holder.view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Picking a row fills both fields and makes its password the new baseline,
						// so logging in without editing is not counted as manual input. The popup
						// is dismissed but kept, so the next click reuses it.
						pop.dismiss();
						mAccount.setText(name);
						mPassword.setText(password);
						mCurrPassword = password;
						isShow = false;
						mAdapter.notifyDataSetChanged();
					}
				});
				holder.image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						pop.dismiss();
						// Removing an account first tells TwControlCenter, clears the saved
						// auto-login entry (with type "-1") if it is this account, and empties the
						// fields if they show it.
						TwControlCenter.getInstance().updateAcctountByUuid(name);
						if (mLoginInfoList != null && mLoginInfoList.size() > 0) {//先判断之前自动登录的账号是否被删除
							String userName = ImageUtils.getStringKeyForValue(
									mContext, "eltator_account");
							if (!TextUtils.isEmpty(userName)) {
								if (mLoginInfoList.get(position).getU().equals(userName)) {
									ImageUtils.setSharePreferences(mContext, "eltator_account", "");
									ImageUtils.setSharePreferences(mContext, "eltator_password", "");
									ImageUtils.setSharePreferences(mContext, "eltator_type", "-1");
								}

							}
							if (mLoginInfoList.get(position).getU().equals(mAccount.getText().toString())) {
								mAccount.setText("");
								mPassword.setText("");
							}
							// Removal by index shifts later entries down; the refresh below
							// rebinds the remaining rows to their new positions before the list is
							// saved.
							mLoginInfoList.remove(position);

							// 移除一个就保存
							TwControlCenter.getInstance().setLoginInfos(mLoginInfoList);
						}
						isShow = false;
						mAdapter.notifyDataSetChanged();
					}
				});
			}
			return convertView;
		}
	}

}
