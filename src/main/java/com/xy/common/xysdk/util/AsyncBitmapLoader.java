/*
 * Callers get a cached image at once, or null; on a miss a new thread downloads it, caches it
 * under its URL and posts it to the callback on the main thread, so the shared cache is touched
 * only under its own lock.
 */
package com.xy.common.xysdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads images from the network off the main thread and keeps them in memory.
 */
public class AsyncBitmapLoader {
    /**
     * Soft references let the system drop bitmaps under memory pressure; a dropped entry counts as
     * a miss and is fetched again.
     */
    private static final HashMap<String, SoftReference<Bitmap>> CACHE = new HashMap<String, SoftReference<Bitmap>>();

    public interface ImageCallBack {
        void imageLoad(ImageView imageView, Bitmap bitmap);
    }

    /**
     * The image at url when it is already in memory. Otherwise returns null, fetches it on a
     * thread and hands it to callBack on the main thread once it is there.
     */
    public Bitmap loadBitmap(final ImageView imageView, final String url, final ImageCallBack callBack) {
        if (url == null || url.length() == 0) {
            return null;
        }
        synchronized (CACHE) {
            SoftReference<Bitmap> ref = CACHE.get(url);
            // Both a missing key and a reference whose bitmap was cleared fall through to a
            // download.
            if (ref != null && ref.get() != null) {
                return ref.get();
            }
        }
        // Bound to the main looper, so the callback runs on the UI thread whichever thread called.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                // On any failure nothing is cached and the callback is never called.
                if (bitmap == null) {
                    return;
                }
                synchronized (CACHE) {
                    CACHE.put(url, new SoftReference<Bitmap>(bitmap));
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.imageLoad(imageView, bitmap);
                    }
                });
            }
        }).start();
        return null;
    }

    private static Bitmap fetch(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 20000 ms, that is 20 seconds each for connecting and for reading.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            InputStream in = conn.getInputStream();
            try {
                // Null when the bytes cannot be decoded as an image.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtils.e("image " + url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
