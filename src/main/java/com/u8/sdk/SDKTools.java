/*
 * Static helpers that read device facts: the phone model, the OS release, the Wi-Fi MAC, the IMEI
 * and the screen size in pixels. The MAC and IMEI readers catch any exception and return an empty
 * string instead, so callers always get text from them, even without the needed permission.
 */
package com.u8.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device facts for the "Device" message.
 */
public class SDKTools {
	/** The device's IP address, when the game has set it. */
	public static String line = "";

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getBuildVersion() {
		return Build.VERSION.RELEASE;
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			// A null device id is turned into an empty string, the same value the failure path
			// returns.
			return imei == null ? "" : imei;
		} catch (Exception e) {
			// Android 10 and later refuse the IMEI to apps.
			return "";
		}
	}

	public static int getDeviceHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getDeviceWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
