package com.u8.sdk;

/**
 * The typed pay result, handed to IU8SDKListener.onPayResult(PayResult).
 */
public class PayResult {
}
