/*
 * Account plugin contract for login, logout, account switching, events, role data, update URL and
 * exit; isSupportMethod tells which of these a plugin handles.
 */
package com.u8.sdk;

import org.json.JSONObject;

public interface IUser {
	boolean isSupportMethod(String method);
	void login();
	void loginCustom(String customParams);
	void customerservice(UserData data);
	void logEvent(String eventName);
	void requestUpdateUrl();
	void onGameStateChange(int curState, int preState);
	void registerCustom(String customParams);
	void bindEmail(String customParams);
	void switchLogin();
	void showAccountCenter();
	void logout();
	void questionnaire(String url, String postData);
	void submitExtraData(UserExtraData data);
	void submitExtraData(JSONObject data);
	void exit();
}
