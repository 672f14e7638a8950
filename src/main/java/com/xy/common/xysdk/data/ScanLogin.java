package com.xy.common.xysdk.data;

/**
 * Answer of the QR-code login: the mobile token of the session and the PC token.
 */
public class ScanLogin {
    public String mbtoken;
    public String token;
}
