package com.xy.common.xysdk.Interface;

/**
 * Result of a login step (verification, real name): success with its value, or fail.
 */
public interface XY2LoginCallBack {
    void success(String token);

    void fail();
}
