package com.eltator.mobile.dialog;

/**
 * 自动登录提示框(TwSwiAccountLoadingDialog)的回调
 */
public interface TwSwiAccountCallBack {

    /** 倒计时结束，继续自动登录 */
    void timeOutLogin();

    /** 点击了切换账号 */
    void swiAccount();
}
