package com.u8.sdk;

import org.json.JSONObject;

/**
 * Empty bodies for every IUser method, so that a user plugin overrides only what it supports.
 */
public abstract class U8UserAdapter implements IUser {

	@Override
	public abstract boolean isSupportMethod(String method);

	@Override
	public void login() {
	}

	/**
	 * A login with parameters is the same login.
	 */
	@Override
	public void loginCustom(String customParams) {
		login();
	}

	@Override
	public void customerservice(UserData data) {
	}

	@Override
	public void logEvent(String eventName) {
	}

	@Override
	public void requestUpdateUrl() {
	}

	@Override
	public void onGameStateChange(int curState, int preState) {
	}

	@Override
	public void registerCustom(String customParams) {
	}

	@Override
	public void bindEmail(String customParams) {
	}

	@Override
	public void switchLogin() {
	}

	@Override
	public void showAccountCenter() {
	}

	@Override
	public void logout() {
	}

	@Override
	public void questionnaire(String url, String postData) {
	}

	@Override
	public void submitExtraData(UserExtraData data) {
	}

	@Override
	public void submitExtraData(JSONObject data) {
	}

	@Override
	public void exit() {
	}
}
