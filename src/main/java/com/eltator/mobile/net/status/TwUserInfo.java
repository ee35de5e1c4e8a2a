/*
 * Holds the signed-in user in one lazily created shared instance, reachable only through
 * getInstance because the constructor is private. The fields are plain mutable values with no
 * validation and stay null until set. thirdUid and createAccount can only be written, and
 * whiteListFlag can only be read.
 */
package com.eltator.mobile.net.status;

/**
 * 当前登录用户
 */
public class TwUserInfo {

    private static TwUserInfo mUserInfo;

    /**
     * No method clears all the fields at once, so resetting the user means setting each one.
     */
    private String uid;
    private String userName;
    /**
     * 会话 id，请求时作为 phpsessid
     */
    private String token;
    /**
     * 登录类型："1" 账号，"2" 游客，"3" Facebook，"4" Google
     */
    private String type;
    private String thirdUid;
    private String createAccount;
    private String whiteListFlag;

    private TwUserInfo() {
    }

    public static TwUserInfo getInstance() {
        if (mUserInfo == null) {
            mUserInfo = new TwUserInfo();
        }
        return mUserInfo;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setThirdUid(String thirdUid) {
        this.thirdUid = thirdUid;
    }

    public void setCreateAccount(String createAccount) {
        this.createAccount = createAccount;
    }

    public String getWhiteListFlag() {
        return whiteListFlag;
    }
}
