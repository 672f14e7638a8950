package com.xy.common.xysdk.data;

/**
 * The account's security state (decrypted getUserStatus answer). The is* flags are "1" for yes.
 */
public class XY2AccountManagement {
    public String uid;
    public String headimgurl;
    public String isbang;
    public String bindPhone;
    public String pwdPhone;
    public String ismodify;
    public String isetpass;
    public String islogin;
    public String ischild;
    public String realcard;
    public String realname;
    public String agestatus;
}
