/*
 * Reports game events (register, login, role creation, level up, payment) to the AppLog SDK
 * through GameReportHelper. init must run first: it sets the static flag that every other method
 * checks, so calls made before it are silently skipped. Each report is wrapped in a catch that
 * only prints the stack trace, so an SDK failure never reaches the caller.
 */
package com.xy.common.xysdk.util;

import android.app.Activity;
import android.app.Application;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.xy.base.log.DebugLog;

public class TouTiaoUtils {
    /**
     * Set only by init and never reset; it gates all the reporting methods.
     */
    private static boolean isTouTiao;
    private static String createRoleUid = "";


    public static void init(Application application, String aid, String appname) {
        DebugLog.log("toutiao init aid=" + aid + "    appname=" + appname);
        isTouTiao = true;
        InitConfig config = new InitConfig(aid, appname);//应用在头条平台上的appid以及应用名称
        config.setUriConfig(0);
        config.setEnablePlay(true);
        AppLog.setEnableLog(false);
        AppLog.init(application, config);
    }

    /**
     * 支付回调上报
     */
    public static void pay() {
        if (isTouTiao) {
            DebugLog.log("上报toutiao支付数据 ");
            try {
                // Sends a fixed purchase record: the item fields, quantity 1, payment fields,
                // success true and amount 1 are all constants, not taken from any order.
                GameReportHelper.onEventPurchase("元宝", "元宝", "1", 1,
                        "支付宝", "人民币", true, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static void register(String uid) {
        if (isTouTiao) {
            DebugLog.log("toutiao register");
            try {
                // The unique id is set before the register event so that the event is attributed
                // to this uid.
                AppLog.setUserUniqueID(uid);
                GameReportHelper.onEventRegister("wechat", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void createGameRole(Activity activity) {
        if (isTouTiao) {
            DebugLog.log("toutiao pause");
            try {
                GameReportHelper.onEventCreateGameRole("");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static void eventLogin(Activity activity) {
        if (isTouTiao) {
            DebugLog.log("toutiao pause");
            try {
                GameReportHelper.onEventLogin("", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void updateLevel(Activity activity, int lv) {
        if (isTouTiao) {
            DebugLog.log("toutiao pause");
            try {
                GameReportHelper.onEventUpdateLevel(lv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
