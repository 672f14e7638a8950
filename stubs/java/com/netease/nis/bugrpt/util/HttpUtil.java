/*
 * Stand-in for the NetEase crash-report SDK's HTTP helper (com.netease.nis.bugrpt, not served).
 * send POSTs the body with OkHttp, on the calling thread, to NetworkConfig.resolve(url) (the
 * xy.server setting) and returns the answer's text. buildHeader gives the report head, the JSON
 * {"appkey": appKey, "encrypt": true|false}; encodeParams form-encodes a map.
 */
package com.netease.nis.bugrpt.util;

import com.xy.common.xysdk.network.NetworkConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** form: the body is application/x-www-form-urlencoded (else text/plain). Throws when the send fails. */
    public static String send(String body, String url, boolean form) throws IOException {
        MediaType type = MediaType.parse(form ? "application/x-www-form-urlencoded; charset=utf-8" : "text/plain; charset=utf-8");
        Request request = new Request.Builder().url(NetworkConfig.resolve(url))
                .post(RequestBody.create(type, body)).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }

    public static String buildHeader(String appKey, boolean encrypt) throws JSONException {
        return new JSONObject().put("appkey", appKey).put("encrypt", encrypt).toString();
    }

    public static String encodeParams(Map params, String charset) throws UnsupportedEncodingException {
        StringBuilder out = new StringBuilder();
        for (Object entry : params.entrySet()) {
            Map.Entry pair = (Map.Entry) entry;
            if (out.length() > 0) {
                out.append('&');
            }
            out.append(URLEncoder.encode(String.valueOf(pair.getKey()), charset)).append('=')
                    .append(URLEncoder.encode(String.valueOf(pair.getValue()), charset));
        }
        return out.toString();
    }
}
