/*
 * Holds one saved login row as plain mutable fields with getters and setters.
 * XYLoginCenter.saveSession builds it with the six-argument constructor, then adds the auto-login
 * token through setAutoToken. The no-argument constructor leaves every field null or zero, so
 * ispasw stays unset until setIspasw is called, while the six-argument constructor always sets it
 * to "1".
 */
package com.xy.common.xysdk.bean;

/**
 * A saved login (XY_AccountDao): the account or phone, its password, when it was saved and the
 * session. ispasw "1" means the password is kept with it.
 */
public class XY_HistoryInfo {
    private String phone;
    private String password;
    /**
     * Wall-clock milliseconds at which the row was saved; XYLoginCenter.lastSavedAccount treats
     * the row with the largest value as the last login.
     */
    private long time;
    private String uid;
    private String token;
    /**
     * "0" is a password login: openLogin then needs a non-empty password for the automatic login,
     * and for any other type it needs a non-empty autoToken.
     */
    private String type;
    private String ispasw;
    private String autoToken;

    public XY_HistoryInfo() {
    }

    public XY_HistoryInfo(String phone, String password, long time, String uid, String token, String type) {
        this.phone = phone;
        this.password = password;
        this.time = time;
        this.uid = uid;
        this.token = token;
        this.type = type;
        this.ispasw = "1";
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getIspasw() {
        return ispasw;
    }

    public void setIspasw(String ispasw) {
        this.ispasw = ispasw;
    }

    public String getAutoToken() {
        return autoToken;
    }

    public void setAutoToken(String autoToken) {
        this.autoToken = autoToken;
    }
}
