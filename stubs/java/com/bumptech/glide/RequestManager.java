/*
 * Stand-in for Glide's RequestManager: load(url) gives a request for one image (see RequestBuilder).
 */
package com.bumptech.glide;

public class RequestManager {

    RequestManager() {
    }

    public RequestBuilder load(String url) {
        return new RequestBuilder(url);
    }
}
