/*
 * Checks whether any network is connected and offers string get, set, remove and clear over one
 * SharedPreferences file. All four preference helpers open the same file by name, so keys from
 * every caller share one namespace.
 */
package com.xy.common.xysdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

    @SuppressWarnings("unused")
    private static final String TAG = "Utils";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No service, a null list or no entry in CONNECTED state all give false; the first
        // connected network returns true.
        if (cm != null) {
            NetworkInfo[] tempInfo = cm.getAllNetworkInfo();

            if (tempInfo != null) {

                for (int i = 0; i < tempInfo.length; i++) {
                    if (tempInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static String getData(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(
                "com.xy.chuanqilaile", Context.MODE_MULTI_PROCESS);
        // A missing key returns "", so callers cannot tell it apart from a stored empty string.
        return sp.getString(key, "");
    }

    public static void setData(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(
                "com.xy.chuanqilaile", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor et = sp.edit();
        et.putString(key, value);
        // commit writes synchronously before returning; its boolean result is ignored here and in
        // the two methods below.
        et.commit();
    }

    public static void removeData(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(
                "com.xy.chuanqilaile", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor et = sp.edit();
        et.remove(key);
        et.commit();
    }

    public static void clearData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "com.xy.chuanqilaile", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor et = sp.edit();
        // Removes every key in the file, including those written by other callers.
        et.clear();
        et.commit();
    }
}
