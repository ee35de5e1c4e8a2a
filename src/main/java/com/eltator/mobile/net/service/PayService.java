/*
 * Sends the data of a completed Google Play purchase to the server for a second check, signed with
 * a key that is itself never sent. A single lazily created instance builds the signed parameter
 * set and hands it to TwHttpRequestCenter, which delivers the reply to the caller's callback.
 */
package com.eltator.mobile.net.service;

import com.eltator.mobile.HttpParamsCommon;
import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.utilss.MD5;
import com.eltator.mobile.utils.UtilCom;

/**
 *************************************************************************
 *
 * <p>
 *     谷歌支付后获取服务器发货的请求(二次验证)
 *
 *************************************************************************
 **/
public class PayService extends BaseService {

    private static PayService mInstance = null;

    private PayService() {
    }

    /**
     * Created on the first call; the instance keeps no per-request state.
     */
    public static PayService getInstance() {
        if (mInstance == null) {
            mInstance = new PayService();
        }
        return mInstance;
    }

    /**
     * @param appId         应用id
     * @param appKey        参与签名的密钥
     * @param orderId       订单号
     * @param purchaseData  购买数据
     * @param dataSignature 购买数据签名
     * @param route         请求路由
     * @param callback      回调
     */
    public void getGoogleResult(String appId, String appKey, String orderId, String purchaseData, String dataSignature, String route, HttpRequestCallBack callback) {
        long time = System.currentTimeMillis() / 1000;
        // Concatenated with no separators in the order time, orderId, appKey, purchaseData,
        // dataSignature; the server must rebuild the same order. With time 100, "A1", "k", "p",
        // "s", the text hashed is "100A1kps".
        String md5 = time + orderId + appKey + purchaseData + dataSignature;

        String sign = MD5.getMD5String(md5);
        Log.i("eltator", "md5Value : " + sign);

        // Only logged; the request body comes from paramsCommon below.
        String combine = "sign=" + sign + "&appid=" + appId + "&time=" + time + "&orderid=" + orderId + "&inapp_purchase_data=" + purchaseData + "&inapp_data_signature=" + dataSignature;
        Log.i("eltator", "getGoogleResult parameter : " + combine);

        HttpParamsCommon paramsCommon = new HttpParamsCommon();
        paramsCommon.addParam("appid", appId);
        paramsCommon.addParam("orderid", orderId + "");
        paramsCommon.addParam("inapp_purchase_data", purchaseData);
        paramsCommon.addParam("inapp_data_signature", dataSignature);
        paramsCommon.addParam("time", time + "");
        paramsCommon.addParam("sign", sign);
        // lang is sent but is not part of the signature.
        paramsCommon.addParam("lang", UtilCom.getSystemLang());
        paramsCommon.addRoute(route);
        TwHttpRequestCenter.getInstance().doRequestCommon(paramsCommon, route, callback);
    }
}
