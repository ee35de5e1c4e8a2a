/*
 * Sends analytics events and user attributes to Firebase Analytics through one lazily created
 * shared instance. initFireBase must run first, because until it stores the FirebaseAnalytics
 * handle no event or user data is sent. The purchase and registration helpers build their
 * parameters and pass them to the two setLogEvent overloads. The map-based overload turns a
 * generic map into a Bundle and adds the device identifier from UtilCom.getOnlyDevice before
 * logging.
 */
package com.eltator.mobile.haiwai;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.model.TwFireBaseData;
import com.eltator.mobile.utils.UtilCom;

import java.util.HashMap;

import org.json.JSONObject;

public class FirebaseControl {
    private static FirebaseControl instance;
    private FirebaseAnalytics mFirebaseAnalytics;

    public static FirebaseControl getInstance() {
        if (instance == null) {
            instance = new FirebaseControl();
        }
        return instance;
    }


    public void initFireBase(Context context) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * The purchase track call runs first, so it still fires when the JSON has no data object. In
     * that case getJSONObject throws and the Firebase event is dropped without a log. Currency is
     * always USD, and a missing money value gives optDouble's NaN instead of an error.
     */
    public void purchaseEvent(Activity activity, JSONObject jsonObject) {
        try {
            TwControlCenter.getInstance().eventTrack(activity, "purchase");
            String devideInfo=UtilCom.getOnlyDevice();
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");//货币类型(ISO4217)
            bundle.putDouble(FirebaseAnalytics.Param.PRICE, jsonObject.getJSONObject("data").optDouble("money"));//cost
            bundle.putString("order_id", jsonObject.getJSONObject("data").optString("orderid") + "");//paymentID
            bundle.putString("imei", devideInfo);
            getInstance().setLogEvent("purchase", bundle);
        } catch (Exception e) {
        }
    }

    public void registerEvnet(HashMap hashMap) {
        TwFireBaseData fireBaseData = new TwFireBaseData();
        fireBaseData.setType("complete_registration");
        fireBaseData.setMap(hashMap);
        getInstance().setLogEvent(fireBaseData);
    }

    /**
     * Events with an empty type are skipped. Non-String keys and null values are dropped. The key
     * "value" becomes a double, taken from a Double or parsed from a String (for example "4.99"
     * becomes 4.99). Every other key is stored as its toString(). An unparsable "value" lands in
     * the catch, which logs the error and sends nothing.
     */
    public void setLogEvent(TwFireBaseData data) {
        try {
            if (TextUtils.isEmpty(data.getType())) {
                return;
            }
            HashMap map = data.getMap();
            Bundle bundle = new Bundle();
            if (map != null) {
                for (Object key : map.keySet()) {
                    if (key == null || !(key instanceof String) || map.get(key) == null) {
                        continue;
                    }
                    if (key.equals("value")) {
                        if (map.get(key) != null && !TextUtils.isEmpty(map.get(key).toString())) {
                            if (map.get(key) instanceof Double) {
                                bundle.putDouble(key.toString(), (Double) map.get(key));
                            } else if (map.get(key) instanceof String) {
                                bundle.putDouble(key.toString(), Double.valueOf(map.get(key).toString()));
                            }
                        }
                    } else {
                        bundle.putString(key.toString(), map.get(key).toString());
                    }
                }
            }
            // This is written after the loop, so it replaces any "imei" entry that came from the
            // map.
            bundle.putString("imei", UtilCom.getOnlyDevice());
            if (mFirebaseAnalytics != null) {
                Log.d("eltator", "firebase type is " + data.getType());
                mFirebaseAnalytics.logEvent(data.getType(), bundle);
            }
        } catch (Exception e1) {
            Log.d("eltator", "格式错误： " + e1.getMessage());
        }
    }

    /**
     * Unlike the map overload, this neither checks the type nor adds the device id, and a null
     * bundle sends nothing.
     */
    public void setLogEvent(String type, Bundle bundle) {
        if (mFirebaseAnalytics != null && bundle != null) {
            mFirebaseAnalytics.logEvent(type, bundle);
        }
    }

    public void setUserId(String userId) {
        try {
            if (mFirebaseAnalytics != null && !TextUtils.isEmpty(userId)) {
                mFirebaseAnalytics.setUserId(userId);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Neither key nor value is checked here, unlike in setUserId.
     */
    public void setUserProperty(String key, String value) {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setUserProperty(key, value);
        }
    }
}
