/*
 * Stand-in for Glide's BitmapPool. Nothing is pooled: get(w, h, config) makes a new bitmap.
 */
package com.bumptech.glide.load.engine.bitmap_recycle;

import android.graphics.Bitmap;

public class BitmapPool {

    public Bitmap get(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }
}
