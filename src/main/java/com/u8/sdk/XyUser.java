/*
 * Maps the U8 user interface onto the JGGame singleton. The constructor initialises JGGame with
 * the U8SDK parameters, and login, logout, logEvent and requestUpdateUrl forward straight to it.
 * submitExtraData copies role details from a UserExtraData into this object's fields, then reports
 * them to JGGame as a role creation, role login or level-up, chosen by the data type. A
 * questionnaire opens a WebViewUI with the given URL and post data.
 */
package com.u8.sdk;

import android.app.Activity;
import android.util.Log;

import com.obbetor.JGGame;
import com.obbetor.WebViewUI;
import com.u8.sdk.utils.Arrays;

import org.json.JSONObject;

public class XyUser extends U8UserAdapter {
    private Activity context;
    /**
     * isSupportMethod checks names against this list, so a method that is missing here is reported
     * as unsupported even if this class overrides it.
     */
    private String[] supportedMethods = {"login" , "customerservice" , "logout" , "exit" , "logEvent" , "submitExtraData" , "requestUpdateUrl" , "questionnaire"};
    String sid; //服务器ID
    String roleId; //角色ID
    String roleName; //角色名称
    String level; // 角色等级
    String balance; // 角色余额
    String society;
    String vipRank; // 玩家vip等级
    String serverName; // 服务器名称
    String roleCreateTime; // 玩家注册时间
    String roleRankUpTime; // 玩家最后升级时间
    
    public XyUser(Activity context) {
        this.context = context;
        // JGGame is initialised here, before any other call this adapter makes to it, using the
        // Activity and the U8SDK parameters.
        JGGame.getInstance().initSDK(context , U8SDK.getInstance().getSDKParams());
        Log.d("xysdk", "xysdkUser_initSDK");
    }

    @Override
    public void login() {
        JGGame.getInstance().login();
        Log.d("xysdk", "xysdkUser_login");
    }
    
    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(supportedMethods, method);
    }
    
    @Override
    public void customerservice(UserData data) {
        super.customerservice(data);
    }
    

    @Override
    public void exit() {
    }

    @Override
    public void logout() {
        JGGame.getInstance().logout();
        Log.d("xysdk", "xysdkUser_logout");
    }

    @Override
    public void logEvent(String event_type) {
        JGGame.getInstance().logEvent(event_type);
        Log.d("xysdk", "xysdkUser_logEvent");
    }

    @Override
    public void submitExtraData(JSONObject data) {
    }
    
    @Override
    public void submitExtraData(UserExtraData data) {
    	super.submitExtraData(data);

    	// 获取U8SDK封装好的extraData中的字段数据
    	
    	sid = String.valueOf(data.getServernumber());
    	roleId = data.getRoleID();
    	roleName = data.getRoleName();
    	level = data.getRoleLevel();
    	balance = String.valueOf(data.getMoneyNum());
    	vipRank = data.getVip(); // 玩家vip等级
    	serverName = data.getServerName();
    	roleCreateTime = data.getRoleCreateTime(); // 玩家注册时间
    	roleRankUpTime = data.getRoleRankUpTime(); // 玩家最后升级时间
    	
    	
        // Type 1 registers the role id before creating the role, and passes the server id where
        // the other branches pass the server name; any other type only updates the fields.
        int type = data.getDataType(); 
        if(type == 1){// 创建角色
            JGGame.getInstance().Register(roleId);
            JGGame.getInstance().CreateRole(roleId, sid, roleId, roleName, sid, level, balance, society, vipRank, roleCreateTime,roleRankUpTime);
        }else if(type == 2){// 角色登录
            JGGame.getInstance().LoginGame(roleId, sid, roleId, roleName, serverName, level, balance, society, vipRank, roleCreateTime,roleRankUpTime);
        }else if(type == 3){// 角色升级
            JGGame.getInstance().PlayerInfo(roleId, sid, roleId, roleName, serverName, level, balance, society, vipRank, roleCreateTime,roleRankUpTime);
        }
    }

    @Override
    public void requestUpdateUrl() {
        JGGame.getInstance().requestUpdateUrl(null);
    }
    
    @Override
    public void questionnaire(String url, String postData) {
    	super.questionnaire(url, postData);
    	
    	// A new WebViewUI is created on each call, after the base class has handled the
    	// questionnaire.
    	WebViewUI webview = new WebViewUI();
        webview.show(url, postData);
        Log.d("xysdk", "questionnaire");
    }
 
}
