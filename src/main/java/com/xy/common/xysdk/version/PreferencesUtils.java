package com.xy.common.xysdk.version;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored values of the update download (the DownloadManager id of the running download).
 */
public class PreferencesUtils {
    private static final String NAME = "xy_version";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The long stored under key, -1 when there is none.
     */
    public static long getLong(Context context, String key) {
        return sp(context).getLong(key, -1);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static void removeSharedPreferenceByKey(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
