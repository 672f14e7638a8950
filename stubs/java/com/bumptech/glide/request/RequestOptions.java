/*
 * Stand-in for Glide's RequestOptions: RequestOptions.bitmapTransform(transformation) gives options that
 * apply that transformation.
 */
package com.bumptech.glide.request;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide's options carry many settings; this stub holds only the transformation.
 */
public class RequestOptions {
    private final BitmapTransformation transformation;

    private RequestOptions(BitmapTransformation transformation) {
        this.transformation = transformation;
    }

    public static RequestOptions bitmapTransform(BitmapTransformation transformation) {
        return new RequestOptions(transformation);
    }

    public BitmapTransformation transformation() {
        return transformation;
    }
}
