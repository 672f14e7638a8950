/*
 * Routes game-side account, payment and reporting requests to an IJGGameMessage listener, and
 * passes SDK results back to U8SDK. initSDK builds an XYFunction, initialises it with the
 * channel's parameters as a Bundle, and installs it as both the listener and U8SDK's activity
 * callback. Until a listener is set, each request method (login, logout, Pay and the reporting
 * calls) returns without effect. The result methods need no listener and forward straight to
 * U8SDK.
 */
package com.obbetor;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.utils.MyLogger;
import com.xy.common.impl.XYFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class JGGame{
	protected static JGGame instance = null;
	private Activity context;
	private IJGGameMessage listener;
	String TAG="JGGame";
	/**
	 * Lazily creates the one instance on the first call; the private constructor prevents creation
	 * from anywhere else.
	 */
	public static JGGame getInstance(){
		if(instance == null){
		instance=new JGGame();
		}
		return instance;
	}
	private JGGame(){
		 
	    }
	/**
	 * Starts the XY SDK with the channel's parameters and makes it this object's listener.
	 */
	public void	initSDK(Activity _context, SDKParams sdkParams){
		context=_context;
		XYFunction xy = new XYFunction();
		Bundle params = sdkParams.toBundle();
		// The same parameter Bundle feeds the application-level setup, which gets the Activity's
		// Application, and then the Activity-level setup that follows it.
		xy.initApplication(context.getApplication(), true, params, null);
		xy.init(context, true, params, null);
		setListener(xy);
		// The one XYFunction object now has two roles: it receives requests through listener and
		// Activity lifecycle callbacks through U8SDK.
		U8SDK.getInstance().setActivityCallback(xy);
		MyLogger.LHLog().d("initSDK");	
	}
	public void setListener(IJGGameMessage _listener){
		listener=_listener;		
	}
	public void login(){
		if (listener!=null){
			listener.SDKLogin();
		    Log.d(TAG, "SDKLogin");
		}
	}
	public void logEvent(String uid){
		if (listener!=null){
			listener.SDKlogEvent(uid);
		}
	}
	public void loginResult(JSONObject json_result){
		try {
			// Mutates the caller's object in place, copying uid to userId and adding the two
			// domains from the SDK parameters; for example, {"uid":"42"} gains "userId":"42" plus
			// sdk_domain and log_domain. If uid is missing, get throws and the domain keys are
			// skipped, yet onLoginResult below still receives the object.
			json_result.put("userId", json_result.get("uid"));
			json_result.put("sdk_domain", U8SDK.getInstance().getSDKParams().getString("sdk_domain"));
			json_result.put("log_domain", U8SDK.getInstance().getSDKParams().getString("log_domain"));			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		U8SDK.getInstance().onLoginResult(json_result);
	}
	public void payResult(JSONObject json_result){
		U8SDK.getInstance().onPayResult(json_result);
	}
	public void logoutResult(){
		U8SDK.getInstance().onLogout();	
	}
	
	public void logout(){
		if (listener!=null){
			listener.SDKLogout();
		}
	}
	public void Pay(String money,String uid,String roleName,String productID,String roleId,String serverId,
			String orderId,String productName){
		if (listener!=null){
			listener.SDKPay(money, uid, roleName, productID, roleId, serverId, orderId, productName);
		}
	}
	public void Register(String uid){
		if (listener!=null){
			listener.SDKRegister(uid);
		}
	}
	public void LoginGame(String uid,String name,String ver,String userInfo,String productCode,String channelCode,
			String channelID,String serverCode,String godCode,String versionTime,String lastLoginTime){
		if (listener!=null){
			listener.SDKLoginGame(uid, name, ver, userInfo, productCode, channelCode, channelID, serverCode, godCode, versionTime, lastLoginTime);
		}
	}
	public void CreateRole(String userId,String userName,String isBinding,String phone,String gsID,String gsName,
			String role,String gold,String consume,String totalTime,String roleLevel){
		if (listener!=null){
			listener.SDKCreateRole(userId, userName, isBinding, phone, gsID, gsName, role, gold, consume, totalTime, roleLevel);
		}
	}
	public void PlayerInfo(String userId,String userName,String isBinding,String phone,String gsID,String gsName,
			String role,String gold,String consume,String totalTime,String roleLevel){
		if (listener!=null){
			listener.SDKPlayerInfo(userId, userName, isBinding, phone, gsID, gsName, role, gold, consume, totalTime, roleLevel);
		}
	}
	public void requestUpdateUrl(String url){
        U8SDK.getInstance().onUpdateUrl(url);
	}
	
}
