/*
 * Stand-in for the image loader's bitmap transformation base class (Glide, obfuscated name
 * com.bumptech.glide.load.d.a.e; not served under this name). Subclasses implement transform;
 * the loader calls a(bitmap, width, height).
 */
package com.bumptech.glide.load.d.a;

import android.graphics.Bitmap;

import java.security.MessageDigest;

public abstract class e {

    public e() {
    }

    protected abstract Bitmap transform(com.bumptech.glide.load.b.a.e pool, Bitmap toTransform,
                                        int outWidth, int outHeight);

    /** Adds this transformation's identity to a cache key (no cache here, so the loader never calls it). */
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    /** The transformed bitmap, for the loader. */
    public final Bitmap a(Bitmap source, int outWidth, int outHeight) {
        return transform(new com.bumptech.glide.load.b.a.e(), source, outWidth, outHeight);
    }
}
