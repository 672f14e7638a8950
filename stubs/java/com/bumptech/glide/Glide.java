/*
 * Stand-in for Glide's entry point (the real Glide comes as an Android library with androidx
 * dependencies and would not follow the xy.server setting): Glide.with(context) gives a RequestManager,
 * whose load(url) gives a request for one image (see RequestBuilder).
 */
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
