/*
 * Stand-in for the ByteDance AppLog SDK's game events (com.bytedance.applog; the ad service is not
 * rebuilt): each call is logged.
 */
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {

    /**
     * Only logs in this stub; the AppLog SDK records each such event through AppLog.
     */
    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean success, int amount) {
        Log.i(AppLog.TAG, "purchase " + contentType + " " + contentName + " " + contentId + " x" + contentNumber
                + " " + paymentChannel + " " + currency + " success=" + success + " amount=" + amount);
    }

    public static void onEventRegister(String method, boolean success) {
        Log.i(AppLog.TAG, "register " + method + " success=" + success);
    }

    public static void onEventCreateGameRole(String roleId) {
        Log.i(AppLog.TAG, "createGameRole " + roleId);
    }

    public static void onEventLogin(String method, boolean success) {
        Log.i(AppLog.TAG, "login " + method + " success=" + success);
    }

    public static void onEventUpdateLevel(int level) {
        Log.i(AppLog.TAG, "updateLevel " + level);
    }
}
