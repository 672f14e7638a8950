package com.xy.common.xysdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.UUID;

/**
 * The host app's name and version, a device id made from the build, and leaving the game.
 */
public class AppUtil {

    public static int getAppVersionCode(Context context) {
        return AppInfoUtil.getAppVersionCode(context);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
    }

    /**
     * A stable id of this device model and build, for devices that give no IMEI.
     */
    public static String getUniquePsuedoID() {
        String device = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        return new UUID(device.hashCode(), String.valueOf(Build.FINGERPRINT).hashCode()).toString();
    }

    /**
     * Leaves the game: every SDK screen finishes and the process ends (ActivityControlReceiver,
     * close_all 1).
     */
    public static void exit(Activity activity) {
        Intent intent = new Intent("activity_control");
        intent.putExtra("close_all", 1);
        activity.sendBroadcast(intent);
    }
}
