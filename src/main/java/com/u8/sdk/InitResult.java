package com.u8.sdk;

/**
 * The result of the U8 SDK init, handed to IU8SDKListener.onInitResult.
 */
public class InitResult {
}
