/*
 * Manifest values come from the application's meta-data bundle through getMeta; the getters that
 * throw pass on NameNotFoundException, while those built on getMetaOrEmpty turn it into "".
 * Network and operator lookups read system services and answer "" rather than null.
 */
package com.xy.common.xysdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

/**
 * The host's manifest meta-data (the app id, the aid and the Baidu click id) and the device's
 * network and operator.
 */
public class MetaUtils {
    private static final String APPID = "XY_APPID";
    private static final String AID = "XY_AID";
    private static final String BDVID = "XY_BDVID";

    public static String getAppID(Context context) throws PackageManager.NameNotFoundException {
        return getMeta(context, APPID);
    }

    public static String getSource(Context context) throws PackageManager.NameNotFoundException {
        return getMeta(context, AID);
    }

    /**
     * Reads the same XY_APPID key as getAppID, without the checked exception.
     */
    public static String getAPPKEY(Context context) {
        return getMetaOrEmpty(context, APPID);
    }

    public static String getAID(Context context) {
        return getMetaOrEmpty(context, AID);
    }

    public static String getBDVID(Context context) {
        return getMetaOrEmpty(context, BDVID);
    }

    /**
     * "WIFI", the mobile network's subtype (such as "LTE"), or "" when offline.
     */
    public static String GetNetworkType(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // No active network, or one not yet connected, counts as offline.
            if (info == null || !info.isConnected()) {
                return "";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getSubtypeName();
        } catch (Exception e) {
            // Any exception from the lookup, such as a SecurityException without the network-state
            // permission, also gives "".
            return "";
        }
    }

    /**
     * The SIM's operator name, "" when there is none.
     */
    public static String getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null || tm.getSimOperatorName() == null ? "" : tm.getSimOperatorName();
    }

    private static String getMeta(Context context, String name) throws PackageManager.NameNotFoundException {
        // metaData is null when the manifest declares no meta-data at all.
        Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        // Bundle.get returns the raw value, so meta-data written as a number arrives as an Integer
        // and String.valueOf turns 1001 into "1001".
        Object value = data == null ? null : data.get(name);
        // A missing key gives "", never null.
        return value == null ? "" : String.valueOf(value);
    }

    private static String getMetaOrEmpty(Context context, String name) {
        try {
            return getMeta(context, name);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
