/*
 * Declares the calls through which the game's requests reach the XY side: login, logout, event
 * logging, registration, payment, game login, role creation and player info. Every argument is a
 * String, including amounts, ids, levels and times, so any parsing is left to the implementing
 * class.
 */
package com.obbetor;

/**
 * The XY side of JGGame: each request that the game makes reaches one of these methods.
 */
public interface IJGGameMessage {
	void SDKLogin();
	void SDKlogEvent(String uid);
	void SDKLogout();
	void SDKPay(String money, String uid, String roleName, String productID, String roleId, String serverId,
			String orderId, String productName);
	void SDKRegister(String uid);
	void SDKLoginGame(String uid, String name, String ver, String userInfo, String productCode, String channelCode,
			String channelID, String serverCode, String godCode, String versionTime, String lastLoginTime);
	void SDKCreateRole(String userId, String userName, String isBinding, String phone, String gsID, String gsName,
			String role, String gold, String consume, String totalTime, String roleLevel);
	void SDKPlayerInfo(String userId, String userName, String isBinding, String phone, String gsID, String gsName,
			String role, String gold, String consume, String totalTime, String roleLevel);
}
