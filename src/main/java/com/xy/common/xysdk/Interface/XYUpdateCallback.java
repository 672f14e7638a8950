package com.xy.common.xysdk.Interface;

/**
 * Result of the version check: true when a newer APK is being fetched.
 */
public interface XYUpdateCallback {
    void onUpdateStatus(boolean isupdate);
}
