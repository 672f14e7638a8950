/*
 * Gson-mapped real-name result: status and message strings plus a user type and two limits. Int
 * fields stay 0 when their keys are absent. Being Serializable lets it go into a Bundle.
 */
package com.xy.common.xysdk.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class XY2RealNameBean implements Serializable {
    @SerializedName("status")
    public String status;
    @SerializedName("msg")
    public String msg;
    @SerializedName("usertype")
    public int usertype;
    @SerializedName("spec_limit")
    public int spec_limit;
    @SerializedName("accum_limit")
    public int accum_limit;
}
