/*
 * Stand-in for the GET request of the "Soul" HTTP client (com.ys.soul, not served). The URL goes
 * through NetworkConfig.resolve (the xy.server setting), the params are appended to its query, and
 * OkHttp sends it. A failed request, a non-2xx answer, or a body the callback cannot read gives
 * onError with a null body; otherwise onSuccess; then onFinish; all on the main thread.
 */
package com.ys.soul.request;

import android.os.Handler;
import android.os.Looper;

import com.xy.common.xysdk.network.NetworkConfig;
import com.ys.soul.callback.AbsCallback;
import com.ys.soul.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class GetRequest<T> {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .dispatcher(new Dispatcher(Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "soul-http");
                    thread.setDaemon(true);
                    return thread;
                }
            }))).build();

    private final String url;
    private final List<String[]> params = new ArrayList<>();

    public GetRequest(String url) {
        this.url = url;
    }

    /** Adds key=value to the query (both percent-encoded, the key as given). */
    public GetRequest<T> params(String key, String value) {
        params.add(new String[]{key, value});
        return this;
    }

    /** Sends the request; the callback's type is its own, as callers pass it without a type witness. */
    public <E> void execute(final AbsCallback<E> callback) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(NetworkConfig.resolve(url));
        if (parsed == null) {
            deliver(callback, null);
            return;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        for (String[] param : params) {
            builder.addQueryParameter(param[0], param[1]);
        }
        CLIENT.newCall(new Request.Builder().url(builder.build()).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                E body = null;
                try {
                    if (response.isSuccessful()) {
                        body = callback.convert(response.body());
                    }
                } catch (Exception ignored) {
                    body = null;
                } finally {
                    response.close();
                }
                deliver(callback, body);
            }
        });
    }

    private static <E> void deliver(final AbsCallback<E> callback, final E body) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (body != null) {
                    callback.onSuccess(new Response<E>(body));
                } else {
                    callback.onError(new Response<E>(null));
                }
                callback.onFinish();
            }
        });
    }
}
