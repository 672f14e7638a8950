/*
 * The XY backend stand-in's endpoints for the SDK's start and its logs: the SDK config and its
 * notice, the five-minute login-game report, the update check, the game's settings, SDK config and
 * pay settings, the registration report (signed), the open/click log, the role logs and the gift tip. What they answer is computed
 * from the request and from the state below, which a test sets after StandIn.start() (installing
 * the endpoints resets it).
 */
package com.xy.standin;

import com.u8.sdk.utils.EncryptUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class InitEndpoints {
    public static final String DANA_KEY = "YOUR_DANA_KEY";

    /** The notice of /mgsdk/sdkconfig; empty means no notice dialog. */
    public static volatile String notice;
    public static volatile String noticeTitle;
    /** The game settings (sdkinit/sdkSettings), SDK config (sdkinit/sdkConfig) and pay settings (sdkinit/payConfig). */
    public static final Map<String, Object> settings = new LinkedHashMap<String, Object>();
    public static final Map<String, Object> sdkConfig = new LinkedHashMap<String, Object>();
    public static final Map<String, Object> payConfig = new LinkedHashMap<String, Object>();
    /** A mobile-bound gift waits for every user (cdk/mobileCdkTip). */
    public static volatile boolean giftTip;
    /** The registrations (/h5/platformapi/sendreg) whose sign was right, oldest first. */
    public static final List<StandIn.Call> registrations = new CopyOnWriteArrayList<StandIn.Call>();
    /** The role logs (createRole, playlog, updateLevel) that carried their values, oldest first. */
    public static final List<StandIn.Call> roleLogs = new CopyOnWriteArrayList<StandIn.Call>();

    private static volatile String versionCode;
    private static volatile String download;
    private static volatile String versionName;

    /** Makes the update check offer this version (a code above the app's means an update). */
    public static void offerVersion(int code, String url, String name) {
        versionCode = String.valueOf(code);
        download = url;
        versionName = name;
    }

    static void install(final StandIn s) {
        reset();
        s.on("/mgsdk/sdkconfig", new StandIn.Endpoint() {
            @Override
            public String answer(StandIn.Call call) throws Exception {
                Map<String, Object> config = new LinkedHashMap<String, Object>();
                config.put("notice", notice);
                config.put("noticeTitle", noticeTitle);
                return StandIn.ok("", config);
            }
        });
        s.on("/mgsdk/sdkconfig/logingame", new StandIn.Endpoint() {
            @Override
            public String answer(StandIn.Call call) throws Exception {
                if (empty(call.get("gameid"))) {
                    return StandIn.fail("1", "gameid required");
                }
                Map<String, Object> game = new LinkedHashMap<String, Object>();
                game.put("uid", call.get("uid"));
                game.put("gameid", call.get("gameid"));
                return StandIn.ok("", game);
            }
        });
        s.on("/mgsdk/version/getApkUrl", new StandIn.Endpoint() {
            @Override
            public String answer(StandIn.Call call) throws Exception {
                if (call.get("package") != null) {
                    return GiftEndpoints.appVersion(s, call.get("package"));
                }
                Map<String, Object> version = new LinkedHashMap<String, Object>();
                version.put("versionCode", versionCode);
                version.put("download", download);
                version.put("versionName", versionName);
                version.put("fileMd5", s.md5(download));
                return StandIn.reply("0", "", version);
            }
        });
        s.on("/h5/platformapi/sendreg", new StandIn.Endpoint() {
            @Override
            public String answer(StandIn.Call call) throws Exception {
                String sign = call.get("sign");
                if (sign == null || !sign.equalsIgnoreCase(EncryptUtils.md5(call.get("uid") + call.get("time") + DANA_KEY))) {
                    return StandIn.fail("1", "sign error");
                }
                registrations.add(call);
                return StandIn.reply("0", "ok", null);
            }
        });
        StandIn.Endpoint log = new StandIn.Endpoint() {
            @Override
            public String answer(StandIn.Call call) {
                return empty(call.get("event")) ? StandIn.fail("1", "event required") : StandIn.reply("0", "ok", null);
            }
        };
        s.on("/sdkv2/log/open", log);
        s.on("/sdkv2/log/click", log);
        s.on("/mgsdk/account/createRole", roleLog("uid", "sid", "role_id", "role_name"));
        s.on("/mgsdk/account/playlog", roleLog("uid", "sid", "role_id", "level"));
        s.on("/mgsdk/account/updateLevel", roleLog("uid", "sid", "level"));
        s.on("/sdkv2/sdkinit/sdkSettings", encrypted(settings));
        s.on("/sdkv2/sdkinit/sdkConfig", encrypted(sdkConfig));
        s.on("/sdkv2/sdkinit/payConfig", encrypted(payConfig));
        s.on("/sdkv2/cdk/mobileCdkTip", new StandIn.Endpoint() {
            @Override
            public String answer(StandIn.Call call) throws Exception {
                if (empty(call.get("uid"))) {
                    return StandIn.fail("1", "uid required");
                }
                Map<String, Object> tip = new LinkedHashMap<String, Object>();
                tip.put("tips", giftTip ? 1 : 0);
                return StandIn.ok("", tip);
            }
        });
    }

    /** The start state: no notice, no update, the default settings, no gift tip, nothing recorded. */
    public static void reset() {
        notice = "";
        noticeTitle = "";
        offerVersion(0, "", "");
        giftTip = false;
        registrations.clear();
        roleLogs.clear();
        settings.clear();
        settings.put("game_age_notice", "16");
        settings.put("nonage_limit_pay", "0");
        settings.put("pay_smz", "0");
        settings.put("logoIconSet", "");
        settings.put("floatSwitchSet", new ArrayList<String>(Arrays.asList("1", "2", "3", "4", "5", "6", "7")));
        settings.put("floatIconSet", "");
        settings.put("agreementSet", "1");
        settings.put("agreementUrl", "https://www.gamesdk.example/h5/agreement");
        settings.put("privacyUrl", "https://www.gamesdk.example/h5/privacy");
        settings.put("fcmurl", "https://www.gamesdk.example/h5/fcm");
        settings.put("serviceUrl", "https://www.gamesdk.example/h5/service");
        settings.put("adPic", "");
        settings.put("adUrl", "");
        settings.put("isLoginShowWindow", "0");
        settings.put("isPayShowWindow", "0");
        settings.put("isFloatBallShowWindow", "0");
        sdkConfig.clear();
        sdkConfig.put("notice", "");
        sdkConfig.put("noticetitle", "");
        sdkConfig.put("dingxiangappid", "standin-captcha");
        payConfig.clear();
        payConfig.put("apppay", "0");
    }

    private static StandIn.Endpoint encrypted(final Map<String, Object> result) {
        return new StandIn.Endpoint() {
            @Override
            public String answer(StandIn.Call call) throws Exception {
                if (empty(call.get("gameid"))) {
                    return StandIn.fail("1", "gameid required");
                }
                return StandIn.ok("", result);
            }
        };
    }

    private static StandIn.Endpoint roleLog(final String... required) {
        return new StandIn.Endpoint() {
            @Override
            public String answer(StandIn.Call call) throws Exception {
                for (String key : required) {
                    if (empty(call.get(key))) {
                        return StandIn.fail("1", key + " required");
                    }
                }
                if (call.get("role_name") != null) {
                    // the role name comes URL-encoded inside the query
                    call.params.put("role_name", ClassicLoginEndpoints.decode(call.get("role_name")));
                }
                roleLogs.add(call);
                return StandIn.reply("0", "ok", null);
            }
        };
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty() || "null".equals(value);
    }

}
