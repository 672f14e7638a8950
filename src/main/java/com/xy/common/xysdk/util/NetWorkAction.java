package com.xy.common.xysdk.util;

/**
 * The request an XYHttpUtils call makes: functionName is appended to the request path.
 */
public class NetWorkAction {
    public String functionName;
}
