package com.xy.common.xysdk.util;

/**
 * The debug switch of XYUtils' log: d writes through LogUtils only while isLogDebug is on.
 */
public class LogUtil {
    public static boolean isLogDebug;

    public static void d(String msg) {
        if (isLogDebug) {
            LogUtils.d(msg);
        }
    }
}
