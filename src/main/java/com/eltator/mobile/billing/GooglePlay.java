/*
 * Wraps an in-app billing helper as a shared singleton that starts purchases, remembers which
 * product each order asked for, and reports finished purchases to the server. initGoogle must run
 * first: it builds the helper with a listener and loads the product ids from a string-array
 * resource. buyInApp then records the order and product in order_productMap and starts the
 * purchase. The listener's callbacks clear the busy flag, pass the purchase's signed data and
 * signature to OrderTask on a background thread, and drop the order from the map. mOrderID,
 * isFinish and the map are shared between buyInApp and those callbacks.
 */
package com.eltator.mobile.billing;

import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.j;
import com.android.billingclient.api.n;
import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.activity.LoginGooglePlay;
import com.eltator.mobile.haiwai.FirebaseControl;
import com.eltator.mobile.haiwai.TwCallBack;
import com.eltator.mobile.net.model.TwPayParams;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.service.PayService;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.orderSyn.Budan;
import com.eltator.mobile.orderSyn.ResultOrder;
import com.eltator.mobile.utils.UtilCom;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GooglePlay {

	/**
	 * Set only by initGoogle and null until then; buyInApp and consumeAsyncInApp check it before
	 * use.
	 */
	private GoogleBillingUtil googleBillingUtil;

	@SuppressWarnings("unused")
	private final String TAG = "GooglePlay";

	/**
	 * Activity from the latest initGoogle call, used by consumeAsyncInApp and handed to OrderTask
	 * for event tracking.
	 */
	public Activity mActivity;

	/**
	 * Order id of the latest buyInApp call; the listener reads it to pair an incoming purchase
	 * with its order.
	 */
	public String mOrderID = "";

	public String SKU_GAS = "";

	/**
	 * True when no purchase is in flight; buyInApp sets it false, and the success callback and
	 * PURCHASE-tagged failures set it back.
	 */
	public boolean isFinish = true;

	// Reports a finished purchase to the server for verification.
	static class OrderTask extends AsyncTask<String, Void, String> {

		private String order = "";
		private String signedData = "";
		private String signature = "";
		/**
		 * The constructor never changes this, so every report goes to BaseService.GOOGLE_PAY_URL.
		 */
		private String url = BaseService.GOOGLE_PAY_URL;
		private String TAG = "eltator";
		private Activity mActivity;

		public OrderTask(Activity activity, String order, String signedData,
				String signature) {
			this.order = order;
			this.signedData = signedData;
			this.signature = signature;
			this.mActivity = activity;
		}

		@Override
		protected String doInBackground(String... params) {
			Log.i(TAG, "yanzhegn pay end,change paystute to end");
			TwPlatform.PAY_STUTE = 6;
			try {
				PayService.getInstance().getGoogleResult(TwBaseInfo.gAppId,
						TwBaseInfo.gAppKey, order, signedData, signature, url,
						new HttpRequestCallBack() {
							@Override
							public void httpRequestCallBackListener(String val) {
								// A parse error or missing key lands in the catch below and
								// reports -62, the same as a non-200 code.
								try {
									JSONObject json_data = new JSONObject(val);
									// On code 200 the listener gets -63; a "purchase" event is
									// tracked only when an activity and a "data" object are both
									// present.
									if (json_data.getInt("code") == 200) {
										Log.i(TAG, "pay shangbao success");
										if (TwCallBack.getInstance()
												.getCallBackListener() != null) {
											TwCallBack
													.getInstance()
													.getCallBackListener()
													.onPayResult(-63);
										}
										if (mActivity != null && json_data.optJSONObject("data") != null) {
											TwControlCenter
													.getInstance()
                                                    .eventTrack(
                                                            mActivity,
                                                            "purchase");
											String imei = UtilCom.getOnlyDevice();

											Bundle params = new Bundle();
											params.putString("currency", json_data.getJSONObject("data").optString("currency"));
											// optDouble yields NaN when "money" is absent.
											params.putDouble("price", json_data.getJSONObject("data").optDouble("money"));
											params.putString("order_id", json_data.getJSONObject("data").optString("orderid"));
											params.putString("imei", imei);
											FirebaseControl.getInstance().setLogEvent("purchase",params);
										}
										
									} else {
										// On any other code, uid, order, signedData and signature
										// are kept as a ResultOrder in Budan's list before -62 is
										// reported.
										ResultOrder resultOrder = new ResultOrder(
												TwUserInfo.getInstance()
														.getUid(), order,
												signedData, signature);
										Budan.getInstance().addListOrder(
												resultOrder);
										if (TwCallBack.getInstance()
												.getCallBackListener() != null) {
											TwCallBack
													.getInstance()
													.getCallBackListener()
													.onPayResult(-62);
										}
										Log.i(TAG, "pay shangbao fail msg="
												+ json_data.getString("message"));
									}
								} catch (Throwable e) {
									if (TwCallBack.getInstance()
											.getCallBackListener() != null) {
										TwCallBack
												.getInstance()
												.getCallBackListener()
												.onPayResult(-62);
									}
									e.printStackTrace();
								}
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}

			return "-1";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

	}

	private static GooglePlay mInstance;

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static GooglePlay getInstance() {
		if (mInstance == null) {
			mInstance = new GooglePlay();
		}
		return mInstance;
	}

	public GooglePlay() {
		order_productMap = new HashMap<String, String>();
	}

	/**
	 * Replaces the product list and passes it to GoogleBillingUtil with an empty subscription
	 * list; null input keeps the old list and only logs.
	 */
	public void setInAppSKUS(String[] inAppSKUSTemp) {
		if (inAppSKUSTemp != null) {
			inAppSKUS = inAppSKUSTemp;
			GoogleBillingUtil.setSkus(inAppSKUS, new String[] {});
			TwControlCenter.getInstance().uploadLog(
					"setInAppSKUS inAppSKUSTemp length="
							+ inAppSKUSTemp.length);

		} else {
			TwControlCenter.getInstance().uploadLog(
					"setInAppSKUS inAppSKUSTemp null");
		}
	}

	public Map<String, String> order_productMap = new HashMap<String, String>();

	/**
	 * A repeated order id overwrites its earlier product id.
	 */
	public void addMap(String order, String productid) {
		if (order_productMap != null) {
			order_productMap.put(order, productid);
			Log.v("GooglePlay", "addMap productId" + productid + " order="
					+ order + "order_productMap.size=" + order_productMap.size());
		} else {
			order_productMap = new HashMap<String, String>();
			order_productMap.put(order, productid);
		}

	}

	/**
	 * Returns an empty string rather than null for an unknown order, which onPurchaseSuccess
	 * counts as a match.
	 */
	public String getOrder_productid(String order) {
		if (order_productMap != null) {
			if (order_productMap.containsKey(order)) {
				Log.v("GooglePlay", "getOrder_productid order=" + order);
				return order_productMap.get(order);
			} else {
				Log.v("GooglePlay",
						"getOrder_productid containsKey no have  order="
								+ order);
			}
		}
		return "";
	}

	/**
	 * Removes the entry for mOrderID only when it is non-empty; mOrderID itself keeps its value.
	 */
	public void removeOrder() {
		if (order_productMap != null && !TextUtils.isEmpty(mOrderID)) {
			if (order_productMap.containsKey(mOrderID)) {
				order_productMap.remove(mOrderID);
				Log.v("GooglePlay", "removeOrder order=" + mOrderID);
			} else {
				Log.v("GooglePlay", "removeOrder containsKey no have  order="
						+ mOrderID);
			}
		}
	}

	public void removeOrder(String order) {
		if (order_productMap != null) {
			if (order_productMap.containsKey(order)) {
				order_productMap.remove(order);
				Log.v("GooglePlay", "removeOrder order=" + order);
			} else {
				Log.v("GooglePlay", "removeOrder containsKey no have  order="
						+ order);
			}
		}

	}

	/**
	 * Only buyInApp assigns mOrderID, so once a purchase has been attempted this stays true.
	 */
	public boolean isHaveOrder() {
		if (TextUtils.isEmpty(mOrderID)) {
			return false;
		}
		return true;
	}

	/**
	 * Resolves resource s1 of type s in the app's package; any failure, including an unknown name,
	 * returns an empty array.
	 */
	public String[] getStringByName(Activity context, String s, String s1) {
		String[] res_string = new String[] {};
		try {
			Resources res = context.getResources();
			int resId = res.getIdentifier(s1, s, context.getPackageName());
			Log.v("google_play_inapp", "id=" + resId + "  name=" + s1);
			res_string = res.getStringArray(resId);
		} catch (Throwable e) {
		}
		return res_string;
	}

	private String[] inAppSKUS;

	public void initGoogle(Activity activity) {
		// Stored before the null check, so a call with null clears mActivity.
		mActivity = activity;
		if (activity == null) {
			return;
		}
		TwControlCenter.getInstance().uploadLog("initGoogle");
		googleBillingUtil = GoogleBillingUtil.getInstance()
				.addOnGoogleBillingListener(mActivity, new OnMyGoogleBillingListener()).build(mActivity);
		// The resource list replaces any products set earlier through setInAppSKUS.
		inAppSKUS = getStringByName(activity, "array", "google_play_inapp");
		String[] subsSkus = new String[] {};
		GoogleBillingUtil.setSkus(inAppSKUS, subsSkus);
	}

	public void consumeAsyncInApp() {
		// Needs a successful initGoogle call first, since it uses the activity and helper that
		// call stores.
		if (inAppSKUS != null && googleBillingUtil != null && mActivity != null) {
			googleBillingUtil.consumeAsyncInApp(mActivity, inAppSKUS);
		} else {
			Log.v("GooglePlay", "consumeAsyncInApp null");
			TwControlCenter.getInstance().uploadLog(
					"consumeAsyncInApp null");
		}

	}

	/**
	 * Starts a purchase only when no other is in progress. mOrderID is stored before the checks,
	 * so it stays set even when the call returns early. isFinish is set back to true on those early
	 * returns and when the purchase ends, successful or not.
	 */
	public void buyInApp(Activity activity, String orderId, TwPayParams twPayParams) {
		if (!isFinish) {
			TwControlCenter.getInstance().uploadLog(
					"buyInApp orderId=" + orderId + "isFinish false");
			Log.v("GooglePlay", "*buyInApp isFinish false *");
			return;
		}
		isFinish = false;
		mOrderID = orderId;
		Log.v("GooglePlay", "buyInApp productId=" + orderId);
		if (twPayParams == null) {
			Log.v("GooglePlay", "buyInApp productId= null");
			TwControlCenter.getInstance().uploadLog(
					"buyInApp productId= null");
			isFinish = true;
			return;
		}
		String productId = twPayParams.getProductId();
		SKU_GAS = productId;
		if (googleBillingUtil == null || activity == null) {
			Log.v("GooglePlay",
					"buyInApp googleBillingUtil || mActivity  null");
			TwControlCenter.getInstance().uploadLog(
					"buyInApp googleBillingUtil || mActivity  null");
			// Only re-initialises with the given activity; the purchase is not started, so the
			// caller has to call buyInApp again.
			initGoogle(activity);
			isFinish = true;
			return;
		}
		// When the flag is false, a dialog built from the tw_tip_dis and tw_google_fail_tip string
		// resources is shown instead of buying.
		boolean isNetGoogle = LoginGooglePlay.googleserviceFlag;
		if (!isNetGoogle) {
			UtilCom.showMessage(
					activity.getString(UtilCom.getIdByName(activity, "string",
							"tw_tip_dis")), activity.getString(UtilCom
							.getIdByName(activity, "string",
									"tw_google_fail_tip")));
			Log.v("GooglePlay", "buyInApp LoginGooglePlay.googleserviceFlag false");
			TwControlCenter.getInstance().uploadLog(
					"buyInApp LoginGooglePlay.googleserviceFlag false");
			isFinish = true;
			return;
		}
		// The map entry is written just before the purchase, so the listener can look up the
		// product for mOrderID.
		addMap(orderId, twPayParams.getProductId());
		googleBillingUtil.purchaseInApp(activity, twPayParams.getProductId());

	}

	/**
	 * Inner class so its callbacks read and write the outer instance's mOrderID, isFinish and map.
	 */
	private class OnMyGoogleBillingListener extends OnGoogleBillingListener {
		@Override
		public boolean onPurchaseSuccess(j purchase, boolean isReconnected) {
			super.onPurchaseSuccess(purchase, isReconnected);
			// Reset before any check, so even a null or rejected purchase lets the next buyInApp
			// proceed.
			isFinish = true;
			if (purchase == null) {
				TwControlCenter.getInstance().uploadLog(
						"onPurchaseSuccess purchase null mOrderID=" + mOrderID);
				return false;
			}
			// 1 = purchased
			if (purchase.c() != 1) {
				// Any other state returns false without reporting the purchase or removing the
				// order from the map.
				Log.d("eltator", "purchase state is = "+purchase.c());
				TwControlCenter.getInstance().uploadLog(
						"onPurchaseSuccess purchase state is ="
								+ purchase.c());
				return false;
			}
			try {
				String sku = purchase.a();
				String signedData = purchase.e();
				String signature = purchase.f();

				Log.i("GooglePlay", "temporderid =" + mOrderID);
				Log.i("GooglePlay", "signedData =" + signedData);
				Log.i("GooglePlay", "signature =" + signature);

				// The server report starts before the product comparison, so it goes out whatever
				// isSame turns out to be.
				new OrderTask(mActivity, mOrderID, signedData, signature)
						.execute();

				String order_productid = getOrder_productid(mOrderID);
				boolean isSame;
				// True when either id is empty or they match: map "" with sku "gem_10" gives true,
				// "gem_10" against "gem_50" gives false.
				if (order_productid.isEmpty() || sku.isEmpty()
						|| order_productid.isEmpty()
						|| sku.equals(order_productid)) {
					isSame = true;
				} else {
					isSame = false;
				}

				Log.v("GooglePlay", "内购成功:sku=" + sku + " isSame="
						+ isSame);

				TwControlCenter.getInstance()
						.uploadLog(
								"内购成功:temporderid=" + mOrderID
										+ " signedData=" + signedData
										+ " signature=" + signature
										+ "isSame =" + isSame);
				removeOrder(mOrderID);

				return true;
			} catch (Throwable e) {
				// The order is removed even when handling throws, and the method then returns
				// false.
				removeOrder(mOrderID);
				Log.e("GooglePlay",
						"内购成功:onPurchaseSuccess 但是处理订单失败 " + e.toString());
				TwControlCenter.getInstance().uploadLog(
						"内购成功:onPurchaseSuccess 但是处理订单失败" + "mOrderID="
								+ mOrderID + e.toString());
			}
			return false;
		}

		@Override
		public void onFail(GoogleBillingUtil.GoogleBillingListenerTag tag, int action, boolean isReconnected) {
			super.onFail(tag, action, isReconnected);
			// Only the PURCHASE tag resets isFinish; failures with other tags leave it unchanged
			// and report nothing.
			if ("PURCHASE".equals(tag.name())) {
				isFinish = true;
				if (TwCallBack.getInstance().getCallBackListener() != null) {
					TwCallBack
							.getInstance()
							.getCallBackListener()
							.onPayResult(-62);
					com.eltator.mobile.log.Log.d("eltator", " google pay onfail");
				}
			}
		}

		@Override
		public void onQuerySuccess(String itemType, List<n> goodsList, boolean isReconnected) {
			super.onQuerySuccess(itemType, goodsList, isReconnected);
			// Logs the d() value of the first item for in-app or subscription results; an empty
			// list returns early without logging.
			if (itemType == "inapp") {
				if (goodsList.size() <= 0) {
					return;
				}
				Log.v("GooglePlay",
						String.format("发起内购:%s",
								goodsList.get(0).d()));
			} else if (itemType == "subs") {
				if (goodsList.size() <= 0) {
					return;
				}
				Log.v("GooglePlay",
						String.format("发起订阅:%s",
								goodsList.get(0).d()));
			}
		}
	}

	/**
	 * Forwards to the helper only if initGoogle has built it; the field keeps its reference
	 * afterwards.
	 */
	public void onDestroy(Activity activity) {
		if (googleBillingUtil != null) {
			googleBillingUtil.onDestroy(activity);
		}
	}
}
