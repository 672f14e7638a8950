package com.xy.common.xysdk.data;

/**
 * The decrypted answer of a gift claim: status 0 when claimed.
 */
public class ReceiveGiftBean {
    public int status;
}
