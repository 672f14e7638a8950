package com.u8.sdk.plugin;

import com.u8.sdk.ShareParams;
import com.u8.sdk.utils.MyLogger;

/**
 * 对外API封装类. The XY channel has no share plugin, so a share is only logged.
 */
public class U8Share {
	private static U8Share instance;

	public static U8Share getInstance() {
		if (instance == null) {
			instance = new U8Share();
		}
		return instance;
	}

	public void share(ShareParams params) {
		MyLogger.LHLog().w("share is not supported by this channel");
	}
}
