package com.xy.common.xysdk.util;

/**
 * Receives the answer of an XYHttpUtils request: the body String of a GET, or a Bean of a POST.
 */
public interface AsyncHttpCallBack<T> {
    void onSuccess(NetWorkAction action, Object result);
}
