/*
 * Gson-mapped user type and two limit values; any key missing from the JSON leaves its field at 0.
 */
package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

public class XY2AntiAddiction {

    @SerializedName("usertype")
    public int usertype;
    @SerializedName("spec_limit")
    public int spec_limit;
    @SerializedName("accum_limit")
    public int accum_limit;
}
