/*
 * Stand-in for the response type of the "Soul" HTTP client (com.ys.soul, not served): the parsed
 * body handed to a callback; null when the request or the parsing failed.
 */
package com.ys.soul.model;

public class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
