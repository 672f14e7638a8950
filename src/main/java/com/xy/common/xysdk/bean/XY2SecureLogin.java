/*
 * Gson-mapped login result. It keeps verifyId, from, autotoken, access_token, login_time,
 * over_time and status, each as a string exactly as it is parsed.
 */
package com.xy.common.xysdk.bean;

import com.google.gson.annotations.SerializedName;

public class XY2SecureLogin {

    @SerializedName("verifyId")
    public String verifyId;
    @SerializedName("from")
    public String from;
    @SerializedName("autotoken")
    public String autotoken;
    @SerializedName("access_token")
    public String access_token;
    @SerializedName("login_time")
    public String login_time;
    @SerializedName("over_time")
    public String over_time;
    @SerializedName("status")
    public String status;
}
