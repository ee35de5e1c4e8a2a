/*
 * The fields have no setters, so they are filled reflectively; JsonUtility also fills superclass
 * fields.
 */
package com.eltator.mobile.net.model;

/**
 * 接口返回的基础数据：code 为 1 表示成功，msg 为提示信息
 */
public class BaseData {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
