/*
 * Connects the XY SDK to the XYSDKInterface contract and to JGGame's IJGGameMessage requests. The
 * interface methods pass the host's lifecycle, login, payment and role events on to XYSdk,
 * XYLoginCenter, XYPayCenter and XYUtils. They turn those SDK callbacks into XYCallback results,
 * either a Bundle or a negative error code. The SDK* methods are JGGame's entry points: each
 * builds a Bundle, calls the matching interface method with the Activity stored by init, and for
 * login and pay sends the outcome back to JGGame.getInstance() as JSON. Because every SDK* method
 * uses that stored Activity, init must run before any of them.
 */
package com.xy.common.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obbetor.IJGGameMessage;
import com.obbetor.JGGame;
import com.xy.common.XYSDKInterface;
import com.xy.common.callback.XYCallback;
import com.xy.common.data.ChannelConfig;
import com.xy.common.data.Constant;
import com.xy.common.data.XYConfig;
import com.xy.common.util.XYUtils;
import com.xy.common.xysdk.Interface.XYUpdateCallback;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.ui.XYLoginCallback;
import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.common.xysdk.ui.XYPayCallback;
import com.xy.common.xysdk.ui.XYPayCenter;
import com.xy.common.xysdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class XYFunction extends XYSDKInterface implements IJGGameMessage {
    /** The game's Activity, given to init: the game's requests through JGGame run on it. */
    private Activity activity;

    @Override
    public void initApplication(Application application, Boolean isAgreePrivacy, Bundle params, XYCallback callback) {
        // The base-class setup runs first; the pay center then gets the GDT id and secret from
        // ChannelConfig, and only after that is XYSdk.init called with the configured game id.
        super.initApplication(application, isAgreePrivacy, params, callback);
        XYUtils.xyInit(application, isAgreePrivacy, params);
        XYPayCenter.instance().setGDT(ChannelConfig.gdtId, ChannelConfig.gdtSec);
        XYSdk.init(application, XYConfig.gameId, true);
    }

    @Override
    public void checkUpdate(Activity activity, XYCallback callback) {
        // The update result comes only through this callback, which is registered before
        // XYSdk.onCreate: true maps to onSuccess(null), false to onFail(-1) with a no-update
        // message. init also calls XYSdk.onCreate, so a host that calls both methods runs it
        // twice.
        XYSdk.setUpdateCallback(new XYUpdateCallback() {
            @Override
            public void onUpdateStatus(boolean isupdate) {
                if (isupdate) {
                    callback.onSuccess(null);
                } else {
                    callback.onFail(-1,"无需更新Apk");
                }
            }

        });
        XYSdk.onCreate(activity);
    }

    @Override
    public void init(Activity activity, Boolean isAgreePrivacy, Bundle params, XYCallback callback) {
        // The SDK* methods take no Activity and use this one, so it stays null until init runs;
        // the callback, privacy flag and params are not read here.
        this.activity = activity;
        XYSdk.onCreate(activity);
    }


    @Override
    public void login(Activity activity, XYCallback callback) {
        // Each XY outcome maps onto the callback: success gives a Bundle whose "user" key holds a
        // serializable com.xy.common.data.XYUserInfo copied field by field; cancel gives -2, an
        // error gives -3 with the SDK's message, and a logout gives -6. indexWeb and refresh
        // report nothing.
        XYLoginCenter.instance().xyLogin(activity, new XYLoginCallback() {
            @Override
            public void onLoginSuccess(XYUserInfo userInfo) {
                com.xy.common.data.XYUserInfo user = new com.xy.common.data.XYUserInfo(
                        userInfo.id,userInfo.nickName,userInfo.sex,userInfo.headImgUrl,userInfo.loginTime, userInfo.token);
                Bundle bundle=new Bundle();
                // SDKLogin reads this key back and casts it to this type, so the key name and
                // class must stay in step with that code.
                bundle.putSerializable("user",user);
                callback.onSuccess(bundle);
            }

            @Override
            public void onLoginCancel() {
                callback.onFail(-2,"取消登录");
            }

            @Override
            public void onLoginError(String s) {
                callback.onFail(-3,s);
            }

            @Override
            public void indexWeb() {

            }

            @Override
            public void refresh() {

            }

            @Override
            public void onLogout() {
                // Code -6 is the only failure that SDKLogin forwards to JGGame, as a logout, so
                // change both places together.
                callback.onFail(-6,"已登出游戏");
            }

        });
    }
    @Override
    public void recharge(Activity activity, Bundle params, XYCallback callback) {
        // Missing keys fall back to these defaults: amount becomes "0", the server id comes from
        // Constant.gameUser, and the other strings become empty. order_id and uid have no default,
        // so Bundle.getString returns null when they are absent. SDKPay sets every key except
        // pay_callback.
        String amount = params.getString("amount","0");
        String productName = params.getString("product_name","");
        String orderId = params.getString("order_id");
        String sid = params.getString("sid", Constant.gameUser.serverId);
        String uid =  params.getString("uid");
        String roleName = params.getString("role_name","");
        String productId = params.getString("product_id","");
        String gameUid = params.getString("game_uid","");
        String payCallback = params.getString("pay_callback","");
        // startPayDialog takes its arguments by position (amount, uid, role name, product id, game
        // uid, server, order, pay callback, game id, product name, then an empty string), so
        // reordering them changes what the pay center receives. Completion ignores the SDK's
        // string and reports a fixed success message in "msg"; an error reports -102.
        XYPayCenter.instance().startPayDialog(activity, new XYPayCallback() {
            @Override
            public void onPayComplete(String s) {
                Bundle bundle = new Bundle();
                bundle.putString("msg","支付成功");
                callback.onSuccess(bundle);
            }

            @Override
            public void onPayError(String s) {
                callback.onFail(-102 ,s);
            }
        }, amount, uid,roleName,productId,gameUid,sid,orderId,payCallback, XYConfig.gameId,productName,"");
    }
    @Override
    public void registerInfo(Activity activity, Bundle params) {
        // Only uid, plat_id and plat_flag are read, each defaulting to an empty string;
        // SDKRegister supplies just uid.
        XYUtils.sendDanaRegister(params.getString("uid",  ""),params.getString("plat_id",  ""),params.getString("plat_flag",  ""));
    }

    @Override
    public void createRoleInfo(Activity activity, Bundle params) {
        // The logged-in XY user's id takes precedence, and the uid param is used only when
        // getLoginUser returns null. The game id comes from XYConfig, not from params.
        XYUserInfo user = XYLoginCenter.instance().getLoginUser();
        String uid = params.getString("uid",  "");
        String sid = params.getString("sid",  "");
        String roleId = params.getString("role_id",  "");
        String roleName = params.getString("role_name",  "");
        XYLoginCenter.instance().createRole(activity, user!=null?user.id:uid, XYConfig.gameId,sid,roleId,roleName);
    }

    @Override
    public void loadGameInfo(Activity activity, Bundle params) {
        XYUserInfo user = XYLoginCenter.instance().getLoginUser();
        String uid = params.getString("uid",  "");
        String sid = params.getString("sid",  "");
        String roleId = params.getString("role_id",  "");
        String roleName = params.getString("role_name",  "");
        // The user-id rule is the same as in createRoleInfo; rank defaults to "1" when absent.
        String rank = params.getString("rank",  "1");
        XYLoginCenter.instance().playLog(activity, user!=null?user.id:uid, XYConfig.gameId,sid,roleId,roleName,rank);
    }

    @Override
    public void upgradeRoleInfo(Activity activity, Bundle params) {
        XYUserInfo user = XYLoginCenter.instance().getLoginUser();
        String uid = params.getString("uid",  "");
        String sid = params.getString("sid",  "");
        String rank = params.getString("rank",  "1");
        // Only the user id, server and rank reach updateRoleGrade, so any role id or name in
        // params is ignored.
        XYLoginCenter.instance().updateRoleGrade(activity, user!=null?user.id:uid,sid,rank);
    }

    @Override
    public void floatBallLogout(Activity activity, XYCallback callback) {

    }

    @Override
    public void floatBallSwitchAccount(Activity activity, XYCallback callback) {

    }

    @Override
    public void switchAccount(Activity activity, XYCallback callback) {

    }

    @Override
    public void logout(Activity activity, XYCallback callback) {
        XYLoginCenter.instance().logout(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        XYSdk.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        XYSdk.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // super.onDestroy has already run, and an exception from XYSdk.onDestroy is printed
        // instead of being thrown out of the host's destroy path.
        try {
            XYSdk.onDestroy(activity);
        }catch (Exception e){

            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        XYSdk.onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
    }

    @Override
    public void onConfigurationChanged (Activity activity, Configuration newConfig) {
    }

    @Override
    public void onSaveInstanceState (Activity activity , Bundle outState) {

    }

    @Override
    public void onRestart (Activity activity) {

    }

    @Override
    public void onNewIntent (Activity activity , Intent intent) {

    }

    @Override
    public void onWindowFocusChanged (Activity activity, boolean hasFocus) {

    }

    @Override
    public void onBackPressed(Activity activity) {
        super.onBackPressed(activity);
    }

    @Override
    public void onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        super.onKeyDown(activity,keyCode,event);
    }

    @Override
    public void onCreate (Activity activity ,Bundle savedInstanceState) {

    }

    /**
     * JGGame's requests. The login and logout results go back through JGGame: a login as {"uid", "token"},
     * a logout (from the game or from an XY screen) as the logout result.
     */
    @Override
    public void SDKLogin() {
        // A JSONException is only printed, so loginResult still runs with whatever keys were put.
        // Cancel (-2) and error (-3) failures are not passed on to JGGame.
        login(activity, new XYCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                com.xy.common.data.XYUserInfo user = (com.xy.common.data.XYUserInfo) bundle.getSerializable("user");
                JSONObject json = new JSONObject();
                try {
                    json.put("uid", user.id);
                    json.put("token", user.token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JGGame.getInstance().loginResult(json);
            }

            @Override
            public void onFail(int code, String msg) {
                if (code == -6) {
                    JGGame.getInstance().logoutResult();
                }
            }
        });
    }

    @Override
    public void SDKlogEvent(String uid) {
        XYUserInfo user = XYLoginCenter.instance().getLoginUser();
        // The XY user's id is sent, or an empty string when no one is logged in, together with the
        // game's uid and the two literal "1" values as they stand.
        StringUtils.openisclick(activity, "1", user != null ? user.id : "", uid, "1");
    }

    @Override
    public void SDKLogout() {
        // null is passed as the callback, which logout never uses.
        logout(activity, null);
    }

    /**
     * The game's order (XyPay: the U8 order id, the amount in yuan, the server number) goes to recharge; its end
     * goes back through JGGame as the pay result: code 0 for a paid order, else recharge's error code, with its
     * message and the order id.
     */
    @Override
    public void SDKPay(String money, String uid, String roleName, String productID, String roleId, String serverId,
                       final String orderId, String productName) {
        // JGGame's pay arguments map onto recharge's keys, with roleId going to game_uid and
        // serverId going to sid. orderId is final so that both callbacks below can capture it for
        // payResult.
        Bundle params = new Bundle();
        params.putString("amount", money);
        params.putString("uid", uid);
        params.putString("role_name", roleName);
        params.putString("product_id", productID);
        params.putString("game_uid", roleId);
        params.putString("sid", serverId);
        params.putString("order_id", orderId);
        params.putString("product_name", productName);
        recharge(activity, params, new XYCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                payResult(0, bundle.getString("msg"), orderId);
            }

            @Override
            public void onFail(int code, String msg) {
                payResult(code, msg, orderId);
            }
        });
    }

    private static void payResult(int code, String msg, String orderId) {
        // The JSON is built as {"code", "msg", "orderId"}. As in SDKLogin, a JSONException is only
        // printed and the object is still sent. Android's JSONObject.put removes the key when the
        // value is null, so a null msg leaves "msg" out.
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
            json.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JGGame.getInstance().payResult(json);
    }

    @Override
    public void SDKRegister(String uid) {
        // Only uid is set, so registerInfo sends plat_id and plat_flag as empty strings.
        Bundle params = new Bundle();
        params.putString("uid", uid);
        registerInfo(activity, params);
    }

    /**
     * XyUser passes the role as (roleId, server, roleId, roleName, server name, level, ...).
     */
    private static Bundle role(String roleId, String sid, String roleName, String rank) {
        // The Bundle has no "uid" key, so createRoleInfo, loadGameInfo and upgradeRoleInfo use the
        // logged-in user's id, or an empty string when there is none.
        Bundle params = new Bundle();
        params.putString("sid", sid);
        params.putString("role_id", roleId);
        params.putString("role_name", roleName);
        params.putString("rank", rank);
        return params;
    }

    @Override
    public void SDKLoginGame(String uid, String name, String ver, String userInfo, String productCode, String channelCode,
                             String channelID, String serverCode, String godCode, String versionTime, String lastLoginTime) {
        // Arguments land by position: uid goes in as role_id, name as sid, userInfo as role_name
        // and channelCode as rank. The other parameters are not passed on.
        loadGameInfo(activity, role(uid, name, userInfo, channelCode));
    }

    @Override
    public void SDKCreateRole(String userId, String userName, String isBinding, String phone, String gsID, String gsName,
                              String role, String gold, String consume, String totalTime, String roleLevel) {
        // The mapping is by position: userId goes in as role_id, userName as sid, phone as
        // role_name and gsName as rank, and createRoleInfo does not read rank.
        createRoleInfo(activity, role(userId, userName, phone, gsName));
    }

    @Override
    public void SDKPlayerInfo(String userId, String userName, String isBinding, String phone, String gsID, String gsName,
                              String role, String gold, String consume, String totalTime, String roleLevel) {
        // The mapping is the same as in SDKCreateRole, but upgradeRoleInfo reads only sid and
        // rank, so userName goes out as the server and gsName as the grade.
        upgradeRoleInfo(activity, role(userId, userName, phone, gsName));
    }
}
