/*
 * Stand-in for the UC "Gism" ad-attribution SDK (com.gism.sdk; the ad service is not rebuilt): each
 * call is logged.
 */
package com.gism.sdk;

import android.util.Log;

import com.gism.sdk.event.CustomGismEvent;

public class GismSDK {
    static final String TAG = "GismSDK";

    public static void init(GismConfig config) {
        Log.i(TAG, "init " + config);
    }

    public static void onLaunchApp() {
        Log.i(TAG, "onLaunchApp");
    }

    public static void onExitApp() {
        Log.i(TAG, "onExitApp");
    }

    public static void onEvent(CustomGismEvent event) {
        Log.i(TAG, "onEvent " + event);
    }
}
