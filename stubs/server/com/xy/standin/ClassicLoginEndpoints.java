/*
 * The XY backend stand-in's endpoints for the classic login dialog (the older /mgsdk/account API: account
 * and guest logins, registration, phone logins, password change), the password-recovery wizard
 * (getUserMobile, authCode, pwdSet; its code comes from AccountCentreEndpoints' sendMobileCode, its
 * login from LoginEndpoints) and the token app of the accounts it protects: their sdkv2 logins are due
 * the dynamic password (LoginEndpoints' secureLogin), the code the app shows. The players are those of
 * Accounts; a code checked on a phone marks the account as verified for one password change.
 */
package com.xy.standin;

import com.u8.sdk.utils.EncryptUtils;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ClassicLoginEndpoints {
    private static final Random RANDOM = new Random();
    /** Accounts whose sdkv2 login needs the token app's dynamic password (status "4"). */
    public static final Set<String> protectedAccounts = ConcurrentHashMap.newKeySet();
    /** Accounts whose phone code was checked: they may set a new password once. */
    private static final Set<String> verified = ConcurrentHashMap.newKeySet();

    static void install(StandIn s) {
        protectedAccounts.clear();
        verified.clear();
        s.on("/mgsdk/account/login", call -> login(call.get("username"), decode(call.get("password"))));
        s.on("/mgsdk/account/getkey", call -> StandIn.ok("", account(freeName("xy"), password())));
        s.on("/mgsdk/account/getRegAccount", call -> StandIn.reply("0", "", account(freeName("u"), password())));
        s.on("/mgsdk/account/register", call -> {
            if (empty(call.get("username")) || empty(call.get("password"))) {
                return StandIn.fail("1", "账号或密码不能为空");
            }
            Accounts.Account a = Accounts.register(call.get("username"), decode(call.get("password")));
            return a == null ? StandIn.fail("1", "账号已存在") : StandIn.ok("注册成功", user(a, "1", "0"));
        });
        s.on("/mgsdk/account/onekeylogin", call -> {
            Accounts.Account a = Accounts.register(call.get("onekeyname"), call.get("onekeypass"));
            return a != null ? StandIn.ok("注册成功", user(a, "1", "0")) : login(call.get("onekeyname"), call.get("onekeypass"));
        });
        s.on("/mgsdk/account/mobileLogin", call -> {
            String mobile = call.get("mobile");
            if (empty(mobile)) {
                return StandIn.fail("1", "手机号不能为空");
            }
            if (empty(call.get("code"))) {
                Accounts.sendCode(mobile);
                return StandIn.reply("0", "验证码发送成功", null);
            }
            if (!Accounts.checkCode(mobile, call.get("code"))) {
                return StandIn.fail("1", "验证码错误");
            }
            Accounts.Account a = Accounts.byMobile(mobile);
            String registered = a == null ? "1" : "0";
            if (a == null) {
                a = Accounts.register(mobile, "");
                a = a == null ? Accounts.find(mobile) : a;
                a.mobile = mobile;
            }
            return StandIn.ok("登录成功", user(a, registered, "0"));
        });
        s.on("/mgsdk/account/autoMobileLogin", call -> {
            Accounts.Account a = Accounts.byMobile(call.get("mobile"));
            return a != null && a.token.equals(call.get("token")) ? StandIn.ok("登录成功", user(a, "0", "0"))
                    : StandIn.fail("1", "登录已失效，请重新登录");
        });
        s.on("/mgsdk/account/modifyPass", call -> {
            String refused = boundPhone(call.get("account"), call.get("mobile"));
            if (refused != null) {
                return StandIn.fail("1", refused);
            }
            if (empty(call.get("code"))) {
                Accounts.sendCode(call.get("mobile"));
                return StandIn.reply("0", "验证码发送成功", null);
            }
            return checked(call.get("account"), call.get("mobile"), call.get("code")) ? StandIn.reply("0", "验证成功", null)
                    : StandIn.fail("1", "验证码错误");
        });
        s.on("/mgsdk/account/modifyPassHandle", call -> setPassword(call.get("account"), decode(call.get("password"))) == null
                ? StandIn.reply("0", "修改成功", null) : StandIn.fail("1", "请先验证手机"));
        s.on("/sdkv2/profile/getUserMobile", call -> {
            Accounts.Account a = Accounts.find(decode(call.get("account")));
            if (a == null) {
                return StandIn.fail("1", "账号不存在");
            }
            if (empty(a.mobile)) {
                return StandIn.fail("204", "该账号未绑定手机");
            }
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("mobile", a.mobile);
            return StandIn.ok("", result);
        });
        s.on("/sdkv2/profile/authCode", call -> checked(decode(call.get("account")), call.get("mobile"), call.get("code"))
                ? StandIn.ok("验证成功", status("0", "")) : StandIn.fail("1", "验证码错误"));
        s.on("/sdkv2/profile/pwdSet", call -> {
            String refused = setPassword(decode(call.get("account")), decode(call.get("password")));
            return refused == null ? StandIn.ok("密码设置成功", status("0", "")) : StandIn.fail("1", refused);
        });
    }

    /** The dynamic password the token app shows now for the account: a test's way to read the player's token app. */
    public static String tokenAppCode(String account) throws Exception {
        return code(Accounts.find(account), System.currentTimeMillis() / 600000);
    }

    /** Whether the code is one the account's token app showed in this ten-minute window or the one before. */
    static boolean tokenAppShows(Accounts.Account a, String code) throws Exception {
        long window = System.currentTimeMillis() / 600000;
        return code(a, window).equals(code) || code(a, window - 1).equals(code);
    }

    /** The account's code for a ten-minute window. */
    private static String code(Accounts.Account a, long window) throws Exception {
        String digest = EncryptUtils.md5(a.id + ":" + a.token + ":" + window);
        return String.format("%06d", Long.parseLong(digest.substring(0, 10), 16) % 1000000);
    }

    /** A password login. */
    private static String login(String name, String password) throws Exception {
        Accounts.Account a = Accounts.find(name);
        if (a == null || empty(password) || !password.equals(a.password)) {
            return StandIn.fail("1", "账号或密码错误");
        }
        return StandIn.ok("登录成功", user(a, "0", "0"));
    }

    /** Why the account and phone may not receive a code, or null. */
    private static String boundPhone(String account, String mobile) {
        Accounts.Account a = Accounts.find(account);
        if (a == null) {
            return "账号不存在";
        }
        return empty(mobile) || !mobile.equals(a.mobile) ? "手机号与账号绑定的不一致" : null;
    }

    private static boolean checked(String account, String mobile, String code) {
        if (boundPhone(account, mobile) != null || !Accounts.checkCode(mobile, code)) {
            return false;
        }
        verified.add(account);
        return true;
    }

    /** Sets the new password of a verified account; why it can't, or null. */
    private static String setPassword(String account, String password) {
        if (empty(password)) {
            return "密码不能为空";
        }
        if (!verified.remove(account)) {
            return "请先验证手机";
        }
        Accounts.find(account).password = password;
        return null;
    }

    private static Map<String, Object> user(Accounts.Account a, String registered, String status) {
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("id", a.id);
        user.put("token", a.token);
        user.put("account", a.account);
        user.put("isregister", registered);
        user.put("status", status);
        user.put("verifyId", "");
        return user;
    }

    private static Map<String, Object> status(String status, String verifyId) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("status", status);
        result.put("verifyId", verifyId);
        return result;
    }

    private static Map<String, Object> account(String account, String password) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("account", account);
        result.put("password", password);
        return result;
    }

    /** A name of prefix and six digits that no player has. */
    private static String freeName(String prefix) {
        String name;
        do {
            name = prefix + String.format("%06d", RANDOM.nextInt(1000000));
        } while (Accounts.find(name) != null);
        return name;
    }

    private static String password() {
        return UUID.randomUUID().toString().substring(0, 8);
    }

    /** A value that the SDK URL-encodes inside the encrypted query, decoded (null stays null). */
    static String decode(String value) throws Exception {
        return value == null ? null : URLDecoder.decode(value, "UTF-8");
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
