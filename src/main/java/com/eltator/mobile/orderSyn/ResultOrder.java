/*
 * Immutable holder for one pending order. The constructor sets the user id, order, signed data and
 * signature, and the getters expose all of them except the user id.
 */
package com.eltator.mobile.orderSyn;

/**
 * 待补单的订单，以 JSON 存在本地
 */
public class ResultOrder {

    private String uid;
    private String order;
    private String signedData;
    private String signature;

    public ResultOrder(String uid, String order, String signedData, String signature) {
        this.uid = uid;
        this.order = order;
        this.signedData = signedData;
        this.signature = signature;
    }

    public String getOrder() {
        return order;
    }

    public String getSignedData() {
        return signedData;
    }

    public String getSignature() {
        return signature;
    }
}
