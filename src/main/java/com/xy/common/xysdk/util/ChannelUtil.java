/*
 * Reads a channel marker from the installed APK itself. It scans the APK's zip entries for the
 * first one whose name starts with "META-INF/xyychannel" and splits that name on "_". getAppKey
 * returns the second segment and getChannel returns the third, and both use the same scan. The
 * result is an empty string when no entry matches, when the zip cannot be opened, or when the name
 * has fewer than three segments.
 */
package com.xy.common.xysdk.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * @ClassName: ChannelUtil 
 * @Description: 获取渠道标识
 */
@SuppressLint("NewApi") 
public class ChannelUtil {
	/**
	 * Prefixed with "META-INF/" before matching, so only entries under that directory count.
	 */
	private static final String CHANNEL_KEY = "xyychannel";

	/**
	 * 从APK中以 META-INF/xyychannel 开头的文件名（以"_"分隔）中读取渠道标识（第三段）
	 */
	public static String getChannel(Context context) {
		return ChannelUtil.getChannelFromApk(context, ChannelUtil.CHANNEL_KEY);
	}
	
	/**
	 * 从APK中以 META-INF/xyychannel 开头的文件名（以"_"分隔）中读取AppKey（第二段）
	 */
	public static String getAppKey(Context context) {
		return ChannelUtil.getAppKeyFromApk(context, ChannelUtil.CHANNEL_KEY);
	}

	private static String getAppKeyFromApk(Context context, String channelKey) {
		String channel = "";
		// sourceDir is the path of the installed APK, which is opened below as an ordinary zip
		// file.
		String apkFileName = context.getApplicationInfo().sourceDir;
		ZipFile zipfile = null;
		String desKey = "META-INF/" + channelKey; 
		try {
			zipfile = new ZipFile(apkFileName);
			Enumeration<?> entries = zipfile.entries();
			
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry)entries.nextElement());
				String entryName = entry.getName();
				// The first matching entry in the zip's enumeration order wins, so any later
				// marker entries are ignored.
				if (entryName.startsWith(desKey)) {
					channel = entryName;
					break;
				}
			}
		} 
		catch (IOException e) {
			e.printStackTrace();
		} 
		finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} 
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Example: "META-INF/xyychannel_abc_def" splits into ["META-INF/xyychannel", "abc",
		// "def"], so this method yields "abc". With no match, channel is "", which splits into one
		// element and falls through to "".
		String[] params = channel.split("_");
		if (params != null && params.length >= 3) {
			channel = params[1];
		}
		else {
			channel = "";
		}
		return channel;
	}

	private static String getChannelFromApk(Context context, String channelKey) {
		String channel = "";
		String apkFileName = context.getApplicationInfo().sourceDir;
		ZipFile zipFile = null;
		String desKey = "META-INF/" + channelKey; 
		try {
			zipFile = new ZipFile(apkFileName);
			Enumeration<?> entries = zipFile.entries();
			
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry)entries.nextElement());
				String entryName = entry.getName();
				if (entryName.startsWith(desKey)) {
					channel = entryName;
					break;
				}
			}
		} 
		catch (IOException e) {
			e.printStackTrace();
		} 
		finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} 
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String[] params = channel.split("_");
		if (params != null && params.length >= 3) {
			// Same split as the app key, but it takes the third segment, so
			// "META-INF/xyychannel_abc_def" yields "def". Extra segments after the third are
			// ignored.
			channel = params[2];
		}
		else {
			channel = "";
		}
		return channel;
	}
}
