package com.xy.common.xysdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small stored values of the SDK: the name of the downloaded update package, the first-open flag
 * and the state of a login made from a PC by QR code.
 */
public class PreferenceUtil {
    private static final String NAME = "xy_preference";
    private static final String KEY_APK_FILE = "apk file";
    private static final String KEY_FIRST_OPEN = "first open";
    private static final String KEY_PC_UID = "pc uid";
    private static final String KEY_PC_TOKEN = "pc token";
    private static final String KEY_PC_TYPE = "pc type";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The file name of the update package last downloaded, "" when there is none.
     */
    public static String getapkFile(Context context) {
        return sp(context).getString(KEY_APK_FILE, "");
    }

    public static void setapkFile(Context context, String fileName) {
        sp(context).edit().putString(KEY_APK_FILE, fileName).apply();
    }

    public static void setFirstOpen(Context context, boolean firstOpen) {
        sp(context).edit().putBoolean(KEY_FIRST_OPEN, firstOpen).apply();
    }

    public static void setPCUid(Context context, String uid) {
        sp(context).edit().putString(KEY_PC_UID, uid).apply();
    }

    public static void setPCToken(Context context, String token) {
        sp(context).edit().putString(KEY_PC_TOKEN, token).apply();
    }

    public static void setPCType(Context context, String type) {
        sp(context).edit().putString(KEY_PC_TYPE, type).apply();
    }
}
