/*
 * The XY backend stand-in's endpoints for the gift centre (gift list, claim, claimed list; the
 * account status a phone-bound gift needs is AccountCentreEndpoints' getUserStatus), the files the
 * SDK downloads (the game's update APK, the token helper app, pictures) and the crash-report service
 * (bugrpt/report). Gifts are claimed per player, each claim making a code; the state below is reset
 * when the endpoints are installed.
 */
package com.xy.standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class GiftEndpoints {
    /** The helper app that UpdateManager.checkUpdate() asks for by package. */
    public static final String TOKEN_APP = "com.xy.mobiletoken";

    /** One gift of the game. */
    public static class Gift {
        public final String giftId;
        public final String giftName;
        /** 1: only a player with a bound phone may claim it. */
        public final int isMobileCdk;

        public Gift(String giftId, String giftName, int isMobileCdk) {
            this.giftId = giftId;
            this.giftName = giftName;
            this.isMobileCdk = isMobileCdk;
        }
    }

    public static final String GAME_NAME = "示例游戏";
    /** The game's gifts by id, in the order the list shows them. */
    public static final Map<String, Gift> gifts = new LinkedHashMap<String, Gift>();
    /** The codes each player (uid) got, by gift id. */
    public static final Map<String, Map<String, String>> claims = new ConcurrentHashMap<String, Map<String, String>>();
    /** The crash reports received, their data decoded, oldest first. */
    public static final List<Map<String, Object>> reports = new CopyOnWriteArrayList<Map<String, Object>>();

    private static final Random RANDOM = new Random();
    private static volatile String icon;

    static void install(final StandIn s) throws java.io.IOException {
        gifts.clear();
        gifts.put("g1", new Gift("g1", "新手礼包", 0));
        gifts.put("g2", new Gift("g2", "手机绑定礼包", 1));
        claims.clear();
        reports.clear();
        icon = s.file("/pic/gift.png", picture(new Color(0xD32F2F)));
        s.file("/download/" + TOKEN_APP + ".apk", apk(TOKEN_APP));
        s.on("/sdkv2/cdk/getGiftList", new StandIn.Endpoint() {
            @Override
            public String answer(StandIn.Call call) throws Exception {
                Accounts.Account a = Accounts.session(call.get("uid"), call.get("token"));
                if (a == null) {
                    return StandIn.fail("1", "登录已失效，请重新登录");
                }
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Gift gift : gifts.values()) {
                    Map<String, Object> row = row(gift.giftName, code(a.id, gift.giftId));
                    row.put("giftId", gift.giftId);
                    row.put("isMobileCdk", gift.isMobileCdk);
                    list.add(row);
                }
                return StandIn.ok("", giftList(list));
            }
        });
        s.on("/sdkv2/cdk/receiveGift", new StandIn.Endpoint() {
            @Override
            public String answer(StandIn.Call call) throws Exception {
                Accounts.Account a = Accounts.session(call.get("uid"), call.get("token"));
                Gift gift = gifts.get(String.valueOf(call.get("giftId")));
                if (a == null) {
                    return StandIn.fail("1", "登录已失效，请重新登录");
                }
                if (gift == null) {
                    return StandIn.fail("1", "礼包不存在");
                }
                if (gift.isMobileCdk == 1 && a.mobile.isEmpty()) {
                    return StandIn.fail("1", "绑定手机后才能领取本礼包哦~");
                }
                Map<String, Object> result = new LinkedHashMap<String, Object>();
                if (code(a.id, gift.giftId) != null) {
                    result.put("status", 1);
                    return StandIn.ok("您已领取过该礼包", result);
                }
                StringBuilder code = new StringBuilder(gift.giftId.toUpperCase());
                while (code.length() < 12) {
                    code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(32)));
                }
                Map<String, String> mine = claims.get(a.id);
                if (mine == null) {
                    mine = new LinkedHashMap<String, String>();
                    claims.put(a.id, mine);
                }
                mine.put(gift.giftId, code.toString());
                result.put("status", 0);
                return StandIn.ok("领取成功", result);
            }
        });
        s.on("/sdkv2/cdk/giftReceiveList", new StandIn.Endpoint() {
            @Override
            public String answer(StandIn.Call call) throws Exception {
                Accounts.Account a = Accounts.session(call.get("uid"), call.get("token"));
                if (a == null) {
                    return StandIn.fail("1", "登录已失效，请重新登录");
                }
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                Map<String, String> mine = claims.get(a.id);
                if (mine != null) {
                    for (Map.Entry<String, String> claim : mine.entrySet()) {
                        list.add(row(gifts.get(claim.getKey()).giftName, claim.getValue()));
                    }
                }
                return StandIn.ok("", giftList(list));
            }
        });
        s.on("/bugrpt/report", new StandIn.Endpoint() {
            @Override
            public String answer(StandIn.Call call) {
                Map<?, ?> head = StandIn.GSON.fromJson(call.get("head"), Map.class);
                String data = call.get("data");
                if (head == null || data == null || String.valueOf(head.get("appkey")).isEmpty()) {
                    return StandIn.fail("1", "head and data required");
                }
                if (Boolean.TRUE.equals(head.get("encrypt"))) {
                    data = new String(java.util.Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
                }
                @SuppressWarnings("unchecked")
                Map<String, Object> report = StandIn.GSON.fromJson(data, Map.class);
                if (report == null || report.get("packagename") == null) {
                    return StandIn.fail("1", "packagename required");
                }
                report.put("appkey", head.get("appkey"));
                reports.add(report);
                return StandIn.reply("0", "ok", null);
            }
        });
    }

    /** The answer of getApkUrl?package=app: the helper app the stand-in serves. */
    static String appVersion(StandIn s, String app) throws Exception {
        if (!TOKEN_APP.equals(app)) {
            return StandIn.fail("1", "no such app: " + app);
        }
        String url = s.url() + "/download/" + app + ".apk";
        Map<String, Object> version = new LinkedHashMap<String, Object>();
        version.put("versionCode", "1");
        version.put("download", url);
        version.put("versionName", "1.0");
        version.put("fileMd5", s.md5(url));
        return StandIn.reply("0", "", version);
    }

    /** Serves a new APK of the game and makes the update check offer it; returns its URL. */
    public static String offerUpdate(StandIn s, int versionCode, String versionName) throws java.io.IOException {
        String url = s.file("/download/game-" + versionCode + ".apk", apk("game " + versionName));
        InitEndpoints.offerVersion(versionCode, url, versionName);
        return url;
    }

    /** A small PNG of one colour, served at /pic/name.png; returns its URL. */
    public static String picture(StandIn s, String name, int rgb) throws java.io.IOException {
        return s.file("/pic/" + name + ".png", picture(new Color(rgb)));
    }

    private static String code(String uid, String giftId) {
        Map<String, String> mine = claims.get(uid);
        return mine == null ? null : mine.get(giftId);
    }

    private static Map<String, Object> row(String giftName, String code) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("gameName", GAME_NAME);
        row.put("giftName", giftName);
        row.put("giftCode", code == null ? "" : code);
        row.put("icon", icon);
        return row;
    }

    private static Map<String, Object> giftList(List<Map<String, Object>> list) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("giftList", list);
        return result;
    }

    private static byte[] picture(Color color) throws java.io.IOException {
        BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A stand-in APK: a zip whose one entry names the app. */
    private static byte[] apk(String app) throws java.io.IOException {
        // This package holds only assets/app.txt, with no AndroidManifest.xml, classes.dex or
        // signature. A real APK has these, and Android's package installer needs them before it
        // will install an app. A test can download this file and check its URL or checksum, but no
        // device will install it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("assets/app.txt"));
        zip.write(app.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }
}
