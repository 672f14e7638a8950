package com.xy.common.xysdk.data;

/**
 * An account and its password, as saved for the next login or handed out by getRegAccount.
 */
public class XYAccount {
    public String account;
    public String password;

    public XYAccount(String account, String password) {
        this.account = account;
        this.password = password;
    }
}
