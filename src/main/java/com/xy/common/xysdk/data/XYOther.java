package com.xy.common.xysdk.data;

/**
 * A small decrypted answer: an order's status ("1" paid) and isUpgrade, or an account's mobile.
 */
public class XYOther {
    public String status;
    public String isUpgrade;
    public String mobile;
}
