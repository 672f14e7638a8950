package com.u8.sdk;

import android.content.Context;
import android.os.Bundle;

import com.u8.sdk.utils.MyLogger;

import java.io.InputStream;
import java.util.Properties;

/**
 * The channel's parameters, read from the asset developer_config.properties (sdk_domain, log_domain,
 * u8_order_url).
 */
public class SDKParams {
	public static final String FILE_NAME = "developer_config.properties";

	private final Properties params = new Properties();

	public SDKParams(Context context) {
		try {
			InputStream in = context.getAssets().open(FILE_NAME);
			try {
				params.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			MyLogger.LHLog().e("no " + FILE_NAME + " in assets: " + e);
		}
	}

	public String getString(String key) {
		return params.getProperty(key);
	}

	/**
	 * The parameters for the XY SDK's init: "true" and "false" as booleans, the rest as text.
	 */
	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		for (String key : params.stringPropertyNames()) {
			String value = params.getProperty(key);
			if ("true".equals(value) || "false".equals(value)) {
				bundle.putBoolean(key, Boolean.parseBoolean(value));
			} else {
				bundle.putString(key, value);
			}
		}
		return bundle;
	}
}
