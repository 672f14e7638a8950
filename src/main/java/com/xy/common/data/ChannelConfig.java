/*
 * Static holder of the channel's identity, app credentials, exchange rate, product unit, callback
 * URL and GDT tracker keys. Because the fields are static, each value is shared across the whole
 * process and stays null, 0 or false until something sets it.
 */
package com.xy.common.data;

/**
 * The channel settings the host passes to initApplication, read by XYUtils.initChannelConfig.
 */
public class ChannelConfig {
    public static int channelId;
    public static String channelFlag;
    public static int exchangeRate;
    public static String platformFlag;
    public static String resourceId;
    public static String bKEY;
    public static boolean isXYPlat;
    public static String gameFlag;
    public static String uidFlag;
    public static String merchantName;
    public static String cAppId;
    public static String cAppKey;
    public static String cAppSecret;
    public static String cCpId;
    public static String cPublicKey;
    public static String cPayPublicKey;
    public static String cpCallbackUrl;
    public static String product_unit;
    public static String gdtId;
    public static String gdtSec;
}
