/*
 * Relays results between the SDK and the game. setEltatorCallback stores the game's listener, and
 * every notifying method checks it for null and skips the call when it is absent. Login success,
 * logout and account switch each update shared state, such as TwUserInfo, TwBaseInfo, the float
 * view and the login tip. Payment is a chain: doPay stores mPayParams and checks the platform
 * flag, then either opens the payment-choice center or calls showGoogleRecharge, which fetches an
 * order id and starts the GooglePlay purchase. jumpPayActivity reads the same mPayParams, so the
 * chain assumes doPay ran first. Each failure in doPay and showGoogleRecharge goes through
 * payFail.
 */
package com.eltator.mobile.haiwai;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.activity.PayActivity;
import com.eltator.mobile.billing.GooglePlay;
import com.eltator.mobile.floatView.TwFloatView;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.model.TwPayParams;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.orderSyn.Budan;
import com.eltator.mobile.statistics.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK与游戏之间的回调：保存初始化时注册的监听，登录、支付、登出的结果都经这里交给游戏
 */
public class TwCallBack {
    private static final String TAG = "TwCallBack";
    private static TwCallBack mInstance;
    /**
     * This is null until setEltatorCallback runs; until then every notification reaches no one.
     */
    private TwCallBackListener mCallBackListener;
    /** 当前支付的参数，选择支付方式后下单要用 */
    private TwPayParams mPayParams;

    public interface TwCallBackListener {
        void onLoginResult(TwUserInfo userInfo);

        void onAccountUpgrade(TwUserInfo userInfo);

        void onLogoutResult();

        void onPayResult(int type);

        void onInitResult(boolean isSuccess);

        void onSwitchAccount();

        void onBindResult(String jsonData);
    }

    public static TwCallBack getInstance() {
        if (mInstance == null) {
            mInstance = new TwCallBack();
        }
        return mInstance;
    }

    public void setEltatorCallback(Activity activity, TwCallBackListener listener) {
        mCallBackListener = listener;
        // Besides the listener, this records the activity as the game context and initializes
        // Firebase.
        TwControlCenter.getInstance().setGameContext(activity);
        FirebaseControl.getInstance().initFireBase(activity);
    }

    public TwCallBackListener getCallBackListener() {
        return mCallBackListener;
    }

    public void onInitResult(boolean isSuccess) {
        if (mCallBackListener != null) {
            mCallBackListener.onInitResult(isSuccess);
        }
    }

    /** 打开登录界面 */
    public void eltatorLogin(Activity activity) {
        TwControlCenter.getInstance().login(activity);
    }

    /** 登录成功：通知游戏，显示欢迎提示，上报归因id，补发未到账的订单 */
    public void onLoginResult() {
        if (mCallBackListener != null) {
            // The game receives the TwUserInfo singleton itself, the same object that
            // clearLoginStatus later empties.
            mCallBackListener.onLoginResult(TwUserInfo.getInstance());
        }
        TwControlCenter.getInstance().showLoginSuccessTip();
        TwControlCenter.getInstance().upAdjustInfo(2);
        Budan.getInstance().startSynOrder(1);
    }

    public void onBindResult(String jsonData) {
        if (mCallBackListener != null) {
            mCallBackListener.onBindResult(jsonData);
        }
    }

    /** 清除登录状态 */
    public void clearLoginStatus(Activity activity) {
        // The fields are set to empty strings rather than null.
        TwUserInfo.getInstance().setUid("");
        TwUserInfo.getInstance().setUserName("");
        TwUserInfo.getInstance().setToken("");
        TwUserInfo.getInstance().setType("");
        //没有当前账号可绑定，第三方登录回到新建/登录模式
        TwBaseInfo.createAccount = "1";
        // The float ball and login tip are removed so no UI from the old account stays on screen.
        TwFloatView.getInstance().onDestroyFloatView();
        TwControlCenter.getInstance().removeLoginSuccessTip();
    }

    public void logout(Activity activity) {
        // State is cleared before the game is notified, so the game already sees a logged-out user
        // inside onLogoutResult.
        clearLoginStatus(activity);
        if (mCallBackListener != null) {
            mCallBackListener.onLogoutResult();
        }
    }

    public void onSwitchAccountResult(Activity activity) {
        // Same order as logout: the state is cleared first, then the game receives
        // onSwitchAccount.
        clearLoginStatus(activity);
        if (mCallBackListener != null) {
            mCallBackListener.onSwitchAccount();
        }
    }

    /** 支付：先查支付状态，开放了其它支付方式时让玩家选择，否则直接Google支付 */
    public void doPay(final Activity activity, TwPayParams payParams) {
        mPayParams = payParams;
        TwHttpRequestCenter.getInstance().doChargePlatformFlag(new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing "code" makes getInt throw, which lands in the catch and fails with
                    // no toast.
                    if (jsonObject.getInt("code") != 200) {
                        payFail(activity, jsonObject.optString("message"));
                    } else if (TwBaseInfo.p_other == 1) {
                        TwControlCenter.getInstance().enterChooseRechargeCenter(activity);
                    } else {
                        showGoogleRecharge(activity);
                    }
                } catch (JSONException e) {
                    // An unparseable reply fails with an empty message, so no toast is shown but
                    // the game is still told.
                    payFail(activity, "");
                }
            }
        });
    }

    /** Google支付：下单后发起内购 */
    public void showGoogleRecharge(final Activity activity) {
        // The order is requested with the params stored by the last doPay call.
        TwHttpRequestCenter.getInstance().doGetOrderId(mPayParams, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        // The order id is read from data.orderid and handed to GooglePlay together
                        // with the same params.
                        String orderId = jsonObject.getJSONObject("data").getString("orderid");
                        GooglePlay.getInstance().buyInApp(activity, orderId, mPayParams);
                    } else {
                        payFail(activity, jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    payFail(activity, "");
                }
            }
        });
    }

    /** 第三方（网页）支付，带上当前订单的商品和游戏订单号 */
    public void jumpPayActivity(Activity activity, String type) {
        // The order status is set to GETORDER_END before the web payment opens, as payFail also
        // does.
        TwPlatform.GETORDER_STATU = TwPlatform.GETORDER_END;
        Intent intent = new Intent(activity, PayActivity.class);
        // Only the product id and the game's order id from mPayParams are passed on to
        // PayActivity.
        intent.putExtra("product_id", mPayParams.getProductId());
        intent.putExtra("cp_orderid", mPayParams.getCpOrderId());
        activity.startActivity(intent);
    }

    private void payFail(Activity activity, String message) {
        Log.d(TAG, "pay fail " + message);
        TwPlatform.GETORDER_STATU = TwPlatform.GETORDER_END;
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.toastShow(activity, message);
        }
        if (mCallBackListener != null) {
            // The game receives -62 for every failure routed here, whatever the cause.
            mCallBackListener.onPayResult(-62);
        }
    }
}
