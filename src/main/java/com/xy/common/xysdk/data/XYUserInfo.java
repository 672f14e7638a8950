package com.xy.common.xysdk.data;

/**
 * The logged-in user, parsed from the decrypted login answer. type is how the player logged in:
 * "0" account and password, "1" phone; the backend may answer "3", for which the screens hide the
 * password row and the rename. status "0" is a plain login; another value is the kind of
 * verification still due, with verifyId naming it. from is the ad channel the player came from
 * ("uc", "toutiao", "kuaishou", ...).
 */
public class XYUserInfo {
    public String id;
    public String nickName;
    public String sex;
    public String headImgUrl;
    public String loginTime;
    public String token;
    public String account;
    public String password;
    public String type;
    public String status;
    public String verifyId;
    public String uname;
    public String ischild;
    public String from;
    public String autotoken;
    /** "1" when this login has just created the account. */
    public String isregister;
    /** "1" for a VIP player. */
    public String isvip;

    public XYUserInfo() {
    }

    public XYUserInfo(String id, String nickName, String sex, String headImgUrl, String loginTime, String token) {
        this.id = id;
        this.nickName = nickName;
        this.sex = sex;
        this.headImgUrl = headImgUrl;
        this.loginTime = loginTime;
        this.token = token;
    }

    public boolean isUC() {
        return "uc".equals(from);
    }

    public boolean isTouTiao() {
        return "toutiao".equals(from);
    }

    public boolean isKuaiShou() {
        return "kuaishou".equals(from);
    }

    public boolean isRegistered() {
        return "1".equals(isregister);
    }

    public boolean isVip() {
        return "1".equals(isvip);
    }
}
