package com.xy.common.xysdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.Toast;

import com.xy.common.xysdk.Interface.XY2CodeCallback;
import com.xy.common.xysdk.Interface.XY2LoginCallBack;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.xyapi.ApiService;
import com.ys.soul.Soul;
import com.ys.soul.callback.StringCallback;
import com.ys.soul.model.Response;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * The SDK screens' shared state (who is logged in, which flow is running, the account's security
 * data) and helpers: the backend protocol (AESencryption / AESdecrypt), the open/click log, text
 * masks, and small device checks.
 */
public class StringUtils {
    private static final String AES_KEY = "YOUR_AES_KEY";
    private static final String SDK_VERSION = "13.19";

    /** A mobile-bound gift waits to be claimed: the float ball and the gift list show a red dot. */
    public static boolean tips;
    public static boolean isLogined;
    /** An anti-addiction notice is open. */
    public static boolean isOpenisclick;
    public static boolean isLandScape;
    /** The real-name flow was started from the account centre. */
    public static boolean isFromManger;
    /** The real-name flow was started by a payment. */
    public static boolean isPayAction;
    public static boolean isbindPhone;
    /** Show the promotion when the float-ball menu opens, after a payment, after a login (from the settings). */
    public static boolean isFloatBallShowWindow;
    public static boolean isPayShowWindow;
    public static boolean isLoginShowWindow;
    /** Who started the real-name form: 1 in game, 2 login, 3 pay, 4 a verification step. */
    public static int antiAddictionType;
    /** Why the next logout happens: 1 switch account, 2 the password was changed; 0 otherwise. */
    public static int loginType;

    /** The game's Activity (set by XYSdk.onCreate). */
    public static Activity gameActivity;
    public static Activity payActivity;
    public static XY2LoginCallBack loginCallBack;
    public static XY2CodeCallback codeCallback;

    public static String downloadUrl = "";
    public static String fileMd5 = "";
    public static String bindPhone = "";
    public static String isetpass = "";
    public static String isbang = "";
    public static String realcard = "";
    public static String realname = "";
    public static String pwdPhone = "";
    public static String islogin = "";
    public static String ismodify = "";
    /** The logged-in account's name, as the float-ball menu shows it. */
    public static String account = "";
    public static String changName = "";
    /** The device and channel identity sent with every request (set at init). */
    public static String oaid = "";
    public static String appid = "";
    public static String aid = "";
    public static String bdVid = "";
    public static String desginId = "";
    /** The storage permissions a download needs. */
    public static String[] permissionsREAD = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Ends a real-name or security flow: its flags go back to their start values. */
    public static void init() {
        isFromManger = false;
        isPayAction = false;
        antiAddictionType = 0;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * The request URL for a backend call: url?t=&lt;seconds&gt;&amp;o=&lt;query&gt;&amp;etype=android, where the
     * query is params followed by the common parameters (appid, aid, gameid, equip, oaid, version,
     * etype), AES-encrypted with t and URL-encoded.
     */
    public static String AESencryption(Context context, StringBuilder params, String url) {
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        StringBuilder query = new StringBuilder(params)
                .append("&appid=").append(appid)
                .append("&aid=").append(aid)
                .append("&gameid=").append(XYSdk.gameId)
                .append("&equip=").append(PreferenceUtils.getIMEI(context))
                .append("&oaid=").append(oaid)
                .append("&version=").append(SDK_VERSION)
                .append("&etype=android");
        String o = "";
        try {
            o = URLEncoder.encode(AESUtil.Encrypt(query.toString(), AES_KEY, t), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url + (url.contains("?") ? "&" : "?") + "t=" + t + "&o=" + o + "&etype=android";
    }

    /** The JSON in an answer's result: o decrypted with its time t; null when it does not decrypt. */
    public static String AESdecrypt(String o, String t) {
        try {
            return AESUtil.Decrypt(o, AES_KEY, t);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The captcha view's configuration. */
    public static HashMap<String, Object> getConfig() {
        HashMap<String, Object> config = new HashMap<String, Object>();
        config.put("landscape", getOrentaionLandscape(gameActivity));
        return config;
    }

    /**
     * Logs a screen shown (kind "0", log/open) or a tap (kind "1", log/click) with the user and the
     * event's name.
     */
    public static void openisclick(Context context, String kind, String uid, String event, String type) {
        StringBuilder params = new StringBuilder()
                .append("uid=").append(uid == null ? "" : uid)
                .append("&event=").append(event)
                .append("&type=").append(type)
                .append("&bd_vid=").append(bdVid)
                .append("&design_id=").append(desginId);
        String url = AESencryption(context, params, "1".equals(kind) ? ApiService.click : ApiService.open);
        Soul.loopGet(url).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
            }
        });
    }

    public static boolean getOrentaionLandscape(Activity activity) {
        return activity != null
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isNetworkConnected(Activity activity) {
        return Utils.isNetworkAvailable(activity);
    }

    public static void toastActivity(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** A phone number with its middle four digits hidden: 138****5678. */
    public static String getPhone(String phone) {
        return getString(phone, "****", 3, 4);
    }

    /** The phone number shown on the password-recovery screen, masked like getPhone. */
    public static String settingphone(String phone) {
        return getPhone(phone);
    }

    /** src with all but its first keepStart and last keepEnd characters replaced by mask. */
    public static String getString(String src, String mask, int keepStart, int keepEnd) {
        if (src == null || src.length() <= keepStart + keepEnd) {
            return src == null ? "" : src;
        }
        return src.substring(0, keepStart) + mask + src.substring(src.length() - keepEnd);
    }

    /** A real name with all but its first character hidden: 张** . */
    public static String stringName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        StringBuilder masked = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) {
            masked.append('*');
        }
        return masked.toString();
    }

    public static void copyText(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("code", text));
        }
    }

    /**
     * Whether the download may go on: true once every permission has been granted (the callers
     * call it from onRequestPermissionsResult and download when it answers true).
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
