/*
 * Creates one shared Retrofit instance lazily under the class lock and hands out service proxies
 * from it. The base URL is resolved once, when the instance is built. The OkHttp interceptor
 * resolves every outgoing URL again, so a later change of the property still reaches each request.
 */
package com.xy.common.xysdk.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the backend (NetworkConfig.getBuildUrl). Every request URL,
 * absolute ones included, passes through NetworkConfig.resolve, so the xy.server setting
 * redirects all of them.
 */
public class NetworkCenter {
    private static NetworkCenter instance;
    private final Retrofit retrofit;

    private NetworkCenter() {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String url = NetworkConfig.resolve(request.url().toString());
                return chain.proceed(request.newBuilder().url(url).build());
            }
        }).build();
        // Retrofit needs a base URL that ends in a slash to join relative endpoint paths. Gson
        // decodes the bodies, and the RxJava adapter lets services return Observables for
        // RxLoader.
        retrofit = new Retrofit.Builder()
                .baseUrl(NetworkConfig.getBuildUrl() + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static synchronized NetworkCenter instance() {
        if (instance == null) {
            instance = new NetworkCenter();
        }
        return instance;
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }
}
