/*
 * Gson-mapped pair of string fields read from JSON keys "t" and "o".
 */
package com.xy.common.xysdk.bean;

import com.google.gson.annotations.SerializedName;

public class XY2AESinfo {

    @SerializedName("t")
    public String t;
    @SerializedName("o")
    public String o;
}
