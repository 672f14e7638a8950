package com.u8.sdk.verify;

/**
 * The login token checked by the U8 server, handed to IU8SDKListener.onAuthResult.
 */
public class UToken {
}
