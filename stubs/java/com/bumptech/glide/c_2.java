/*
 * Stand-in for the image loader's entry point (Glide, under the obfuscated name this project's code
 * calls; not served under these names): c_2.a(context) / c_2.b(context) give a loader, .a(url) a
 * request for one image (see ImageRequest).
 */
package com.bumptech.glide;

import android.content.Context;

public class c_2 {

    public static c_2 a(Context context) {
        return new c_2();
    }

    public static c_2 b(Context context) {
        return new c_2();
    }

    public ImageRequest a(String url) {
        return new ImageRequest(url);
    }
}
