/*
 * Writes error, info and debug lines under the tag XYSDK; String.valueOf turns a null message into
 * "null".
 */
package com.xy.common.xysdk.util;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public class LogUtils {
    private static final String TAG = "XYSDK";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
