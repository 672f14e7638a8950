package com.xy.common.xysdk.util;

import android.app.Application;
import android.util.Log;

/**
 * Log of the XYHttpUtils requests; its default tag is the app's package name once init ran.
 */
public class Logger {
    private static String tag = "xy";

    public static void init(Application application) {
        tag = application.getPackageName();
    }

    public static void d(String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
