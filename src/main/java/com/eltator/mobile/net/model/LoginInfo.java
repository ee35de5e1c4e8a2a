/*
 * Plain mutable holder with getters, setters and no checks. Both fields start as null.
 */
package com.eltator.mobile.net.model;

/**
 * 登录历史中的一条：u 账号，p 密码
 */
public class LoginInfo {

    private String u;
    private String p;

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }
}
