/*
 * Stand-in for Glide's BitmapTransformation base class. Subclasses implement
 * transform(pool, bitmap, width, height); the loader calls transform(bitmap, width, height).
 */
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

public abstract class BitmapTransformation {

    public BitmapTransformation() {
    }

    protected abstract Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);

    /** Adds this transformation's identity to a cache key (no cache here, so the loader never calls it). */
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    /** The transformed bitmap, for the loader. */
    public final Bitmap transform(Bitmap source, int outWidth, int outHeight) {
        return transform(new BitmapPool(), source, outWidth, outHeight);
    }
}
