package com.xy.common.xysdk.data;

/**
 * The backend's answer: {"errNo", "msg", "result"}. errNo "0" is success; other codes are the
 * backend's errors (msg tells which), and a few calls read their own codes from errNo.
 */
public class XYCommonResp<T> {
    public T result;
    public String msg;
    public String errNo;

    public boolean isSuccess() {
        return "0".equals(errNo);
    }
}
