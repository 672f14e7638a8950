/*
 * Part of the XY backend stand-in (see StandIn): the login endpoints of the theme login screen, the
 * auto login, the saved-account chooser and the password-recovery wizard (suggested account, register,
 * account login, phone login and auto phone login, PC QR-code login) and the verification steps a
 * login may still be due: "1" the captcha (its token checked by security), "2"/"3" the real-name
 * check (getUserStatus), "4" the dynamic password (secureLogin). A test names the steps an account
 * is due with verify(); each login of an account of ClassicLoginEndpoints.protectedAccounts is due the
 * dynamic password first. Each step is named by its own verifyId. The SMS codes and the binds waiting
 * for a captcha are AccountCentreEndpoints'.
 */
package com.xy.standin;

import java.net.URLDecoder;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LoginEndpoints {
    private static final Random RANDOM = new Random();
    /** By account id: the verification steps still due, first first. */
    private static final Map<String, Deque<String>> steps = new ConcurrentHashMap<String, Deque<String>>();
    /** By account id: the verifyId of the step due. */
    private static final Map<String, String> stepIds = new ConcurrentHashMap<String, String>();
    /** By phone: the auto-login token of its last phone login. */
    private static final Map<String, String> autoTokens = new ConcurrentHashMap<String, String>();

    /** The next logins of the account are due these verification steps, in this order. */
    public static void verify(String account, String... statuses) {
        steps.put(Accounts.find(account).id, new ArrayDeque<String>(Arrays.asList(statuses)));
    }

    static void install(StandIn s) {
        steps.clear();
        stepIds.clear();
        autoTokens.clear();
        s.on("/sdkv2/account/getRegAccount", call -> {
            String account;
            do {
                account = "xy" + (10000000 + RANDOM.nextInt(90000000));
            } while (Accounts.find(account) != null);
            Map<String, Object> suggestion = new LinkedHashMap<String, Object>();
            suggestion.put("status", "0");
            suggestion.put("account", account);
            suggestion.put("password", Long.toString(Math.abs(RANDOM.nextLong()), 36).substring(0, 8));
            return StandIn.ok("", suggestion);
        });
        s.on("/sdkv2/account/register", call -> {
            String account = ClassicLoginEndpoints.decode(call.get("account"));
            String password = password(call);
            if (account == null || account.length() < 6 || account.length() > 20 || password.length() < 6) {
                return StandIn.fail("1", "账号或密码格式错误");
            }
            Accounts.Account a = Accounts.register(account, password);
            return a == null ? StandIn.fail("1", "该账号已被注册") : user(a, true);
        });
        s.on("/sdkv2/account/login", call -> {
            Accounts.Account a = Accounts.find(ClassicLoginEndpoints.decode(call.get("account")));
            if (a == null || password(call).isEmpty() || !a.password.equals(password(call))) {
                return StandIn.fail("1", "账号或密码错误");
            }
            if (ClassicLoginEndpoints.protectedAccounts.contains(a.account) && !"4".equals(due(a))) {
                steps.computeIfAbsent(a.id, id -> new ArrayDeque<String>()).addFirst("4");
            }
            return user(a, false);
        });
        s.on("/sdkv2/account/mobileLogin", call -> {
            String mobile = call.get("mobile");
            if (!Accounts.checkCode(mobile, call.get("code"))) {
                return StandIn.fail("1", "验证码错误");
            }
            Accounts.smsCodes.remove(mobile);
            Accounts.Account a = Accounts.byMobile(mobile);
            boolean created = a == null;
            if (created) {
                a = Accounts.register(mobile, UUID.randomUUID().toString());
                a.mobile = mobile;
            }
            autoTokens.put(mobile, UUID.randomUUID().toString());
            return user(a, created);
        });
        s.on("/sdkv2/account/autoMobileLogin", call -> {
            String mobile = call.get("mobile");
            String token = autoTokens.get(mobile);
            Accounts.Account a = Accounts.byMobile(mobile);
            return a == null || token == null || !token.equals(call.get("token"))
                    ? StandIn.fail("1", "登录已过期，请重新登录") : user(a, false);
        });
        s.on("/sdkv2/account/security", call -> {
            Accounts.Account a = Accounts.session(call.get("uid"), call.get("token"));
            String verifyId = String.valueOf(call.get("verifyId"));
            if (a == null || !AccountCentreEndpoints.captcha(call.get("verifyToken"))) {
                return StandIn.fail("1", "验证失败，请重试");
            }
            if (AccountCentreEndpoints.bindAfterCaptcha(a, verifyId)) {
                Map<String, Object> answer = status("0", verifyId);
                answer.put("access_token", a.token);
                return StandIn.ok("验证成功", answer);
            }
            return "1".equals(due(a)) && verifyId.equals(stepIds.get(a.id)) ? next(a, "验证成功")
                    : StandIn.fail("1", "验证失败，请重试");
        });
        s.on("/sdkv2/account/secureLogin", call -> {
            Accounts.Account a = Accounts.session(call.get("uid"), call.get("password"));
            if (a == null || !"4".equals(due(a)) || !String.valueOf(call.get("verifyId")).equals(stepIds.get(a.id))
                    || !ClassicLoginEndpoints.tokenAppShows(a, call.get("code"))) {
                return StandIn.fail("1", "动态密码错误");
            }
            return next(a, "验证成功");
        });
        s.on("/h5/account/webadloginn", call -> {
            Accounts.Account a = Accounts.session(call.get("uid"), call.get("token"));
            if (empty(call.get("equip"))) {
                return StandIn.fail("1", "equip required");
            }
            if (a == null) {
                return StandIn.fail("1", "二维码已过期");
            }
            Map<String, Object> scan = new LinkedHashMap<String, Object>();
            scan.put("mbtoken", a.token);
            scan.put("token", UUID.randomUUID().toString());
            return StandIn.reply("0", "", scan);
        });
    }

    /** A login's answer: the user, with the first verification step it is still due. */
    private static String user(Accounts.Account a, boolean created) throws Exception {
        Map<String, Object> user = status(due(a), UUID.randomUUID().toString());
        stepIds.put(a.id, (String) user.get("verifyId"));
        user.put("id", a.id);
        user.put("token", a.token);
        user.put("uname", a.account);
        user.put("isregister", created ? "1" : "0");
        if (autoTokens.containsKey(a.mobile)) {
            user.put("autotoken", autoTokens.get(a.mobile));
        }
        return StandIn.ok("登录成功", user);
    }

    /** The step just passed is done: the next one due (or "0"), with its own verifyId. */
    private static String next(Accounts.Account a, String msg) throws Exception {
        steps.get(a.id).poll();
        Map<String, Object> answer = status(due(a), UUID.randomUUID().toString());
        stepIds.put(a.id, (String) answer.get("verifyId"));
        answer.put("access_token", a.token);
        return StandIn.ok(msg, answer);
    }

    private static String due(Accounts.Account a) {
        Deque<String> due = steps.get(a.id);
        return due == null || due.isEmpty() ? "0" : due.peek();
    }

    private static Map<String, Object> status(String status, String verifyId) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("status", status);
        answer.put("verifyId", verifyId);
        return answer;
    }

    /** The password, which the SDK URL-encodes inside the encrypted query. */
    private static String password(StandIn.Call call) throws Exception {
        return call.get("password") == null ? "" : URLDecoder.decode(call.get("password"), "UTF-8");
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
