package com.xy.common.xysdk.data;

/**
 * The decrypted answer of a phone or code step: status "0" done, another value the verification
 * still due (verifyId names it).
 */
public class XY2BindPhone {
    public String status;
    public String verifyId;
    public String account;
    public String password;
    public String access_token;
    public String islogin;
}
