/*
 * Collects string keys for configuration and session values (game, device, role, payment, channel
 * credentials) and integer status codes for SDK results. As interface fields they are implicitly
 * public static final, so any class can read them directly or by implementing the interface.
 */
package com.xy.common.xysdk.util;

public interface XYFlag {

    String channelGameId = "channelGameId";
    String gameId = "gameId";
    String isLoadAssets = "isLoadAssets";
    String mustWebGL = "mustWebGL";

    String ginger = "ginger";
    String extraUa = "extraUa";
    String isSimulator = "isSimulator";

    String isShowXYPlatform = "isShowXYPlatform";


    String imei = "imei";
    String oaid = "oaid";
    String bdVid = "bdVid";
    String webChannelVersion = "webChannelVersion";

    String isFirstOpen = "isFirstOpen";

    String scale = "scale";

    /**
     * These two constants' names differ from their values: lookups use "xyCallBackUrl" and
     * "xyOrderId", not the constant names.
     */
    String kingNetCallBackUrl = "xyCallBackUrl";
    String kingNetOrderId = "xyOrderId";

    String kingNetorderNumber = "kingNetorderNumber";
    String pushPid= "pushPid";
    String touTiaoAId="touTiaoAId";
    String touTiaoAppName="touTiaoAppName";

    String roleId="roleId";
    /**
     * The string value, not the constant name, is the key, so spellings such as "roleLevl" must
     * stay exactly as they are.
     */
    String roleLevl="roleLevl";
    String serverId = "serverId";
    String serverName = "serverName";
    String roleName="roleName";
    String isShowHistroyLogin = "isShowHistroyLogin";
    String ysdkBalance = "ysdkBalance";
    String ysdkAmount = "ysdkAmount";
    String payMoney = "payMoney";

    String pcType = "pcType";
    String pcToken = "pcToken";
    String isPCLogin = "isPCLogin";
    String pcUid="pcUid";
    String productName="productName";
    String etype = "etype";

    String UCAppId = "UCAppId";
    String UCAppName = "UCAppName";

    String isGDT = "isGDT";

    String isPush = "isPush";

    String isLandscape = "isLandscape";
    String loginBg = "loginBg";
    String loginBgUrl = "loginBgUrl";

    String signature = "signature";
    String isPirate = "isPirate";

    String MIAPPID = "MIAPPID";
    String MIAPPKEY = "MIAPPKEY";
    String MEIZUAPPID = "MEIZUAPPID";
    String MEIZUAPPKEY = "MEIZUAPPKEY";
    String BaiduAppId = "BaiduAppId";
    String BaiduAppKey = "BaiduAppKey";

    String channelAppId = "channelAppId";
    String channelAppKey = "channelAppKey";

    /**
     * Status codes pair up by operation: success is even and failure is the next odd value, e.g.
     * loginSucc 2 and loginError 3, running from init 0/1 to exit 8/9.
     */
    int initSucc = 0;// 初始化成功
    int initError = 1;// 初始化失败
    int loginSucc = 2;// 登录成功
    int loginError = 3;//登录失败
    int logoutSucc = 4;// 注销账号
    int logoutError = 5;// 注销账号失败
    int paySucc = 6;// 支付成功
    int payError = 7;// 支付失败
    int exitSucc = 8;// 退出成功
    int exitError = 9;// 退出失败
}
