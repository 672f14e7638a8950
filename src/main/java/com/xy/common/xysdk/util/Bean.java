package com.xy.common.xysdk.util;

/**
 * The answer of an XYHttpUtils POST: {"ret": int, "msg": String, "data": ...}.
 */
public class Bean {
    private int ret;
    private String msg;
    private Object data;

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
