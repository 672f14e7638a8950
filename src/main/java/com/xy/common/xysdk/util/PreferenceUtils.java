package com.xy.common.xysdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved state, in the SharedPreferences file "xy_sdk".
 */
public class PreferenceUtils {
    private static final String FILE = "xy_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getIMEI(Context context) {
        return getString(context, "imei");
    }

    public static void setIMEI(Context context, String imei) {
        putString(context, "imei", imei);
    }

    /** The uid of the last logged-in user. */
    public static String getUid(Context context) {
        return getString(context, "uid");
    }

    public static void setUid(Context context, String uid) {
        putString(context, "uid", uid);
    }

    /** The device's MAC address, read once and kept. */
    public static String getMacAddr(Context context) {
        String mac = getString(context, "macAddr");
        if (mac.isEmpty()) {
            mac = EquipmentUtils.getLocalMacAddress(context);
            putString(context, "macAddr", mac);
        }
        return mac;
    }

    /** The exit dialog's ads, a JSON list of {img_url, link}. */
    public static String getAd(Context context) {
        return getString(context, "ad");
    }

    public static String getMobileAutoToken(Context context) {
        return getString(context, "mobileAutoToken");
    }

    public static void setMobileAutoToken(Context context, String token) {
        putString(context, "mobileAutoToken", token);
    }

    /** The login dialog's last screen (XYLoginDialogActivity.CONFIG_*), 0 at first. */
    public static int getLoginConfig(Context context) {
        return prefs(context).getInt("loginConfig", 0);
    }

    public static void setLoginConfig(Context context, int config) {
        prefs(context).edit().putInt("loginConfig", config).apply();
    }

    public static boolean isRecodePassword(Context context) {
        return prefs(context).getBoolean("recodePassword", false);
    }

    public static void setRecodePassword(Context context, boolean recode) {
        prefs(context).edit().putBoolean("recodePassword", recode).apply();
    }

    public static boolean isAutoLogin(Context context) {
        return prefs(context).getBoolean("autoLogin", false);
    }

    public static void setAutoLogin(Context context, boolean autoLogin) {
        prefs(context).edit().putBoolean("autoLogin", autoLogin).apply();
    }

    /** True after the player logged out, until the next login. */
    public static boolean isUserLogout(Context context) {
        return prefs(context).getBoolean("userLogout", false);
    }

    public static void setUserLogout(Context context, boolean logout) {
        prefs(context).edit().putBoolean("userLogout", logout).apply();
    }

    public static long getLastTimeOfSDKConfig(Context context) {
        return prefs(context).getLong("lastTimeOfSDKConfig", 0);
    }

    public static void setLastTimeOfSDKConfig(Context context, long time) {
        prefs(context).edit().putLong("lastTimeOfSDKConfig", time).apply();
    }
}
