/*
 * Supplies an IU8SDKListener whose every callback has an empty body, so a caller can pass it as is
 * or subclass it and override only the callbacks it cares about.
 */
package com.u8.sdk;

import com.u8.sdk.verify.UToken;

import org.json.JSONObject;

public class DefaultU8SDKListener implements IU8SDKListener {

	@Override
	public void onInitResult(InitResult initResult) {
		
	}

	@Override
	public void onUpdateUrl(String url) {

	}

	@Override
	public void onSwitchAccount(JSONObject loginResult) {

	}

	@Override
	public void onSwitchAccount() {

	}

	@Override
	public void onLogout() {

	}

	@Override
	public void onAuthResult(boolean code, UToken token) {

	}

	@Override
	public void onResult(int code, String msg) {

	}

	@Override
	public void onLoginResult(JSONObject loginResult) {

	}

	@Override
	public void onPayResult(JSONObject payResult) {

	}

	/**
	 * The two onPayResult overloads are separate methods, so overriding only the JSONObject form
	 * leaves PayResult notifications ignored here.
	 */
	@Override
	public void onPayResult(PayResult payResult) {

	}

	@Override
	public void onBindEmailResult(JSONObject bindResult) {

	}

	@Override
	public void onLogEvent(JSONObject logEvent) {

	}

}
