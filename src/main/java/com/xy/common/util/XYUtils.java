/*
 * Fills the shared static holders (XYConfig, ChannelConfig and fields on StringUtils and XYSdk)
 * from a Bundle and from device and app queries, then sends reports to the backend through
 * XYService and RxLoader. The reporting methods read gameId, appId, aid, imei and version fields
 * from XYConfig, so xyInit or channelInit must run first. Most requests build a query-style
 * string, pass it through AESUtil.Encrypt with XYConfig.A_KEY and the current second count,
 * URL-encode the result, and send it together with that same timestamp. xyInit also starts
 * SDKTaskHandler, which repeats a type 2 getConfig call whenever the stored config time is
 * missing, in the future or more than five minutes old. Only the type 0 config reply is read;
 * every other subscriber here ignores both replies and errors.
 */
package com.xy.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.xy.common.XYSdk;
import com.xy.common.data.ChannelConfig;
import com.xy.common.data.XYConfig;
import com.xy.common.data.XYConfigJson;
import com.xy.common.network.XYService;
import com.xy.common.xysdk.data.EData;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.network.NetworkCenter;
import com.xy.common.xysdk.network.RxLoader;
import com.xy.common.xysdk.util.AESUtil;
import com.xy.common.xysdk.util.AppUtil;
import com.xy.common.xysdk.util.EquipmentUtils;
import com.xy.common.xysdk.util.LogUtil;
import com.xy.common.xysdk.util.MD5Utils;
import com.xy.common.xysdk.util.MetaUtils;
import com.xy.common.xysdk.util.PreferenceUtils;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.XYFlag;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.json.JSONObject;

import rx.Subscriber;

public class XYUtils {

    /**
     * Assigned each time xyInit runs; nothing in this class removes the pending messages of an
     * earlier handler.
     */
    public static SDKTaskHandler sSDKTask;

    /**
     * Renders the window's decor view through the view drawing cache and returns that cache
     * bitmap, or null when the view produces none.
     */
    public static Bitmap captureScreen(Activity activity) {

        View view = activity.getWindow().getDecorView();
        // getDrawingCache only returns a bitmap while the cache is enabled; buildDrawingCache
        // makes it now instead of on the next draw.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap == null) {
            return null;
        }
        // Bitmap.setHasAlpha only exists from API 12, so older devices keep the bitmap's alpha
        // flag as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            bitmap.setHasAlpha(false);
        }
        bitmap.prepareToDraw();

        return bitmap;
    }

    /**
     * Copies the channel keys into ChannelConfig's static fields; a null bundle leaves every field
     * unchanged. Absent int keys read as 0 and absent string keys as null, per Bundle's defaults,
     * and exchange_rate later scales prices in createXyOrder.
     */
    public static void initChannelConfig(Bundle bd) {

        if (null != bd) {
            ChannelConfig.channelId = bd.getInt("channel_id");
            ChannelConfig.channelFlag = bd.getString("channel_flag");
            ChannelConfig.exchangeRate = bd.getInt("exchange_rate");
            ChannelConfig.platformFlag = bd.getString("platform_flag");
            ChannelConfig.resourceId = bd.getString("resource_id");
            ChannelConfig.bKEY = bd.getString("b_key");
            ChannelConfig.isXYPlat = bd.getBoolean("is_xy_plat");
            ChannelConfig.gameFlag = bd.getString("game_flag");
            ChannelConfig.uidFlag = bd.getString("uid_flag");
            ChannelConfig.merchantName = bd.getString("merchant_name");
            ChannelConfig.cAppId = bd.getString("channel_app_id");
            ChannelConfig.cAppKey = bd.getString("channel_app_key");
            ChannelConfig.cAppSecret = bd.getString("channel_app_secret");
            ChannelConfig.cCpId = bd.getString("channel_cp_id");
            ChannelConfig.cPublicKey = bd.getString("public_key");
            ChannelConfig.cPayPublicKey = bd.getString("pay_public_key");
            ChannelConfig.cpCallbackUrl = bd.getString("cpCallback_url");
            ChannelConfig.product_unit = bd.getString("product_unit");
            ChannelConfig.gdtId = bd.getString("gdt_id");
            ChannelConfig.gdtSec = bd.getString("gdt_sec");
        }
    }

    /**
     * Fills XYConfig from the bundle and device facts, settles on a device id, then starts the
     * periodic handler and a first type 0 config request. Any exception in the filling step is
     * printed and skipped, so the handler and the request still start with whatever fields were
     * set. With a null bundle, only LogUtil.isLogDebug is set before the jump to the catch.
     */
    @SuppressLint("MissingPermission")
    public static void xyInit(Context ctx, boolean isLogDebug, Bundle bd) {

        try {
            LogUtil.isLogDebug = isLogDebug;
            XYConfig.gameId = bd.getString("gameId");
            XYConfig.ginger = bd.getString("ginger");
            XYConfig.release = android.os.Build.VERSION.RELEASE;
            XYConfig.appVersion = AppUtil.getAppVersionCode(ctx);
            XYConfig.appVersionName = AppUtil.getVersionName(ctx);
            // Sent as the version parameter of getConfig, while the role and login requests send
            // the literal "1.2".
            XYConfig.sdkVersion = 3;
            XYConfig.sdkVersionName = "1.2";
            XYConfig.appId = MetaUtils.getAPPKEY(ctx);
            XYConfig.aid = MetaUtils.getAID(ctx);
            XYConfig.packageName = ctx.getPackageName();
            XYConfig.model = Build.MODEL;
            XYConfig.mfr = Build.MANUFACTURER;
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            // For example, a 1080 by 1920 display gives "1080*1920".
            XYConfig.res = String.valueOf(dm.widthPixels) + "*" + String.valueOf(dm.heightPixels);
            XYConfig.netType = MetaUtils.GetNetworkType(ctx);
            XYConfig.carrier = MetaUtils.getOperatorType(ctx);
            XYConfig.mac = EquipmentUtils.getLocalMacAddress(ctx);
            XYConfig.bdVid = MetaUtils.getBDVID(ctx);
            // A stored id wins. Otherwise the telephony device id is used, and if that is empty or
            // the literal text "null", a generated pseudo id. Whichever is chosen is saved, so
            // later runs reuse it.
            XYConfig.imei = PreferenceUtils.getIMEI(ctx);
            if (TextUtils.isEmpty(XYConfig.imei)) {
                TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    // getDeviceId can throw, for example without phone-state permission; the catch
                    // leaves imei empty, so the fallback below replaces it.
                    XYConfig.imei = telephonyManager != null ? telephonyManager.getDeviceId() : "";
                } catch (Exception e) {
                }
                if (TextUtils.isEmpty(XYConfig.imei) || XYConfig.imei.equals("null")) {
                    XYConfig.imei = AppUtil.getUniquePsuedoID();
                }
                PreferenceUtils.setIMEI(ctx, XYConfig.imei);
            }
            // oaid falls back to "" when the bundle lacks it.
            StringUtils.bdVid = XYConfig.bdVid;
            StringUtils.oaid = bd.getString(XYFlag.oaid, "");
            com.xy.common.xysdk.XYSdk.isPCLogin = bd.getBoolean(XYFlag.isPCLogin);
            LogUtil.d("初始化完成");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The no-argument Handler constructor binds to the calling thread's Looper, so xyInit has
        // to be called on a thread that has one, such as the main thread.
        sSDKTask = new SDKTaskHandler(ctx);
        // The message is queued, while getConfig below runs at once and stores the current time.
        // So when xyInit runs on the handler's own thread, the first tick finds a fresh time and
        // sends nothing extra.
        sSDKTask.sendEmptyMessage(0);
        getConfig(ctx, 0, "");
    }

    /**
     * Default etype "android"; getYsdkConfig is the same call with "android_ysdk".
     */
    public static void getConfig(Context ctx, int type, String uid) {

        getConfig(ctx, type, uid, "android");
    }

    public static void getYsdkConfig(Context ctx, int type, String uid) {

        getConfig(ctx, type, uid, "android_ysdk");
    }

    /**
     * Builds and encrypts one payload, then chooses the request by type. Type 0 calls getConfig
     * and applies the reply, type 1 sends the same request and ignores the reply, and type 2 calls
     * reissueLogin. Any other type sends nothing, but the config time is still recorded.
     */
    public static void getConfig(final Context ctx, final int type, String uid, String etype) {

        XYService xyService = NetworkCenter.instance().createService(XYService.class);
        // Seconds since the epoch as text, e.g. 1234567 ms gives "1234". The same string is the
        // Encrypt argument and the first request argument.
        String timestamp = "" + (System.currentTimeMillis() / 1000);
        String equip;
        try {
            // A null or empty uid falls back to the uid kept in preferences.
            if (TextUtils.isEmpty(uid)) {
                uid = PreferenceUtils.getUid(ctx);
            }
            String str = "uid=" + uid + "&bd_vid=" + XYConfig.bdVid + "&design_id=" + XYConfig.desginId
                    + "&aid=" + XYConfig.aid + "&appid=" + XYConfig.appId + "&equip=" + XYConfig.imei
                    + "&version=" + XYConfig.sdkVersion + "&package=" + XYConfig.packageName
                    + "&packageVersion=" + XYConfig.appVersionName + "&gameid=" + XYConfig.gameId
                    + "&etype=" + etype;
            // If any step throws, equip becomes "" and the request below still goes out with an
            // empty payload.
            equip = URLEncoder.encode(AESUtil.Encrypt(str, XYConfig.A_KEY, timestamp), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            equip = "";
        }

        if (type == 0) {
            RxLoader.asyncNetworkSubscribe(xyService.getConfig(timestamp, equip, XYConfig.sdkVersion + "", etype),
                    new Subscriber<XYCommonResp<EData>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(XYCommonResp<EData> resp) {

                            // The reply is decrypted with the same key and the reply's own t
                            // value; a decryption failure is printed and leaves o null.
                            String o = null;
                            try {
                                o = AESUtil.Decrypt(resp.result.o, XYConfig.A_KEY, resp.result.t);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Each type 0 reply replaces the whole config object on the XYSdk
                            // singleton.
                            XYSdk.getInstance().config = new Gson().fromJson(o, XYConfigJson.class);

                            // A dialog needs an activity window, so the game activity is preferred
                            // and ctx is only the fallback. Because it is not cancelable, only the
                            // confirm button closes it.
                            if (!TextUtils.isEmpty(XYSdk.getInstance().config.notice)) {
                                new AlertDialog.Builder(StringUtils.gameActivity != null ? StringUtils.gameActivity : ctx)
                                        .setInverseBackgroundForced(true)
                                        .setCancelable(false)
                                        .setTitle(XYSdk.getInstance().config.noticeTitle)
                                        .setMessage(XYSdk.getInstance().config.notice)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create()
                                        .show();
                            }
                        }
                    });
        } else if (type == 1) {
            RxLoader.asyncNetworkSubscribe(xyService.getConfig(timestamp, equip, XYConfig.sdkVersion + "", etype),
                    new Subscriber<XYCommonResp<EData>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(XYCommonResp<EData> baseProtoJsonObjectBaseResponse) {

                        }
                    });
        } else if (type == 2) {
            // The request used by SDKTaskHandler's periodic refresh.
            RxLoader.asyncNetworkSubscribe(xyService.reissueLogin(timestamp, equip, XYConfig.sdkVersion + "", etype),
                    new Subscriber<XYCommonResp<EData>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(XYCommonResp<EData> obj) {

                        }
                    });
        }

        // Recorded when the request is issued, not when it succeeds, so a failed fetch still
        // delays the handler's next refresh by a full five minutes.
        PreferenceUtils.setLastTimeOfSDKConfig(ctx, System.currentTimeMillis());
    }

    /**
     * Sends its fields in plain form, not encrypted; gameId fills two argument slots, and the
     * version is the fixed "1.2".
     */
    public static void XYLoginGame(String uId, String token) {

        XYService service = NetworkCenter.instance().createService(XYService.class);

        RxLoader.asyncNetworkSubscribe(
                service.loginGame(uId, XYConfig.gameId, token, XYConfig.aid,
                        XYConfig.imei, XYConfig.appId, XYConfig.gameId, "1.2", "android"),
                new Subscriber<XYCommonResp<EData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(XYCommonResp<EData> obj) {

                    }
                });
    }

    /**
     * "android" etype; YsdkCreateRole passes "android_ysdk".
     */
    public static void XYCreateRole(String uId, String sId, String rId, String rName) {

        XYCreateRole(uId, sId, rId, rName, "android");
    }

    public static void YsdkCreateRole(String uId, String sId, String rId, String rName) {

        XYCreateRole(uId, sId, rId, rName, "android_ysdk");
    }

    /**
     * The role name is URL-encoded inside the string, and the whole encrypted result is
     * URL-encoded again. Any failure, such as a null rName making URLEncoder throw, is printed and
     * leaves d as "", which is still sent.
     */
    public static void XYCreateRole(String uId, String sId, String rId, String rName, String etype) {

        XYService service = NetworkCenter.instance().createService(XYService.class);
        String timestamp = "" + (System.currentTimeMillis() / 1000);

        String d = "";
        try {
            String str = "uid=" + uId + "&gid=" + XYConfig.gameId + "&sid=" + sId + "&role_id="
                    + rId + "&role_name=" + URLEncoder.encode(rName, "UTF-8") + "&appid=" + XYConfig.appId + "&aid=" + XYConfig.aid
                    + "&gameid=" + XYConfig.gameId + "&version=1.2&equip=" + XYConfig.imei
                    + "&etype=" + etype;
            d = URLEncoder.encode(AESUtil.Encrypt(str, XYConfig.A_KEY, timestamp), "UTF-8");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RxLoader.asyncNetworkSubscribe(service.createRole(timestamp, d, etype),
                new Subscriber<XYCommonResp<EData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(XYCommonResp<EData> obj) {

                    }
                });
    }

    /**
     * "android" etype; YsdkPlayLog passes "android_ysdk".
     */
    public static void XYPlayLog(String uId, String sId, String rId, String rName, String level) {

        XYPlayLog(uId, sId, rId, rName, level, "android");
    }

    public static void YsdkPlayLog(String uId, String sId, String rId, String rName, String level) {

        XYPlayLog(uId, sId, rId, rName, level, "android_ysdk");
    }

    /**
     * Same payload as XYCreateRole plus the level field, sent to playLog; on any failure d stays
     * "" and is still sent.
     */
    public static void XYPlayLog(String uId, String sId, String rId, String rName, String level, String etype) {

        XYService service = NetworkCenter.instance().createService(XYService.class);
        String timestamp = "" + (System.currentTimeMillis() / 1000);

        String d = "";
        try {
            String str = "uid=" + uId + "&gid=" + XYConfig.gameId + "&sid=" + sId + "&role_id="
                    + rId + "&role_name=" + URLEncoder.encode(rName, "UTF-8") + "&level=" + level + "&appid=" + XYConfig.appId
                    + "&aid=" + XYConfig.aid + "&gameid=" + XYConfig.gameId + "&version=1.2"
                    + "&equip=" + XYConfig.imei + "&etype=" + etype;
            d = URLEncoder.encode(AESUtil.Encrypt(str, XYConfig.A_KEY, timestamp), "UTF-8");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RxLoader.asyncNetworkSubscribe(service.playLog(timestamp, d, etype),
                new Subscriber<XYCommonResp<EData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(XYCommonResp<EData> obj) {

                    }
                });
    }

    /**
     * 渠道的初始化，不读取 ginger，也不创建定时任务
     **/
    @SuppressLint("MissingPermission")
    public static void channelInit(Context ctx, Boolean isLogDebug, Bundle bd) {

        // There is no try block here, so any exception, including one from a null bundle, reaches
        // the caller.
        LogUtil.isLogDebug = isLogDebug;
        XYConfig.gameId = bd.getString("gameId");
        XYConfig.release = android.os.Build.VERSION.RELEASE;
        XYConfig.appVersion = AppUtil.getAppVersionCode(ctx);
        XYConfig.appVersionName = AppUtil.getVersionName(ctx);
        XYConfig.sdkVersion = 3;
        XYConfig.sdkVersionName = "1.2";
        XYConfig.appId = MetaUtils.getAPPKEY(ctx);
        XYConfig.aid = MetaUtils.getAID(ctx);
        XYConfig.packageName = ctx.getPackageName();
        XYConfig.model = Build.MODEL;
        XYConfig.mfr = Build.MANUFACTURER;
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        XYConfig.res = String.valueOf(dm.widthPixels) + "*" + String.valueOf(dm.heightPixels);
        XYConfig.netType = MetaUtils.GetNetworkType(ctx);
        XYConfig.carrier = MetaUtils.getOperatorType(ctx);
        XYConfig.mac = EquipmentUtils.getLocalMacAddress(ctx);
        // The returned value is not stored, so XYConfig.bdVid and StringUtils.bdVid keep whatever
        // they held before.
        MetaUtils.getBDVID(ctx);
        // Same device-id selection as xyInit, but a failing getDeviceId prints its stack trace.
        XYConfig.imei = PreferenceUtils.getIMEI(ctx);
        if (TextUtils.isEmpty(XYConfig.imei)) {
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                XYConfig.imei = telephonyManager != null ? telephonyManager.getDeviceId() : "";
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(XYConfig.imei) || XYConfig.imei.equals("null")) {
                XYConfig.imei = AppUtil.getUniquePsuedoID();
            }
            PreferenceUtils.setIMEI(ctx, XYConfig.imei);
        }
    }

    /**
     * Signed with MD5 of uid, timestamp and DANA_KEY joined with no separator, e.g. uid "42" and
     * timestamp "1000" hash "421000" followed by the key. Two argument slots are filled with "".
     */
    public static void sendDanaRegister(String uid, String source, String ex) {

        XYService service = NetworkCenter.instance().createService(XYService.class);

        String imei = XYConfig.imei;
        String timestamp = "" + (System.currentTimeMillis() / 1000);
        RxLoader.asyncNetworkSubscribe(service.sendRegister(timestamp, uid, source,
                XYConfig.gameId, ex, MD5Utils.MD5(uid + timestamp + XYConfig.DANA_KEY), "", imei, "",
                XYConfig.gameId, XYConfig.appVersionName, "android"),
                new Subscriber<XYCommonResp<EData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(XYCommonResp<EData> obj) {
                    }
                });
    }


    /**
     * Uses the same MD5 signing and blank slots as sendDanaRegister, with the role's level,
     * channel, id and server added.
     */
    public static void sendDanaCreateRole(String uid, String uname, String id, String server, String uLevel,
                                          String chanel) {

        XYService service = NetworkCenter.instance().createService(XYService.class);

        String imei = XYConfig.imei;
        String timestamp = "" + (System.currentTimeMillis() / 1000);
        RxLoader.asyncNetworkSubscribe(service.sendCreatRole(timestamp, uid, uname, uLevel, chanel, id,
                XYConfig.gameId, server, MD5Utils.MD5(uid + timestamp + XYConfig.DANA_KEY), "", imei, "",
                XYConfig.gameId, XYConfig.appVersionName, "android"),
                new Subscriber<XYCommonResp<EData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(XYCommonResp<EData> obj) {

                    }
                });
    }

    /**
     * Uses the same MD5 signing as the other two send methods, with the channel, id and server
     * added.
     */
    public static void sendDanaGameLogin(String uid, String uname, String chanel, String id, String server) {

        XYService service = NetworkCenter.instance().createService(XYService.class);

        String imei = XYConfig.imei;
        String timestamp = "" + (System.currentTimeMillis() / 1000);
        RxLoader.asyncNetworkSubscribe(service.sendGameLogin(timestamp, uid, uname, chanel, id,
                XYConfig.gameId, server, MD5Utils.MD5(uid + timestamp + XYConfig.DANA_KEY), "", imei, "",
                XYConfig.gameId, XYConfig.appVersionName, "android"),
                new Subscriber<XYCommonResp<EData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(XYCommonResp<EData> obj) {

                    }
                });
    }

    /**
     * Encrypts the order JSON with the caller's key fk and timestamp, and returns "" if anything
     * throws, for example when price is not a number.
     */
    public static String createXyOrder(String uId, String sId, String orderId, String price,
                                       String title, String timestamp, String fk) {

        String sd = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pid", ChannelConfig.channelId);
            jsonObject.put("gid", XYConfig.gameId);
            jsonObject.put("uid", uId);
            jsonObject.put("sid", sId);
            jsonObject.put("oid", orderId);
            // For example, price "6.5" with exchange rate 10 gives 65. When the rate was never set
            // it is 0, so coins become 0.
            jsonObject.put("coins", Math.round(Double.parseDouble(price) * ChannelConfig.exchangeRate));
            jsonObject.put("product_name", title);
            // money keeps the caller's price text unchanged, and orderId fills both oid and
            // app_order_id.
            jsonObject.put("money", price);
            jsonObject.put("app_order_id", orderId);
            String encrypt = jsonObject.toString();
            sd = AESUtil.Encrypt(encrypt, fk, timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sd;
    }

    /**
     * Holds the context weakly so queued messages don't keep it alive. Each message may trigger a
     * refresh and then queues the next one, so the loop ends only once the context has been
     * collected.
     */
    public static class SDKTaskHandler extends Handler {

        private WeakReference<Context> ref;

        SDKTaskHandler(Context ctx) {
            ref = new WeakReference<>(ctx);
        }

        @Override
        public void handleMessage(Message msg) {

            Context ctx = ref.get();
            if (null == ctx) {
                return;
            }
            long current = System.currentTimeMillis();
            long time = PreferenceUtils.getLastTimeOfSDKConfig(ctx);
            long delta = current - time;
            // 距上次拉取配置超过 5 分钟（或时间异常）时重新拉取
            if (time <= 0 || delta < 0 || delta > 300000) {
                // With a stored time 400000 ms back, delta exceeds 300000 and a type 2 request
                // goes out; at 200000 ms back nothing is sent.
                XYUtils.getConfig(ctx, 2, "");
            }
            // The next check is queued whether or not a fetch ran. So after a fetch made
            // elsewhere, a tick 299 s later skips, and the next one at 599 s fetches: gaps can
            // approach ten minutes.
            sendEmptyMessageDelayed(0, 300000);
        }

    }

}
