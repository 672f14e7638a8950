package com.xy.common.xysdk.data;

/**
 * Result of the pay-user check; only the errNo of its XYCommonResp is read.
 */
public class PayUser {
}
