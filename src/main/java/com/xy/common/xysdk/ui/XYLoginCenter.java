/*
 * Keeps a process-wide singleton that records who is logged in and whether a login screen is open,
 * and connects the login screens, the game's callback and the backend. A login request waits on
 * initCountDownLatch, then openLogin picks a screen from the saved-account database. Whichever
 * screen completes calls loginSuccess, which stores the user in XYSdk, StringUtils and preferences
 * before the game's callback runs. logout reverses that state and, for some reasons, reopens a
 * screen. The classic dialog's account lists are kept in private SharedPreferences as
 * AES-encrypted JSON under the keys "last" and "history".
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.bean.XY2AESinfo;
import com.xy.common.xysdk.bean.XY_HistoryInfo;
import com.xy.common.xysdk.data.EData;
import com.xy.common.xysdk.data.XYAccount;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.network.NetworkCenter;
import com.xy.common.xysdk.network.RxLoader;
import com.xy.common.xysdk.ui.Dialog.GeneralPurposeDialog;
import com.xy.common.xysdk.ui.Dialog.PropagandaDialog;
import com.xy.common.xysdk.ui.Dialog.RealNamePromptDialog;
import com.xy.common.xysdk.util.AESUtil;
import com.xy.common.xysdk.util.GDTUtils;
import com.xy.common.xysdk.util.MD5Utils;
import com.xy.common.xysdk.util.PreferenceUtils;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.TouTiaoUtils;
import com.xy.common.xysdk.util.UCUtils;
import com.xy.common.xysdk.widget.XY_AccountDao;
import com.xy.common.xysdk.widget.toast.ToastUtil;
import com.xy.common.xysdk.xyapi.ApiService;
import com.xy.common.xysdk.xyapi.XYService;
import com.ys.soul.Soul;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.callback.StringCallback;
import com.ys.soul.model.Response;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import rx.Subscriber;

/**
 * The login and the player's session: xyLogin opens the login (the classic login dialog when the last
 * login went through it, the auto-login splash when the last saved account can log in by itself, the
 * theme login screen otherwise), loginSuccess ends every
 * login screen and tells the game, logout ends the session. It also opens the other account
 * screens (account centre, gift, notice, service, helper app, real name, anti-addiction), sends the
 * role logs, and keeps the classic login dialog's accounts.
 */
public class XYLoginCenter {
    private static final String HOST = "https://www.gamesdk.example";
    private static final String PREFS = "xy_login_center";
    /**
     * Passed to AESUtil together with the preference key itself, so the "last" and "history"
     * entries use the same key but a different third argument.
     */
    private static final String PREFS_KEY = "YOUR_AES_KEY";
    /**
     * Caps the classic dialog's history; addToHistoryList drops the oldest entries beyond this
     * count.
     */
    private static final int HISTORY_SIZE = 5;
    /**
     * Appended after uid, appid and aid before hashing, so the sign in getPayUser is MD5 of those
     * four strings joined with no separators.
     */
    private static final String SIGN_SALT = "YOUR_SIGN_SALT";

    /** The game's login callback, given to xyLogin. */
    public static XYLoginCallback callback;

    private static XYLoginCenter instance;

    /** The theme screen's "other login": the classic login dialog. */
    public OtherLoginCallback xyOtherLoginCallback = new OtherLoginCallback() {
        @Override
        public void onLoginSuccess() {
            // Uses the remembered game activity rather than the screen that asked, so the dialog
            // can still open after that screen has finished; with no game activity nothing opens.
            Context context = StringUtils.gameActivity;
            if (context != null) {
                context.startActivity(new Intent(context, XYLoginDialogActivity.class)
                        .putExtra(XYLoginDialogActivity.KEY_CAN_CANCEL, true));
            }
        }
    };
    /** A login screen is open. */
    public boolean isOpening;
    /** The player logged out and has not logged in since (no automatic login then). */
    public boolean isUserLogout;
    /** The classic login dialog's earlier accounts, newest first. */
    public ArrayList<XYAccount> accounts = new ArrayList<XYAccount>();
    /** Counted down when the start-up update check finds nothing to install; the login waits for it. */
    public CountDownLatch initCountDownLatch = new CountDownLatch(1);

    /**
     * Set only in loginSuccess and cleared in logout. isLogined also needs StringUtils.isLogined,
     * so clearing either one makes the user read as logged out.
     */
    private XYUserInfo loggedUser;

    public interface OtherLoginCallback {
        void onLoginSuccess();
    }

    private XYLoginCenter() {
    }

    /**
     * Synchronized so that two threads asking at once get the same instance; the constructor is
     * empty, so all state starts from the field initialisers.
     */
    public static synchronized XYLoginCenter instance() {
        if (instance == null) {
            instance = new XYLoginCenter();
        }
        return instance;
    }

    /**
     * Opens the login once the update check has let the game go on. A logged-in user is reported
     * again at once.
     */
    public void xyLogin(final Activity activity, XYLoginCallback loginCallback) {
        // The callback is replaced on every call, even when the call returns early, so later
        // events go to the newest caller.
        callback = loginCallback;
        // The first activity that asks for a login becomes the game activity used for toasts, the
        // float ball and later screens; later calls do not replace it.
        if (StringUtils.gameActivity == null) {
            StringUtils.gameActivity = activity;
        }
        // A repeated request gets the cached user instead of a second screen; isOpening blocks a
        // second screen in the same way while one is up.
        if (isLogined()) {
            if (callback != null) {
                callback.onLoginSuccess(loggedUser);
            }
            return;
        }
        if (isOpening) {
            return;
        }
        isOpening = true;
        // A count of 0 means the update check has already released the login, so the screen opens
        // at once. Otherwise a helper thread blocks on the latch and posts openLogin back to the
        // UI thread.
        if (initCountDownLatch.getCount() == 0) {
            openLogin(activity);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    initCountDownLatch.await();
                } catch (InterruptedException e) {
                    // An interrupt abandons the wait without opening a screen, and isOpening stays
                    // true.
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openLogin(activity);
                    }
                });
            }
        }.start();
    }

    private void openLogin(Activity activity) {
        // last is the newest row of the account database. Its phone is compared with the dialog's
        // own last account, read from preferences and empty when there is none. This call also
        // reloads the dialog history into accounts.
        XY_HistoryInfo last = lastSavedAccount(activity);
        // The last login went through the classic dialog: it opens again, with its own automatic logins.
        if (last != null && TextUtils.equals(last.getPhone(), loadLastLoginAccount(activity).account)) {
            activity.startActivity(new Intent(activity, XYLoginDialogActivity.class));
            return;
        }
        // An automatic login needs a saved credential of the right kind: a password for type "0",
        // an autoToken for any other type. For example, a type "1" row with a password but no
        // autoToken opens the theme screen. After an explicit logout the theme screen always
        // opens.
        boolean auto = !isUserLogout && last != null && ("0".equals(last.getType())
                ? !TextUtils.isEmpty(last.getPassword()) : !TextUtils.isEmpty(last.getAutoToken()));
        activity.startActivity(new Intent(activity, auto ? XYAutoLoginActivity.class : XYLoginThemeActivity.class));
    }

    /**
     * A linear scan for the largest time. On equal times the earlier row in the list wins, because
     * the comparison is strict. A null or empty list gives null.
     */
    private static XY_HistoryInfo lastSavedAccount(Context context) {
        List<XY_HistoryInfo> list = new XY_AccountDao(context).queryAll();
        XY_HistoryInfo last = null;
        if (list != null) {
            for (XY_HistoryInfo info : list) {
                if (last == null || info.getTime() > last.getTime()) {
                    last = info;
                }
            }
        }
        return last;
    }

    public boolean isLogined() {
        return StringUtils.isLogined && loggedUser != null;
    }

    public XYUserInfo getLoginUser() {
        return isLogined() ? loggedUser : null;
    }

    /**
     * Ends a login: closes the login screens, keeps the user (and the account for the next login),
     * tells the game, greets the player, then shows the float ball and, when the settings ask, the
     * promotion. A repeated call for the same user only closes screens.
     */
    public void loginSuccess(Activity activity, XYUserInfo user) {
        // The finishing screen is closed unless it is the game itself; the broadcast below then
        // closes the other screens.
        if (activity != null && activity != StringUtils.gameActivity) {
            activity.finish();
        }
        closeLoginScreens(activity);
        isOpening = false;
        // A null user is a failed login: screens are already closed and isOpening is cleared, so
        // the game is told about the error and nothing is stored.
        if (user == null) {
            if (callback != null) {
                callback.onLoginError("登录失败");
            }
            return;
        }
        // Compares identity, not equality. The same object passed twice is a repeat, but a new
        // XYUserInfo for the same id runs the whole sequence again.
        if (isLogined() && user == loggedUser) {
            return;
        }
        // The finishing activity is still usable as a Context here, so preferences and requests
        // use it and fall back to the game activity.
        Context context = activity != null ? activity : StringUtils.gameActivity;
        XYSdk.userInfo = user;
        loggedUser = user;
        StringUtils.isLogined = true;
        isUserLogout = false;
        // Display name order is uname, then account, then nickName, then id. For example, an empty
        // uname and the account "abc" give "abc"; a user with all of them null gives "".
        String name = !TextUtils.isEmpty(user.uname) ? user.uname : !TextUtils.isEmpty(user.account) ? user.account
                : !TextUtils.isEmpty(user.nickName) ? user.nickName : user.id;
        StringUtils.account = name == null ? "" : name;
        if (context != null) {
            // The session is saved before the game's callback runs, so the callback sees the new
            // uid already stored in preferences.
            saveSession(context, user);
        }
        if (callback != null) {
            callback.onLoginSuccess(user);
        }
        // The greeting is wrapped so that a failing toast cannot stop the float ball and the
        // promotion below.
        try {
            ToastUtil.showLogin(StringUtils.gameActivity != null ? StringUtils.gameActivity : context, StringUtils.account + "，欢迎登录！");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (context != null) {
            // Both requests are sent without waiting for them. Only checkGiftTip changes state,
            // and only when its answer arrives.
            getPayUser(activity, user.id, user.from);
            checkGiftTip(context, user);
        }
        TouTiaoUtils.eventLogin(activity);
        XYSdk.showFloatBall(StringUtils.gameActivity);
        // Type "2" marks the login case. isShowWindow returns without showing anything when there
        // is no game activity or no promotion picture, or when a promotion is already showing.
        if (StringUtils.isLoginShowWindow) {
            isShowWindow(StringUtils.gameActivity, "2");
        }
    }

    private void closeLoginScreens(Context context) {
        if (context == null) {
            return;
        }
        // Sends one close broadcast per screen code, each as its own Intent on the
        // "activity_control" action, with the code under CONTROL_CLOSE_ALL.
        for (int screen : new int[]{2, 3, 7}) {
            context.sendBroadcast(new Intent("activity_control").putExtra(BaseControlActivity.CONTROL_CLOSE_ALL, screen));
        }
    }

    /**
     * Only users with an account name get a history row. The row keeps the password and the
     * auto-login token, and an empty type is stored as "0", which openLogin later reads as a
     * password login.
     */
    private void saveSession(Context context, XYUserInfo user) {
        PreferenceUtils.setUid(context, user.id);
        PreferenceUtils.setUserLogout(context, false);
        if (!TextUtils.isEmpty(user.account)) {
            XY_HistoryInfo info = new XY_HistoryInfo(user.account, user.password, System.currentTimeMillis(), user.id,
                    user.token, TextUtils.isEmpty(user.type) ? "0" : user.type);
            info.setAutoToken(user.autotoken);
            new XY_AccountDao(context).insert(info);
        }
    }

    /** Asks the backend whether a mobile-bound gift waits for this user (the red dots). */
    private void checkGiftTip(Context context, XYUserInfo user) {
        // The query is encrypted by StringUtils.AESencryption together with the mobileCdkTip
        // endpoint; the answer's result is decrypted with its own o and t.
        StringBuilder params = new StringBuilder()
                .append("uid=").append(user.id)
                .append("&token=").append(user.token)
                .append("&gid=").append(XYSdk.gameId);
        Soul.loopGet(StringUtils.AESencryption(context, params, ApiService.mobileCdkTip))
                .execute(new JsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>() {
                }) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {
                        XYCommonResp<XY2AESinfo> body = response.body();
                        // A failed or empty answer leaves StringUtils.tips unchanged. A decrypted
                        // tips of 1 sets it to true, and any other value sets it to false.
                        if (body.isSuccess() && body.result != null) {
                            Tip tip = new Gson().fromJson(StringUtils.AESdecrypt(body.result.o, body.result.t), Tip.class);
                            StringUtils.tips = tip != null && tip.tips == 1;
                        }
                    }
                });
    }

    private static class Tip {
        int tips;
    }

    /**
     * Ends the session and tells the game. After a switch of account (StringUtils.loginType 1) the
     * saved-account chooser opens, after a password change (2) the account login with the account
     * filled in.
     */
    public void logout(Context context) {
        // The reason and the remembered account name are read before loginType is reset to 0,
        // because the screen chosen below depends on them.
        int reason = StringUtils.loginType;
        String account = StringUtils.changName;
        StringUtils.loginType = 0;
        StringUtils.isLogined = false;
        StringUtils.account = "";
        loggedUser = null;
        isUserLogout = true;
        // XYSdk.userInfo becomes an empty object rather than null.
        XYSdk.userInfo = new XYUserInfo();
        if (context != null) {
            PreferenceUtils.setUserLogout(context, true);
        }
        XYFloatingItems.destroy();
        if (callback != null) {
            callback.onLogout();
        }
        Context starter = StringUtils.gameActivity != null ? StringUtils.gameActivity : context;
        // Any reason other than 1 or 2 ends here with no screen. Reason 2 reopens the theme login
        // with code 2, isset and the old account name.
        if (starter == null || (reason != 1 && reason != 2)) {
            return;
        }
        Intent intent;
        if (reason == 1) {
            intent = new Intent(starter, XYChangeAccountActivity.class);
        } else {
            intent = new Intent(starter, XYLoginThemeActivity.class)
                    .putExtra("code", 2).putExtra("isset", true).putExtra("showAccout", account);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity.
        if (!(starter instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Set so that a concurrent xyLogin does not open a second screen over this one.
        isOpening = true;
        starter.startActivity(intent);
    }

    /** Reports a new account to the backend log and the ad trackers. */
    public void appLogRegister(Context context, XYUserInfo user, String event) {
        if (user == null) {
            return;
        }
        StringUtils.openisclick(context, "1", user.id, event, "1");
        TouTiaoUtils.register(user.id);
        // Each ad tracker is reported only when the SDK config selects it; the backend log always
        // gets the event.
        if (XYSdk.isGDT()) {
            GDTUtils.logRegister(context, user.id, user.account, PreferenceUtils.getIMEI(context), StringUtils.oaid);
        }
        if (XYSdk.config != null && XYSdk.config.isUCAppid()) {
            UCUtils.appUCRegister();
        }
    }

    public void createRole(Activity activity, String uid, String gameId, String sid, String roleId, String roleName) {
        // roleName goes through Uri.encode because a name containing & or = would otherwise split
        // the query; the ids are appended unchanged.
        roleLog(activity, HOST + "/mgsdk/account/createRole", new StringBuilder()
                .append("uid=").append(uid).append("&gid=").append(gameId).append("&sid=").append(sid)
                .append("&role_id=").append(roleId).append("&role_name=").append(Uri.encode(roleName)));
        TouTiaoUtils.createGameRole(activity);
        UCUtils.createRole(uid);
    }

    /** The role enters the game. */
    public void playLog(Activity activity, String uid, String gameId, String sid, String roleId, String roleName, String rank) {
        roleLog(activity, HOST + "/mgsdk/account/playlog", new StringBuilder()
                .append("uid=").append(uid).append("&gid=").append(gameId).append("&sid=").append(sid)
                .append("&role_id=").append(roleId).append("&role_name=").append(Uri.encode(roleName)).append("&level=").append(rank));
    }

    public void updateRoleGrade(Activity activity, String uid, String sid, String rank) {
        roleLog(activity, ApiService.updateLevel, new StringBuilder()
                .append("uid=").append(uid).append("&gid=").append(XYSdk.gameId).append("&sid=").append(sid)
                .append("&level=").append(rank));
        // A non-numeric rank still sends the backend log above but skips the level event.
        try {
            TouTiaoUtils.updateLevel(activity, Integer.parseInt(rank));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void roleLog(Context context, String url, StringBuilder params) {
        // The answer is not read: role logs are sent once and never retried here.
        Soul.loopGet(StringUtils.AESencryption(context, params, url)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
            }
        });
    }

    /** Reports the login of a user who came from an ad channel (from) to the backend's pay-user list. */
    public void getPayUser(Activity activity, String uid, String from) {
        // These parameters are sent in clear, with an MD5 sign over uid, appid, aid and the salt.
        // A null from becomes "" in the query but does not enter the sign.
        Soul.loopGet(ApiService.getpayuser)
                .params("uid", uid)
                .params("appid", StringUtils.appid)
                .params("aid", StringUtils.aid)
                .params("from", from == null ? "" : from)
                .params("sign", MD5Utils.MD5(uid + StringUtils.appid + StringUtils.aid + SIGN_SALT))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                    }
                });
    }

    public void accountManagement(Activity activity) {
        activity.startActivity(new Intent(activity, XYAccountManagementActivity.class));
    }

    /** The SDK config's notice, in a dialog. */
    public void getNotice(Activity activity) {
        // With no config or an empty notice a toast is shown instead; a missing title falls back
        // to a default heading.
        if (XYSdk.config == null || TextUtils.isEmpty(XYSdk.config.notice)) {
            ToastUtil.showTipChoice(activity, "暂无公告", 1);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(XYSdk.config.noticetitle) ? "公告" : XYSdk.config.noticetitle)
                .setMessage(XYSdk.config.notice)
                .setPositiveButton("确定", null)
                .show();
    }

    public void getGift(Activity activity) {
        activity.startActivity(new Intent(activity, XYGiftActivity.class));
    }

    /** The customer-service screen. */
    public void getHelpService(Activity activity) {
        activity.startActivity(new Intent(activity, XYServiceActivity.class));
    }

    /** The helper-app page; eventName is the click it reports. */
    public void getAppHelp(Activity activity, String eventName) {
        // The event name is passed under the extra key "10001", so XYHelpActivity must read the
        // same key.
        activity.startActivity(new Intent(activity, XYHelpActivity.class).putExtra("10001", eventName));
    }

    public void getRealName(Activity activity) {
        activity.startActivity(new Intent(activity, XYRealNameActivity.class));
    }

    /** The real-name prompt of a verification step. */
    public void agreementDialog(Activity activity) {
        new RealNamePromptDialog(activity).show();
    }

    /** The dynamic-password step of a verification. */
    public void getDynamic(Activity activity) {
        activity.startActivity(new Intent(activity, XYDynamicPaswActivity.class));
    }

    /** Offers the token app's download. */
    public void getVDownload(Activity activity) {
        new GeneralPurposeDialog(activity).show();
    }

    /**
     * The anti-addiction notice: a dialog over the activity, or, when that activity is gone or
     * closing, its own screen (XYAntiAddictionActivity) over the game.
     */
    public void AntiAddictionDialog(Activity activity, int usertype, int logintype, int specLimit, int accumLimit) {
        // A null activity goes straight to the fallback; with no game activity either, nothing is
        // shown.
        if (activity != null && !activity.isFinishing()) {
            new com.xy.common.xysdk.ui.Dialog.AntiAddictionDialog(activity, usertype, logintype, specLimit, accumLimit).show();
        } else if (StringUtils.gameActivity != null) {
            StringUtils.gameActivity.startActivity(new Intent(StringUtils.gameActivity, XYAntiAddictionActivity.class)
                    .putExtra("usertype", usertype).putExtra("logintype", logintype)
                    .putExtra("spec_limit", specLimit).putExtra("accum_limit", accumLimit));
        }
    }

    /**
     * Shows the promotion picture of the settings, when there is one and it is not already showing
     * (type: "2" after a login or payment, "3" when the float-ball menu opens).
     */
    public static void isShowWindow(Activity activity, String type) {
        // PropagandaDialog.isShowPp keeps two calls from stacking promotions; a failure to show is
        // printed and swallowed.
        if (StringUtils.gameActivity == null || XYSdk.settings == null || TextUtils.isEmpty(XYSdk.settings.adPic)
                || PropagandaDialog.isShowPp) {
            return;
        }
        try {
            PropagandaDialog.instance().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The classic login dialog (XYLoginDialogActivity): its accounts and its account login.

    /** The last account that logged in through the dialog (empty strings when none); also loads the history. */
    public XYAccount loadLastLoginAccount(Context context) {
        // Every call reloads the whole history into accounts, so the field reflects preferences as
        // of the last read or write.
        accounts = readAccounts(context, "history");
        ArrayList<XYAccount> last = readAccounts(context, "last");
        XYAccount account = last.isEmpty() ? new XYAccount("", "") : last.get(0);
        // Null fields in the stored JSON become empty strings, so callers such as openLogin can
        // compare with TextUtils.equals and show text without null checks.
        if (account.account == null) {
            account.account = "";
        }
        if (account.password == null) {
            account.password = "";
        }
        return account;
    }

    public void saveLastLoginAccount(Context context, XYAccount account) {
        // "last" is stored as a one-element list so that it shares readAccounts and writeAccounts
        // with the history.
        ArrayList<XYAccount> last = new ArrayList<XYAccount>();
        last.add(account);
        writeAccounts(context, "last", last);
    }

    public void addToHistoryList(Context context, XYAccount account) {
        ArrayList<XYAccount> history = readAccounts(context, "history");
        // Walking backwards lets remove(i) delete every earlier copy of the account without
        // skipping entries. The new login then goes first and the list is cut to HISTORY_SIZE.
        // Example: [a,b,c,d,e] plus c gives [c,a,b,d,e]; plus f gives [f,a,b,c,d].
        for (int i = history.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(history.get(i).account, account.account)) {
                history.remove(i);
            }
        }
        history.add(0, account);
        while (history.size() > HISTORY_SIZE) {
            history.remove(history.size() - 1);
        }
        writeAccounts(context, "history", history);
        accounts = history;
    }

    private static ArrayList<XYAccount> readAccounts(Context context, String key) {
        // Missing, undecryptable or unparsable data all give an empty list, so a damaged entry
        // resets the list instead of throwing.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String saved = prefs.getString(key, "");
        ArrayList<XYAccount> list = null;
        if (!TextUtils.isEmpty(saved)) {
            try {
                list = new Gson().fromJson(AESUtil.Decrypt(saved, PREFS_KEY, key), new TypeToken<ArrayList<XYAccount>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list == null ? new ArrayList<XYAccount>() : list;
    }

    private static void writeAccounts(Context context, String key, ArrayList<XYAccount> list) {
        // apply writes in the background; an encryption failure is only printed, and the old value
        // stays stored.
        try {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(key, AESUtil.Encrypt(new Gson().toJson(list), PREFS_KEY, key)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog's account login (/mgsdk/account/login). Success ends the login and closes the
     * dialog; a failure gives the dialog back its button, or its screen after an automatic login.
     */
    public void loginXYAccount(Activity activity, final String account, final String password, final XYLoginDialogActivity dialog) {
        // time is Unix seconds. The same value is sent as a field and passed to getEncrypt, so
        // both must come from this one reading.
        String time = (System.currentTimeMillis() / 1000) + "";
        // The password is encoded with XYPayCenter.encode before encryption, while the username is
        // inserted unchanged.
        String plain = "username=" + account + "&password=" + XYPayCenter.encode(password) + deviceQuery(dialog);
        RxLoader.asyncNetworkSubscribe(service().accountLogin(time, encrypt(plain, time), "android"),
                new Subscriber<XYCommonResp<EData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showNetworkError(dialog);
                        loginFailed(dialog);
                    }

                    @Override
                    public void onNext(XYCommonResp<EData> resp) {
                        // A failed errNo, an empty result or a payload that does not decode all
                        // count as a failure and show the backend message, if any.
                        XYUserInfo user = resp.isSuccess() && resp.result != null
                                ? new Gson().fromJson(StringUtils.AESdecrypt(resp.result.o, resp.result.t), XYUserInfo.class) : null;
                        if (user == null) {
                            ToastUtil.show(dialog, " 账号登录失败 " + (resp.msg == null ? "" : resp.msg));
                            loginFailed(dialog);
                            return;
                        }
                        // The typed password is put on the user so that saveSession stores it in
                        // the history row.
                        user.password = password;
                        // The login config, last account and history are written before
                        // loginSuccess. On the next start openLogin therefore matches this account
                        // and reopens the dialog.
                        PreferenceUtils.setLoginConfig(dialog, XYLoginDialogActivity.CONFIG_LOGIN);
                        XYAccount saved = new XYAccount(account, password);
                        saveLastLoginAccount(dialog, saved);
                        addToHistoryList(dialog, saved);
                        loginSuccess(dialog, user);
                        // RESULT_OK tells the activity that started the dialog that the login
                        // succeeded.
                        dialog.setResult(Activity.RESULT_OK);
                        dialog.finish();
                    }
                });
    }

    /**
     * Gives the button back after any failure. After an automatic attempt (isJustLogin) the flag
     * is cleared and the dialog is rebuilt for its current config, so the player can log in by
     * hand.
     */
    private void loginFailed(XYLoginDialogActivity dialog) {
        dialog.loadingProgress.setVisibility(View.GONE);
        dialog.btnAction.setEnabled(true);
        if (dialog.isJustLogin) {
            dialog.isJustLogin = false;
            dialog.initView(dialog.loginConfig);
        }
    }

    /** A new guest account (/mgsdk/account/getkey) for the dialog's one-key registration. */
    public void getAccount(Context context, final XYLoginDialogActivity dialog) {
        String time = (System.currentTimeMillis() / 1000) + "";
        // "uid=" is sent with an empty value, followed directly by the device query.
        String plain = "uid=" + deviceQuery(dialog);
        RxLoader.asyncNetworkSubscribe(service().getGuestAccount(time, encrypt(plain, time), "android"),
                new Subscriber<XYCommonResp<EData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showNetworkError(dialog);
                        dialog.loadingProgress.setVisibility(View.GONE);
                        dialog.initView(dialog.loginConfig);
                    }

                    @Override
                    public void onNext(XYCommonResp<EData> resp) {
                        // A usable guest needs a non-empty account; a null password becomes "".
                        // The view is rebuilt in every case, and switches to guest-register mode
                        // only when an account came back.
                        XYAccount guest = resp.isSuccess() && resp.result != null
                                ? new Gson().fromJson(StringUtils.AESdecrypt(resp.result.o, resp.result.t), XYAccount.class) : null;
                        dialog.loadingProgress.setVisibility(View.GONE);
                        if (guest != null && !TextUtils.isEmpty(guest.account)) {
                            dialog.xyAccount = new XYAccount(guest.account, guest.password == null ? "" : guest.password);
                            dialog.loginConfig = XYLoginDialogActivity.CONFIG_GUEST_REGISTER;
                            PreferenceUtils.setLoginConfig(dialog, XYLoginDialogActivity.CONFIG_GUEST_REGISTER);
                        } else if (!resp.isSuccess()) {
                            ToastUtil.show(dialog, resp.msg);
                        }
                        dialog.initView(dialog.loginConfig);
                    }
                });
    }

    /**
     * A new service proxy is created for each request from the shared Retrofit instance.
     */
    private static XYService service() {
        return NetworkCenter.instance().createService(XYService.class);
    }

    /**
     * The output of getEncrypt is URL-encoded so that characters such as + and / survive as a
     * query value; on any failure the request carries an empty string.
     */
    private static String encrypt(String plain, String time) {
        try {
            return URLEncoder.encode(XYPayCenter.instance().getEncrypt(plain, time), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** The device and channel part of a classic dialog's request. */
    private static String deviceQuery(Context context) {
        // Every part starts with &, so the result is appended straight after another parameter or
        // after the empty "uid=" value; equip comes from the saved IMEI preference.
        return "&bd_vid=" + StringUtils.bdVid
                + "&design_id=" + StringUtils.desginId
                + "&appid=" + StringUtils.appid
                + "&aid=" + StringUtils.aid
                + "&equip=" + PreferenceUtils.getIMEI(context)
                + "&oaid=" + StringUtils.oaid
                + "&gameid=" + XYSdk.gameId
                + "&version=13.19"
                + "&model=" + Build.MODEL + " Android " + Build.VERSION.RELEASE
                + "&etype=android";
    }
}
