/*
 * Stand-in for the callback base of the "Soul" HTTP client (com.ys.soul, not served). A callback
 * turns the HTTP body into its type T (convert, on the network thread); GetRequest then calls
 * onSuccess, or onError with a null body, and after either one onFinish, all on the main thread.
 */
package com.ys.soul.callback;

import com.ys.soul.model.Response;

import okhttp3.ResponseBody;

public abstract class AbsCallback<T> {

    /** The body as T; throws, or returns null, when it cannot be read as T. */
    public abstract T convert(ResponseBody body) throws Exception;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }
}
