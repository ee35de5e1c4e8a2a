/*
 * Keeps the chosen payment type in a static field; it starts as GOOGLE_TYPE until setType replaces
 * it.
 */
package com.eltator.mobile.utils;

/**
 * 支付方式
 */
public class RechargeType {
    public static final int GOOGLE_TYPE = 1;

    private static int type = GOOGLE_TYPE;

    public static void setType(int rechargeType) {
        type = rechargeType;
    }
}
