/*
 * Declares the callbacks through which SDK outcomes (init, update, account switch, logout, auth,
 * login, payment, email binding and event logs) reach the game; DefaultU8SDKListener implements
 * them all as no-ops.
 */
package com.u8.sdk;

import com.u8.sdk.verify.UToken;

import org.json.JSONObject;

public interface IU8SDKListener {
	
	public void onInitResult(InitResult initResult);
	

	/**
	 * 更新通知
	 * */
	public void onUpdateUrl(String url);
	
	/**
	 * 切换账号通知
	 */
	public void onSwitchAccount(JSONObject loginResult);

	public void onSwitchAccount();

    /**
     * 登出游戏
     * */
    public void onLogout();

    /**
     * 账号认证
     * */
    public void onAuthResult(boolean isOK, UToken token);

	/**
	 * 返回状态码
	 * */
	public void onResult(int code, String msg);

    /**
	 * SDK登录结果回调
	 */
	public void onLoginResult(JSONObject loginResult);
	
	/**
	 * SDK支付结果回调
	 */
	public void onPayResult(JSONObject payResult);

	/**
	 * Typed counterpart of the JSONObject onPayResult; an implementation has to define both
	 * overloads.
	 */
	public void onPayResult(PayResult payResult);

	/**
	 * SDK绑定邮箱结果回调
	 */
	public void onBindEmailResult(JSONObject bindResult);

	/**
	 * 获取事件记录
	 * */
	public void onLogEvent(JSONObject logEvent);
}
