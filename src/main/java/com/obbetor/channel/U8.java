/*
 * Connects the game-side GSdk interface to the U8 SDK. The constructor adds the instance to
 * GLifeCycle, and the activity events it forwards reach U8SDK's matching methods. onCreate also
 * makes this object U8SDK's listener and initialises the SDK with the activity. Game requests
 * arrive as JSONObject values, are copied key by key into U8 parameter objects, and are passed to
 * U8User, U8Pay or U8Share. Results come back through IU8SDKListener, and the JSON-based callbacks
 * plus onUpdateUrl are relayed to the GSdk singleton.
 */
package com.obbetor.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obbetor.lifecycle.GLifeCycle;
import com.obbetor.lifecycle.IGLifeCycle;
import com.obbetor.sdk.GSdk;
import com.obbetor.sdk.IGSdk;
import com.u8.sdk.IU8SDKListener;
import com.u8.sdk.InitResult;
import com.u8.sdk.PayParams;
import com.u8.sdk.PayResult;
import com.u8.sdk.SDKTools;
import com.u8.sdk.ShareParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserData;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8Share;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.verify.UToken;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class U8 implements IGLifeCycle, IGSdk, IU8SDKListener {
    private static final String TAG = "U8";

    /**
     * Each new instance is added to the shared GLifeCycle list. That list allows duplicates, so
     * two instances would both receive every lifecycle event.
     */
    public U8() {
        GLifeCycle.getInstance().add(this);
    }

    @Override
    public void onCreate(Context context) {
        // The context must be an Activity, or the cast on the next line throws ClassCastException.
        // The listener is set before init, so this object is already registered when the SDK
        // starts.
        U8SDK.getInstance().setSDKListener(this);
        U8SDK.getInstance().init((Activity) context);
        U8SDK.getInstance().onCreate();
        Log.i(TAG, "onCreate: success");
    }

    @Override
    public void onDestroy(Context context) {
        U8SDK.getInstance().onDestroy();
        Log.i(TAG, "onDestroy: success");
    }

    @Override
    public void onPause(Context context) {
        U8SDK.getInstance().onPause();
        Log.i(TAG, "onPause: success");
    }

    @Override
    public void onResume(Context context) {
        U8SDK.getInstance().onResume();
        Log.i(TAG, "onResume: success");
    }

    @Override
    public void onStart(Context context) {
        U8SDK.getInstance().onStart();
        Log.i(TAG, "onStart: success");
    }

    @Override
    public void onStop(Context context) {
        U8SDK.getInstance().onStop();
        Log.i(TAG, "onStop: success");
    }

    @Override
    public void onRestart(Context context) {
        U8SDK.getInstance().onRestart();
        Log.i(TAG, "onRestart: success");
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        // The context argument is unused here and in onActivityResult. Only the intent or the
        // request and result codes are passed on.
        U8SDK.getInstance().onNewIntent(intent);
        Log.i(TAG, "onNewIntent: success");
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent intent) {
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, intent);
        Log.i(TAG, "onActivityResult: success");
    }


    @Override
    public void init() {
        // Does no U8 work. SDK setup happens in onCreate instead.
        Log.i(TAG, "init: success");
    }

    @Override
    public void login(JSONObject jsonObject) {
        // A null argument selects the no-argument login. Otherwise the whole object is passed as
        // its JSON text.
        if (jsonObject == null){
            U8User.getInstance().login();
        }else{
            U8User.getInstance().login(jsonObject.toString());
        }
        Log.i(TAG, "login: success");
    }

    @Override
    public void switchLogin(JSONObject jsonObject) {
        // The JSON argument is ignored here, as it is in showAccountCenter, logout and exit.
        U8User.getInstance().switchLogin();
        Log.i(TAG, "switchLogin: success");
    }

    @Override
    public void showAccountCenter(JSONObject jsonObject) {
        U8User.getInstance().showAccountCenter();
        Log.i(TAG, "showAccountCenter: success");
    }

    @Override
    public void submitExtraData(JSONObject jsonObject) {
        // jsonObject must not be null, because a NullPointerException is not caught. A missing or
        // non-numeric key throws JSONException, which is only printed, so submitExtraData is not
        // called and no result reaches the game.
        try {
            UserExtraData extraData = new UserExtraData();
            // getInt also accepts numeric strings, so "DataType":"1" and "DataType":1 both give 1.
            extraData.setDataType(jsonObject.getInt("DataType"));
            extraData.setRoleID(jsonObject.getString("RoleID"));
            extraData.setRoleName(jsonObject.getString("RoleName"));
            extraData.setRoleLevel(jsonObject.getString("RoleLevel"));
            extraData.setServerID(jsonObject.getString("ServerID"));//服务器ID
            extraData.setServernumber(jsonObject.getInt("ServerNumberID"));//服务器编号
            extraData.setServerName(jsonObject.getString("ServerName"));
            extraData.setMoneyNum(jsonObject.getInt("MoneyNum"));//用户余额
            extraData.setVip(jsonObject.getString("VIP"));
            // Both times are sent as the fixed string "0". The input has no keys for them.
            extraData.setRoleCreateTime("0");
            extraData.setRoleRankUpTime("0");
            U8User.getInstance().submitExtraData(extraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout(JSONObject jsonObject) {
        U8User.getInstance().logout();
        Log.i(TAG, "logout: success");
    }

    @Override
    public void exit(JSONObject jsonObject) {
        U8User.getInstance().exit();
        Log.i(TAG, "exit: success");
    }

    @Override
    public void pay(JSONObject jsonObject) {
        // Keys are read in order, and the first missing one ends the call before pay is reached;
        // the game then gets a failed pay result.
        try {
            PayParams payParams = new PayParams();
            payParams.setProductId(jsonObject.getString("ID"));
            payParams.setProductName(jsonObject.getString("ProductName"));
            payParams.setProductDesc(jsonObject.getString("ProductDesc"));
            // getString also accepts a JSON number, so "Price":600 and "Price":"600" both give
            // 600. A non-integer string such as "6.5" throws NumberFormatException, which ends the
            // call like a missing key.
            payParams.setPrice(Integer.parseInt(jsonObject.getString("Price")));
            payParams.setBuyNum(Integer.parseInt(jsonObject.getString("BuyNum")));
            payParams.setCoinNum(Integer.parseInt(jsonObject.getString("CoinNum")));
            payParams.setServerId(jsonObject.getString("ServerID"));
            // ServerNumberID uses getInt rather than parseInt, so a JSON number such as 3.7 is
            // truncated to 3 instead of failing.
            payParams.setServernumber(jsonObject.getInt("ServerNumberID"));
            payParams.setServerName(jsonObject.getString("ServerName"));
            payParams.setUid(jsonObject.getString("UID"));
            payParams.setRoleId(jsonObject.getString("RoleID"));
            payParams.setRoleName(jsonObject.getString("RoleName"));
            payParams.setRoleLevel(Integer.parseInt(jsonObject.getString("RoleLevel")));
            payParams.setRoleType(Integer.parseInt(jsonObject.getString("RoleType")));
            payParams.setVip(jsonObject.getString("VIP"));
            payParams.setOrderID(jsonObject.getString("OrderID"));
            payParams.setCtype(Integer.parseInt(jsonObject.getString("CType")));
            // The extension is a JSON object whose only field, transmission, holds the current
            // time in milliseconds from Date.getTime.
            JSONObject json = new JSONObject();
            json.put("transmission",new Date().getTime());
            payParams.setExtension(json.toString());
            U8Pay.getInstance().pay(payParams);
        } catch (JSONException | NumberFormatException e) {
            Log.e(TAG, "pay: JSONException",e );
            e.printStackTrace();
            // U8Pay.failure turns the exception message into the result object that GSdk receives,
            // the same GSdk call that onPayResult(JSONObject) makes.
            GSdk.getInstance().onPayResult(U8Pay.failure(e.getMessage()));
        }
        // Runs after both the success and the failure path, and logs the whole request object.
        Log.i(TAG, "pay: "+jsonObject.toString());
    }

    @Override
    public void share(JSONObject jsonObject) {
        // A missing key or a wrong type ends the call with a printed stack trace. Unlike pay,
        // nothing is reported to the game, and the log below still runs.
        try {
            ShareParams params = new ShareParams();
            params.setTitle(jsonObject.getString("Title"));
            params.setTitleUrl(jsonObject.getString("TitleURL"));
            params.setSourceName(jsonObject.getString("SourceName"));
            params.setSourceUrl(jsonObject.getString("SourceURL"));
            params.setContent(jsonObject.getString("Content"));
            params.setUrl(jsonObject.getString("URL"));
            params.setImgUrl(jsonObject.getString("ImgURL"));
            // getBoolean accepts a JSON boolean or the strings "true" and "false", ignoring case.
            params.setDialogMode(jsonObject.getBoolean("DialogMode"));
            params.setNotifyIcon(jsonObject.getInt("NotifyIcon"));
            params.setNotifyIconText(jsonObject.getString("NotifyIconText"));
            params.setComment(jsonObject.getString("Comment"));
            U8Share.getInstance().share(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "share: success");
    }

    @Override
    public void logEvent(JSONObject jsonObject) {
        U8User.getInstance().logEvent(jsonObject.toString());
        Log.i(TAG, "logEvent: success");
    }

    @Override
    public void userData(JSONObject jsonObject) {
        try {
            UserData userData = new UserData();
            // All five keys are required. If any one is missing, customerservice is skipped.
            userData.setType(jsonObject.getString("Type"));
            userData.setuID(jsonObject.getString("UID"));
            userData.setRoleID(jsonObject.getString("RoleID"));
            userData.setRoleName(jsonObject.getString("RoleName"));
            userData.setServerID(jsonObject.getString("ServerID"));
            U8User.getInstance().customerservice(userData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "userData: success");
    }

    @Override
    public void requestURL(JSONObject jsonObject) {
        try {
            // Both keys are read before the call, so a missing Param also stops the Url from being
            // sent.
            String url = jsonObject.getString("Url");
            String param = jsonObject.getString("Param");
            U8User.getInstance().questionnaire(url, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject device(JSONObject jsonObject) {
        // If a JSONException occurs, the fields added so far stay in the object. The object is
        // returned either way and is never null.
        JSONObject json = new JSONObject();
        try {
            json.put("model", SDKTools.getPhoneModel());
            // osv is the build version from SDKTools with the literal prefix android-.
            json.put("osv", "android-" + SDKTools.getBuildVersion());
            json.put("mac", SDKTools.getMacAddress(U8SDK.getInstance().getApplication()));
            json.put("imei", SDKTools.getIMEI(U8SDK.getInstance().getApplication()));
            // ip is read from the static field SDKTools.line as it stands at the moment of the
            // call.
            json.put("ip", SDKTools.line);
            json.put("res_h", SDKTools.getDeviceHeight(U8SDK.getInstance().getApplication()));
            json.put("res_w", SDKTools.getDeviceWidth(U8SDK.getInstance().getApplication()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "device: success");
        return json;
    }

    @Override
    public JSONObject update(JSONObject jsonObject) {
        // Always returns null. This class hands update URLs to the game only through onUpdateUrl.
        U8User.getInstance().requestUpdateUrl();
        Log.i(TAG, "update: success");
        return null;
    }

    @Override
    public JSONObject custom(String method, JSONObject jsonObject) {
        // The method name is ignored: nothing is dispatched and null is returned. A null
        // jsonObject throws on toString here.
        Log.i(TAG, "custom: "+jsonObject.toString());
        Log.i(TAG, "custom: success");
        return null;
    }

    @Override
    public void onLoginResult(JSONObject jsonObject) {
        GSdk.getInstance().onLoginResult(jsonObject);
        Log.i(TAG, "onLoginResult: success");
    }

    @Override
    public void onSwitchAccount() {
        // The no-argument switch-account callback, like onLogout, forwards null, so GSdk receives
        // null as the payload.
        GSdk.getInstance().onSwitchAccount(null);
    }

    @Override
    public void onSwitchAccount(JSONObject jsonObject) {
        GSdk.getInstance().onSwitchAccount(jsonObject);
    }

    @Override
    public void onLogout() {
        GSdk.getInstance().onLogout(null);
    }

    @Override
    public void onPayResult(JSONObject jsonObject) {
        GSdk.getInstance().onPayResult(jsonObject);
        Log.i(TAG, "onPayResult: success");
    }

    @Override
    public void onLogEvent(JSONObject jsonObject) {
        GSdk.getInstance().onLogEvent(jsonObject);
        Log.i(TAG, "onLogEvent: success");
    }

    /**
     * These five callbacks are empty, so U8's code/message, init, auth and typed pay results are
     * not forwarded. The game gets pay results only through onPayResult(JSONObject) and pay's
     * failure path.
     */
    @Override
    public void onResult(int code, String msg) {

    }

    @Override
    public void onInitResult(InitResult result) {

    }

    @Override
    public void onAuthResult(boolean success, UToken uToken) {

    }

    @Override
    public void onPayResult(PayResult result) {

    }

    @Override
    public void onBindEmailResult(JSONObject result) {

    }
    @Override
    public void onUpdateUrl(String url) {
        GSdk.getInstance().onUpdateUrl(url);
    }
}
