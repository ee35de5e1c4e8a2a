package com.eltator.mobile.net.model;

/**
 * 领取礼包返回
 */
public class GetGiftBean extends BaseData {
}
