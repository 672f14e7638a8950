/*
 * Stand-in for the JSON callback of the "Soul" HTTP client (com.ys.soul, not served): the body is
 * parsed with Gson into the type of the given TypeToken.
 */
package com.ys.soul.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import okhttp3.ResponseBody;

public abstract class JsonCallback<T> extends AbsCallback<T> {
    private static final Gson GSON = new Gson();
    private final TypeToken<T> typeToken;

    public JsonCallback(TypeToken<T> typeToken) {
        this.typeToken = typeToken;
    }

    @Override
    public T convert(ResponseBody body) throws Exception {
        return GSON.fromJson(body.string(), typeToken.getType());
    }
}
