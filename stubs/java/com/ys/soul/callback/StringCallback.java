/*
 * Stand-in for the text callback of the "Soul" HTTP client (com.ys.soul, not served): the body as
 * a String.
 */
package com.ys.soul.callback;

import okhttp3.ResponseBody;

public abstract class StringCallback extends AbsCallback<String> {
    @Override
    public String convert(ResponseBody body) throws Exception {
        return body.string();
    }
}
