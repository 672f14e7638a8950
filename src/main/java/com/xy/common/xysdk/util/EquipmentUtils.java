/*
 * Gathers device identifiers and one manifest value: the telephony device ID, a MAC address with
 * fallbacks, and the integer meta-data "myMsg" as a string. The MAC lookup first asks WifiManager,
 * then runs "busybox ifconfig" through callCmd and parses the HWaddr field. If both are empty, it
 * returns a fixed all-zero placeholder.
 */
package com.xy.common.xysdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 设备信息工具类
 */
public class EquipmentUtils {

	public static String getPhoneID(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// When the telephony service is unavailable, the result is "" rather than a device ID.
		return (tm != null) ? tm.getDeviceId() : "";
	}
	
	// obtain local physical address
	public static String getLocalMacAddress(Context context) {
		WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifimanager.getConnectionInfo();
		String macAddress = wifiInfo.getMacAddress();
		if(StringUtils.isEmpty(macAddress)){
			macAddress = getMacAddress();
			if(StringUtils.isEmpty(macAddress)){
				macAddress = "00-00-00-00-00-00";
			}
		}
		
		return macAddress;
	}
	
	private static String getMacAddress() {
		String address = callCmd("busybox ifconfig", "HWaddr");
		if (address == null) {
			return "";
		}

		if (address.length() > 0 && address.contains("HWaddr")) {
			// Example: "eth0 Link encap:Ethernet HWaddr AA:BB:CC:DD:EE:FF " becomes "
			// AA:BB:CC:DD:EE:FF" after the marker, with the last character dropped, then
			// lowercase. The trim below gives "aa:bb:cc:dd:ee:ff".
			String hwAddress = address.substring(address.indexOf("HWaddr") + "HWaddr".length(), address.length() - 1);
			if (hwAddress.length() > 1) {
				address = hwAddress.toLowerCase();
			}
		}

		address = address.trim();

		return address;
	}

	/**
	 * 执行命令，返回第一行包含 filter 的输出；没有则返回 null
	 */
	public static String callCmd(String cmd, String filter) {
		String result = "";
		String line = "";
		Process proc = null;
		try {
			proc = Runtime.getRuntime().exec(cmd);
			InputStreamReader is = new InputStreamReader(proc.getInputStream());
			BufferedReader br = new BufferedReader(is);

			// When no line matches, the loop stops at end of stream with line null, so null is
			// returned. If exec or reading throws, the initial "" is returned instead.
			while ((line = br.readLine()) != null && line.contains(filter) == false) {
				// 跳过不包含 filter 的行
			}

			result = line;
		}

		catch (Exception e) {
			e.printStackTrace();
		} finally {
			// destroy also closes the process's streams, the reader's among them.
			if (proc != null) {
				proc.destroy();
			}
		}
		return result;
	}
	
	public static String getAd(Context context){
		int ad = -1;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Yields "-1" when the manifest has no meta-data or no integer "myMsg".
			if (appInfo.metaData != null) {
				ad = appInfo.metaData.getInt("myMsg", -1);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Concatenating with "" turns the int into its decimal string, for example 7 into "7".
		return ad+"";
	}
}
