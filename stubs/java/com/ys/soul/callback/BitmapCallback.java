/*
 * Stand-in for the image callback of the "Soul" HTTP client (com.ys.soul, not served): the body
 * decoded with BitmapFactory; a body that is no image is an error.
 */
package com.ys.soul.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.ResponseBody;

public abstract class BitmapCallback extends AbsCallback<Bitmap> {
    @Override
    public Bitmap convert(ResponseBody body) throws Exception {
        byte[] bytes = body.bytes();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
