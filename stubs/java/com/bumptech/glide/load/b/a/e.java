/*
 * Stand-in for the image loader's bitmap pool (Glide, obfuscated name com.bumptech.glide.load.b.a.e;
 * not served under this name). Nothing is pooled: a(w, h, config) makes a new bitmap.
 */
package com.bumptech.glide.load.b.a;

import android.graphics.Bitmap;

public class e {

    public Bitmap a(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }
}
