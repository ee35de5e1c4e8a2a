package com.eltator.mobile.liuhai.core;

/**
 * 刘海屏信息，窗口显示后交给OnNotchCallBack
 */
public class NotchProperty {
}
