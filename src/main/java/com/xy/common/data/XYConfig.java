package com.xy.common.data;

/**
 * The app, device and SDK values that XYUtils.xyInit fills and every backend request sends.
 */
public class XYConfig {
    /** AES key of the backend protocol (placeholder, like the code's other keys). */
    public static final String A_KEY = "YOUR_AES_KEY";
    /** Salt of the statistics requests' MD5 sign (placeholder). */
    public static final String DANA_KEY = "YOUR_DANA_KEY";

    public static String gameId;
    public static String ginger;
    public static String release;
    public static int appVersion;
    public static String appVersionName;
    public static int sdkVersion;
    public static String sdkVersionName;
    public static String appId;
    public static String aid;
    public static String packageName;
    public static String model;
    public static String mfr;
    public static String res;
    public static String netType;
    public static String carrier;
    public static String mac;
    public static String imei;
    public static String bdVid = "";
    public static String desginId = "";
}
