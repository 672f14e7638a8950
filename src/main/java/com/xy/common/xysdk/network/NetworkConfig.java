package com.xy.common.xysdk.network;

/**
 * The backend's address. The code names its backend by fixed hosts; the system property "xy.server"
 * (for example http://127.0.0.1:8765) points every request at another server, keeping path and query.
 */
public class NetworkConfig {
    public static final String SERVER_PROPERTY = "xy.server";
    private static final String BUILD_URL = "https://www.gamesdk.example";

    public static String getBuildUrl() {
        return resolve(BUILD_URL);
    }

    /**
     * url with its scheme and host replaced by the "xy.server" setting, when that is set.
     */
    public static String resolve(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        int path = url.indexOf('/', start + 3);
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return path < 0 ? server : server + url.substring(path);
    }
}
