package com.xy.common.xysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.common.xysdk.Interface.XYUpdateCallback;
import com.xy.common.xysdk.bean.XY2AESinfo;
import com.xy.common.xysdk.data.XY2Config;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYSettings;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.ui.XYFloatBall;
import com.xy.common.xysdk.ui.XYFloatingItems;
import com.xy.common.xysdk.ui.XYPayCenter;
import com.xy.common.xysdk.util.FileUtil;
import com.xy.common.xysdk.util.GDTUtils;
import com.xy.common.xysdk.util.MetaUtils;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.TouTiaoUtils;
import com.xy.common.xysdk.util.UCUtils;
import com.xy.common.xysdk.version.UpdateManager;
import com.xy.common.xysdk.xyapi.ApiService;
import com.ys.soul.Soul;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.model.Response;

/**
 * The XY SDK's start and lifecycle. init (from the Application) keeps the game id and the
 * channel's identity and asks the backend for the game's settings, its SDK config (captcha and
 * ad-tracker ids, notice) and its pay settings; onCreate (from the game's Activity) loads the theme,
 * starts the GDT tracker's start-up report and runs the update check, after which the float ball
 * may show and the login may open.
 */
public class XYSdk {
    /** The user of the login in progress or done (a blank one before any login). */
    public static XYUserInfo userInfo = new XYUserInfo();
    public static XYSettings settings = new XYSettings();
    /** The SDK config from the backend; null until it arrives. */
    public static XY2Config config;
    public static String gameId = "";
    /** The theme login screen offers the other login (the classic login dialog). */
    public static boolean isOtherLogin;
    /** The theme login screen offers the PC QR-code login. */
    public static boolean isPCLogin;

    private static Application application;
    private static boolean floatBallAllowed;

    public static void init(Application app, String gameId, boolean isOtherLogin) {
        application = app;
        XYSdk.gameId = gameId == null ? "" : gameId;
        XYSdk.isOtherLogin = isOtherLogin;
        XYPayCenter.instance().gameId = XYSdk.gameId;
        try {
            StringUtils.appid = MetaUtils.getAppID(app);
            StringUtils.aid = MetaUtils.getSource(app);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isGDT()) {
            GDTUtils.init(app, XYPayCenter.instance().gdtId, XYPayCenter.instance().gdtSec);
        }
        fetch(app, ApiService.sdkSettings, new Result() {
            @Override
            void onResult(String json) {
                XYSettings loaded = new Gson().fromJson(json, XYSettings.class);
                if (loaded != null) {
                    settings = loaded;
                    StringUtils.isLoginShowWindow = "1".equals(loaded.isLoginShowWindow);
                    StringUtils.isPayShowWindow = "1".equals(loaded.isPayShowWindow);
                    StringUtils.isFloatBallShowWindow = "1".equals(loaded.isFloatBallShowWindow);
                }
            }
        });
        fetch(app, ApiService.sdkConfig, new Result() {
            @Override
            void onResult(String json) {
                config = new Gson().fromJson(json, XY2Config.class);
                if (config == null) {
                    return;
                }
                if (config.isTappid() && config.isTappname()) {
                    TouTiaoUtils.init(application, config.tappid, config.tappname);
                }
                if (config.isUCAppid() && config.isUCAppname()) {
                    UCUtils.init(application, config.ucappid, config.ucappname);
                    UCUtils.launchApp();
                }
            }
        });
        fetch(app, ApiService.payConfig, new Result() {
            @Override
            void onResult(String json) {
                XYPayCenter.instance().config = new Gson().fromJson(json, XYPayCenter.PayConfig.class);
            }
        });
    }

    public static void setUpdateCallback(XYUpdateCallback callback) {
        XYPayCenter.instance().xyUpdateCallback = callback;
    }

    public static void onCreate(Activity activity) {
        StringUtils.gameActivity = activity;
        StringUtils.isLandScape = StringUtils.getOrentaionLandscape(activity);
        FileUtil.readFileToXYTheme(activity, "default");
        if (isGDT()) {
            GDTUtils.logStartAppWithPermissionRequest(activity);
        }
        new UpdateManager(activity, false).checkUpdate(gameId, "android");
    }

    public static void onResume(Activity activity) {
        if (StringUtils.isLogined) {
            XYFloatingItems.display();
        }
    }

    public static void onPause(Activity activity) {
        XYFloatingItems.disappear();
    }

    public static void onDestroy(Activity activity) {
        XYFloatingItems.destroy();
        XYFloatBall.release();
        UCUtils.exitApp();
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == GDTUtils.REQUEST_CODE_GDT_READ_PHONE_STATE) {
            GDTUtils.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * The update check found nothing to install: the float ball may show from now on, at once if
     * a user is logged in.
     */
    public static void allowFloatBall(Activity activity) {
        floatBallAllowed = true;
        if (StringUtils.isLogined) {
            showFloatBall(activity);
        }
    }

    /** Shows the float ball on the game's Activity, once the update check allows it. */
    public static void showFloatBall(Activity activity) {
        if (!floatBallAllowed || activity == null) {
            return;
        }
        try {
            XYFloatingItems.create(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The GDT tracker is set up (the channel gave its keys). */
    public static boolean isGDT() {
        return !TextUtils.isEmpty(XYPayCenter.instance().gdtId) && !TextUtils.isEmpty(XYPayCenter.instance().gdtSec);
    }

    private abstract static class Result {
        abstract void onResult(String json);
    }

    /** One sdkinit request: the decrypted JSON of a successful answer goes to result. */
    private static void fetch(Context context, String url, final Result result) {
        StringBuilder params = new StringBuilder("gid=").append(gameId);
        Soul.loopGet(StringUtils.AESencryption(context, params, url))
                .execute(new JsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>() {
                }) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {
                        XYCommonResp<XY2AESinfo> body = response.body();
                        if (body.isSuccess() && body.result != null) {
                            String json = StringUtils.AESdecrypt(body.result.o, body.result.t);
                            if (json != null) {
                                result.onResult(json);
                            }
                        }
                    }
                });
    }
}
