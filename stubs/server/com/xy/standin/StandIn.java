/*
 * Stand-in for the XY game backend and the U8 order service, which can't be had here: a small in-memory
 * HTTP server on the JDK's com.sun.net.httpserver. It answers each endpoint the SDK calls, in the shape
 * the SDK reads, computed from the request. Requests carry t (time) and o (the query, AES-encrypted with
 * the key YOUR_AES_KEY and t); answers are {"errNo","msg","result":{"t","o"}} with result.o encrypted
 * the same way. It also serves files (update APKs, pictures) as they are. Run alone: StandIn.main [port]
 * (default 8765), then point the SDK at it with -Dxy.server=http://127.0.0.1:8765.
 */
package com.xy.standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xy.common.xysdk.util.AESUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandIn {
    public static final String KEY = "YOUR_AES_KEY";
    static final Gson GSON = new Gson();

    /** One endpoint: the answer's body for a call. */
    public interface Endpoint {
        String answer(Call call) throws Exception;
    }

    /** A request as the stand-in saw it: its path and its parameters, the decrypted "o" among them. */
    public static final class Call {
        public final String path;
        public final Map<String, String> params;

        Call(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        public String get(String key) {
            return params.get(key);
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();
    /** Files served as they are (an APK, a picture), by path. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    /** Every call received, oldest first. */
    public final List<Call> calls = new CopyOnWriteArrayList<Call>();

    public StandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        Accounts.reset();
        InitEndpoints.install(this);
        PayEndpoints.install(this);
        AccountCentreEndpoints.install(this);
        LoginEndpoints.install(this);
        ClassicLoginEndpoints.install(this);
        GiftEndpoints.install(this);
        server.start();
    }

    /** Starts on a free port and points the SDK at it (the system property xy.server). */
    public static StandIn start() throws IOException {
        StandIn standIn = new StandIn(0);
        System.setProperty("xy.server", standIn.url());
        return standIn;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Serves bytes at path; the URL to fetch them is returned. */
    public String file(String path, byte[] bytes) {
        files.put(path, bytes);
        return url() + path;
    }

    /** The MD5 (hex) of the file that url names, "" when the stand-in serves none there. */
    public String md5(String url) throws Exception {
        byte[] bytes = url == null ? null : files.get(java.net.URI.create(url).getPath());
        return bytes == null ? "" : String.format("%032x", new java.math.BigInteger(1,
                java.security.MessageDigest.getInstance("MD5").digest(bytes)));
    }

    /** The newest call to path, or null. */
    public Call last(String path) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).path.equals(path)) {
                return calls.get(i);
            }
        }
        return null;
    }

    /** A success whose result is encrypted: {"errNo":"0","msg":msg,"result":{"t","o"}}. */
    public static String ok(String msg, Object result) throws Exception {
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("t", t);
        data.put("o", AESUtil.Encrypt(result instanceof String ? (String) result : GSON.toJson(result), KEY, t));
        return reply("0", msg, data);
    }

    /** An answer whose result is plain JSON (or absent). */
    public static String reply(String errNo, String msg, Object result) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("errNo", errNo);
        body.put("msg", msg);
        if (result != null) {
            body.put("result", result);
        }
        return GSON.toJson(body);
    }

    public static String fail(String errNo, String msg) {
        return reply(errNo, msg, null);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] file = files.get(exchange.getRequestURI().getPath());
        if (file != null) {
            exchange.sendResponseHeaders(200, file.length);
            exchange.getResponseBody().write(file);
            exchange.close();
            return;
        }
        int status = 200;
        String body;
        try {
            Map<String, String> params = new LinkedHashMap<String, String>();
            parse(exchange.getRequestURI().getRawQuery(), params, true);
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params, true);
            if (params.containsKey("o") && params.containsKey("t")) {
                parse(AESUtil.Decrypt(params.get("o"), KEY, params.get("t")), params, false);
            }
            Call call = new Call(exchange.getRequestURI().getPath(), params);
            calls.add(call);
            Endpoint endpoint = endpoints.get(call.path);
            if (endpoint == null) {
                status = 404;
                body = fail("404", "no such endpoint: " + call.path);
            } else {
                body = endpoint.answer(call);
            }
        } catch (Exception e) {
            status = 500;
            body = fail("500", String.valueOf(e));
        }
        // A body of PNG bytes comes as ISO-8859-1 text, a page as HTML.
        boolean png = body.startsWith("\u0089PNG");
        byte[] bytes = body.getBytes(png ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", png ? "image/png" : body.startsWith("<")
                ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** k=v pairs joined by &; decoded when they come URL-encoded, kept as written in the decrypted query. */
    private static void parse(String query, Map<String, String> into, boolean urlEncoded) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (urlEncoded) {
                key = URLDecoder.decode(key, "UTF-8");
                value = URLDecoder.decode(value, "UTF-8");
            }
            if (!key.isEmpty()) {
                into.put(key, value);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        StandIn standIn = new StandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("XY backend stand-in on " + standIn.url());
    }
}
