/*
 * Forwards app launch, exit, role creation, payment and registration events to the Gism SDK. init
 * sets isSetUC, which every reporting method except appUCRegister checks, so those methods do
 * nothing until init has run. createRole adds a short-lived duplicate filter through the shared
 * static createRoleUid. Exceptions from the SDK calls are caught and printed.
 */
package com.xy.common.xysdk.util;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.gism.sdk.event.CustomGismEvent;
import com.xy.base.log.DebugLog;

public class UCUtils {
    private static boolean isSetUC;
    private static String createRoleUid = "";

    public static void init(Application application, String appid, String appname) {
        DebugLog.log("UC init");
        isSetUC = true;
        try {
            GismSDK.init(GismConfig.newBuilder(application)
                    .appID(appid)
                    .appName(appname)
                    .appChannel(StringUtils.appid + "-" + StringUtils.aid)
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断app应用启动时
     */
    public static void launchApp() {
        if (isSetUC) {
            try {
                DebugLog.log("上报uc launchApp");
                GismSDK.onLaunchApp(); // 第一步调用
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断应用退出
     */
    public static void exitApp() {
        if (isSetUC) {
            try {

                DebugLog.log("上报uc exitApp");
                GismSDK.onExitApp();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 角色创建时，上报创角信息
     */
    public static void createRole(String uid) {

        if (isSetUC) {
            // 创建角色时，玩家传入角色id
            try {
                DebugLog.log("上报uc创角数据 = " + uid);
                // A role event for the same uid is skipped while createRoleUid still holds it, so
                // createRole("a") called twice within 5 s reports once.
                if (!TextUtils.equals(createRoleUid, uid)) {
                    GismSDK.onEvent(((CustomGismEvent.Builder) GismEventBuilder.onCustomEvent()
                            .action("createRole")
                            .putKeyValue("uid", uid)).build());
                    createRoleUid = uid;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // new Handler() binds to the calling thread's Looper and throws if it has none, so
            // this must run on a Looper thread such as the main thread; that throw is outside the
            // try. Each call posts its own reset, and any of them clears the stored uid 5000 ms
            // after its own call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    createRoleUid = "";
                }
            }, 5000);
        }
    }

    /**
     * 支付回调上报
     */
    public static void pay(String money) {
        if (isSetUC) {
            DebugLog.log("上报uc支付数据 " + money);
            try {
                GismSDK.onEvent(GismEventBuilder.onPayEvent()
                        .isPaySuccess(true)
                        .payAmount(Float.parseFloat(money)).build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册时，上报注册信息
     */
    public static void appUCRegister() {
        // Runs whether or not init has been called.
        DebugLog.log("上报uc appUCRegister");
        try {
            GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                    .isRegisterSuccess(true)
                    .registerType("mobile").build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
