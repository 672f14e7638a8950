package com.xy.common.xysdk.Interface;

/**
 * Result of a code or verification step: success with its value (a token, verifyId or status).
 */
public interface XY2CodeCallback {
    void success(String message);

    void fail();
}
