package com.xy.common.xysdk.data;

/**
 * Answer of checkorder2: how many times the user has paid.
 */
public class PayStatus {
    public int times;
}
