/*
 * Gson-mapped configuration holding notice text and per-service ids, names, keys and a play URL,
 * all kept as raw strings. The is* helpers report whether certain id or name fields hold a usable
 * value, meaning non-null and non-empty.
 */
package com.xy.common.xysdk.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class XY2Config {

    @SerializedName("notice")
    public String notice;
    @SerializedName("kappid")
    public String kappid;
    @SerializedName("kappname")
    public String kappname;
    @SerializedName("tappid")
    public String tappid;
    @SerializedName("tappname")
    public String tappname;
    @SerializedName("ucappid")
    public String ucappid;
    @SerializedName("ucappname")
    public String ucappname;
    @SerializedName("gdtappid")
    public String gdtappid;
    @SerializedName("gdtappname")
    public String gdtappname;
    @SerializedName("meizuappid")
    public String meizuappid;
    @SerializedName("meizuappkey")
    public String meizuappkey;
    @SerializedName("wxappid")
    public String wxappid;
    @SerializedName("wxsecret")
    public String wxsecret;
    @SerializedName("miappid")
    public String miappid;
    @SerializedName("miappkey")
    public String miappkey;
    @SerializedName("noticetitle")
    public String noticetitle;
    @SerializedName("playurl")
    public String playurl;
    @SerializedName("pushpid")
    public String pushpid;
    @SerializedName("dingxiangappid")
    public String dingxiangappid;
    @SerializedName("qqappid")
    public String qqappid;

    /**
     * TextUtils.equals is null-safe and treats two nulls as equal. Checking against both "" and
     * null therefore gives true only for a non-empty string: null gives false, "" gives false, and
     * "123" gives true.
     */
    public boolean isdingxiangappid() {
        return  !TextUtils.equals(dingxiangappid,"") && !TextUtils.equals(dingxiangappid,null);
    }

    /**
     * Same non-null, non-empty rule as isdingxiangappid.
     */
    public boolean isKappid() {
        return  !TextUtils.equals(kappid,"") && !TextUtils.equals(kappid,null) ;
    }
    public boolean isKappname() {
        return  !TextUtils.equals(kappname,"") && !TextUtils.equals(kappname,null);
    }
    public boolean isTappname() {
        return  !TextUtils.equals(tappname,"") && !TextUtils.equals(tappname,null);
    }
    public boolean isTappid() {
        return  !TextUtils.equals(tappid,"") && !TextUtils.equals(tappid,null);
    }
    /**
     * Same rule, applied to the UC name field.
     */
    public boolean isUCAppname() {
        return  !TextUtils.equals(ucappname,"") && !TextUtils.equals(ucappname,null) ;
    }
    public boolean isUCAppid() {
        return  !TextUtils.equals(ucappid,"") && !TextUtils.equals(ucappid,null);
    }
    /**
     * Only the dingxiang, k, t, UC and GDT fields have such helpers. Callers must check any other
     * field themselves before use.
     */
    public boolean isGDTAppname() {
        return  !TextUtils.equals(gdtappname,"") && !TextUtils.equals(gdtappname,null);
    }
    public boolean isGDTAppid() {
        return  !TextUtils.equals(gdtappid,"") && !TextUtils.equals(gdtappid,null);
    }
}
