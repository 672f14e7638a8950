/*
 * Stand-in for Glide's RequestBuilder. into(ImageView) fetches the URL with OkHttp (through
 * NetworkConfig.resolve, the xy.server setting), decodes it, applies the transformation given with
 * apply(options) and sets the result on the view on the main thread, unless the view was given another
 * URL meanwhile. On failure the view keeps its image.
 */
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.xy.common.xysdk.network.NetworkConfig;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestBuilder {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .dispatcher(new Dispatcher(Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "image-load");
                    thread.setDaemon(true);
                    return thread;
                }
            }))).build();
    /** The URL each view was last given, so that a late answer does not replace a newer image. */
    private static final Map<ImageView, String> TARGETS = new WeakHashMap<>();

    private final String url;
    private BitmapTransformation transformation;

    RequestBuilder(String url) {
        this.url = url;
    }

    public RequestBuilder apply(RequestOptions options) {
        transformation = options == null ? null : options.transformation();
        return this;
    }

    /**
     * Glide requires the main thread here, returns a target and caches results in memory and on
     * disk; this stub checks no thread, returns nothing and fetches the URL anew on every call.
     */
    public void into(final ImageView view) {
        TARGETS.put(view, url);
        HttpUrl parsed = url == null ? null : HttpUrl.parse(NetworkConfig.resolve(url));
        if (parsed == null) {
            return;
        }
        final int width = view.getWidth();
        final int height = view.getHeight();
        final BitmapTransformation transform = transformation;
        CLIENT.newCall(new Request.Builder().url(parsed).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Bitmap bitmap;
                try {
                    byte[] bytes = response.body().bytes();
                    bitmap = response.isSuccessful() ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
                } finally {
                    response.close();
                }
                if (bitmap != null && transform != null) {
                    // Glide waits for the view's layout to learn its size; this stub instead uses
                    // the bitmap's own size when the view is not yet measured.
                    bitmap = transform.transform(bitmap, width > 0 ? width : bitmap.getWidth(),
                            height > 0 ? height : bitmap.getHeight());
                }
                if (bitmap == null) {
                    return;
                }
                final Bitmap image = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(TARGETS.get(view))) {
                            view.setImageBitmap(image);
                        }
                    }
                });
            }
        });
    }
}
