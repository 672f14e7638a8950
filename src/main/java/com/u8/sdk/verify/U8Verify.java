package com.u8.sdk.verify;

import com.u8.sdk.U8SDK;
import com.u8.sdk.utils.MyLogger;
import com.xy.common.xysdk.network.NetworkConfig;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the U8 order service (SDKParams "u8_order_url") for an order id. Blocking: call it off the main thread.
 */
public class U8Verify {
	private static final OkHttpClient client = new OkHttpClient();

	/**
	 * The service's answer, such as {"state":1,"data":{"orderId":"..."}}, or null when it can't be had.
	 */
	public static String getOrderId(Map<String, String> params) {
		String url = NetworkConfig.resolve(U8SDK.getInstance().getSDKParams().getString("u8_order_url"));
		FormBody.Builder body = new FormBody.Builder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() != null) {
				body.add(e.getKey(), e.getValue());
			}
		}
		try {
			Response response = client.newCall(new Request.Builder().url(url).post(body.build()).build()).execute();
			try {
				return response.isSuccessful() && response.body() != null ? response.body().string() : null;
			} finally {
				response.close();
			}
		} catch (Exception e) {
			MyLogger.LHLog().e("order request failed: " + e);
			return null;
		}
	}
}
