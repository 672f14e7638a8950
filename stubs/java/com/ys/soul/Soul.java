/*
 * Stand-in for the "Soul" HTTP client (an OkGo-like library under com.ys.soul, not served by any
 * registry): only the members this project calls. Soul.loopGet(url) starts a chained GET request;
 * the HTTP work is handed to OkHttp (see GetRequest).
 */
package com.ys.soul;

import com.ys.soul.request.GetRequest;

public class Soul {
    /** A GET request for url; add query parameters with params(k, v), send it with execute(callback). */
    public static <T> GetRequest<T> loopGet(String url) {
        return new GetRequest<T>(url);
    }
}
