package com.xy.common.data;

import java.io.Serializable;

/**
 * The logged-in user as handed to the host: the Bundle key "user" of the login success.
 */
public class XYUserInfo implements Serializable {
    public final String id;
    public final String nickName;
    public final String sex;
    public final String headImgUrl;
    public final String loginTime;
    public final String token;

    public XYUserInfo(String id, String nickName, String sex, String headImgUrl, String loginTime, String token) {
        this.id = id;
        this.nickName = nickName;
        this.sex = sex;
        this.headImgUrl = headImgUrl;
        this.loginTime = loginTime;
        this.token = token;
    }
}
