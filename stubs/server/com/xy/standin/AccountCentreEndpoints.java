/*
 * The XY backend stand-in's endpoints for the account centre: the user's status (what every area
 * reads of it), the SMS codes of every area (a phone login's, a recovery's for the account's bound
 * phone, a logged-in player's; the captcha first when captchaFirst is set or the phone had a code
 * within a minute), code checks, binding and changing the phone, the one-time rename, checking and
 * setting the password, and the real-name check with its anti-addiction answer. A sent code is known
 * by the verifyId the send answers; a passed check gives a new verifyId, the proof that the password
 * step (pwdEdit) asks for, and the proof of the bound phone that changeMobile and upgradeAccount look
 * for. With captchaOnBind, a bind or change answers status "1" and is done when account/security
 * (LoginEndpoints) gets the captcha for its verifyId.
 */
package com.xy.standin;

import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountCentreEndpoints {
    /** The SMS send asks for the captcha first. */
    public static volatile boolean captchaFirst;
    /** Binding or changing the phone waits for the captcha (account/security) before it is done. */
    public static volatile boolean captchaOnBind;
    /** Minors are inside the hours they may play (otherwise their real-name answer has spec_limit 1). */
    public static volatile boolean playHoursOpen;

    /** A code sent (checked false) or a check passed (checked true), by verifyId. */
    static final class Verification {
        final String uid;
        final String mobile;
        final String type;
        final boolean checked;

        Verification(String uid, String mobile, String type, boolean checked) {
            this.uid = uid;
            this.mobile = mobile;
            this.type = type;
            this.checked = checked;
        }
    }

    static final Map<String, Verification> verifications = new ConcurrentHashMap<String, Verification>();
    /** Binds waiting for the captcha, by verifyId, each with the uid it is for. */
    private static final Map<String, Map.Entry<String, Runnable>> waiting = new ConcurrentHashMap<String, Map.Entry<String, Runnable>>();
    private static final Set<String> usedCaptchas = ConcurrentHashMap.newKeySet();
    /** By phone: when its last code was sent, and the verifyId of the captcha asked before the next one. */
    private static final Map<String, Long> sentAt = new ConcurrentHashMap<String, Long>();
    private static final Map<String, String> captchaIds = new ConcurrentHashMap<String, String>();

    static void install(StandIn s) {
        captchaFirst = false;
        captchaOnBind = false;
        playHoursOpen = false;
        verifications.clear();
        waiting.clear();
        usedCaptchas.clear();
        sentAt.clear();
        captchaIds.clear();
        s.on("/sdkv2/profile/getUserStatus", call -> {
            Accounts.Account a = Accounts.session(call.get("uid"), call.get("token"));
            return a == null ? StandIn.fail("1", "登录已失效，请重新登录") : StandIn.ok("", status(a));
        });
        s.on("/sdkv2/account/sendMobileCode", AccountCentreEndpoints::sendMobileCode);
        s.on("/sdkv2/profile/verifyCode", call -> {
            Accounts.Account a = Accounts.session(call.get("uid"), call.get("token"));
            Verification v = verifications.get(nz(call.get("verifyId")));
            if (a == null || v == null || v.checked || !v.uid.equals(a.id) || !v.mobile.equals(call.get("mobile"))) {
                return StandIn.fail("1", "验证已失效，请重新获取验证码");
            }
            if (!Accounts.checkCode(v.mobile, call.get("verifyToken"))) {
                return StandIn.fail("1", "验证码错误");
            }
            verifications.remove(call.get("verifyId"));
            return StandIn.ok("验证成功", result("verifyId", proof(a, v.mobile, call.get("type"))));
        });
        s.on("/sdkv2/profile/bindMobile", call -> {
            Accounts.Account a = Accounts.session(call.get("uid"), call.get("token"));
            String error = codeError(a, call, "4");
            if (error != null) {
                return StandIn.fail("1", error);
            }
            return bind(a, call.get("mobile"), "绑定成功");
        });
        s.on("/sdkv2/profile/changeMobile", call -> {
            Accounts.Account a = Accounts.session(call.get("uid"), call.get("token"));
            String error = codeError(a, call, "5");
            if (error == null && takeProof(a, "5") == null) {
                error = "请先验证原手机";
            }
            if (error != null) {
                return StandIn.fail("1", error);
            }
            return bind(a, call.get("mobile"), "换绑成功");
        });
        s.on("/sdkv2/profile/upgradeAccount", call -> {
            Accounts.Account a = Accounts.session(call.get("uid"), call.get("token"));
            String name = URLDecoder.decode(nz(call.get("newAccount")), "UTF-8");
            if (a == null || a.renamed) {
                return StandIn.fail("1", "用户名只能修改一次");
            }
            if (!name.matches("[A-Za-z0-9]{6,20}")) {
                return StandIn.fail("1", "账号格式错误\n6~20位字母数字组合");
            }
            if (Accounts.find(name) != null) {
                return StandIn.fail("1", "该用户名已被使用");
            }
            Verification v = verifications.remove(nz(call.get("verifyId")));
            if (v == null || !v.checked || !v.uid.equals(a.id) || !"3".equals(v.type) || !v.mobile.equals(a.mobile)) {
                return StandIn.fail("1", "请先验证绑定手机");
            }
            Accounts.accounts.remove(a.account);
            a.account = name;
            a.renamed = true;
            Accounts.accounts.put(name, a);
            return StandIn.ok("修改成功", result("account", name));
        });
        s.on("/sdkv2/profile/verifyPwd", call -> {
            Accounts.Account a = Accounts.session(call.get("uid"), call.get("token"));
            if (a == null || !URLDecoder.decode(nz(call.get("password")), "UTF-8").equals(a.password)) {
                return StandIn.fail("1", "原密码错误");
            }
            return StandIn.ok("验证通过", result("status", "0", "verifyId", proof(a, a.mobile, "2")));
        });
        s.on("/sdkv2/profile/pwdEdit", call -> {
            Accounts.Account a = Accounts.session(call.get("uid"), call.get("token"));
            String password = URLDecoder.decode(nz(call.get("password")), "UTF-8");
            Verification v = verifications.get(nz(call.get("verifyId")));
            if (a == null || v == null || !v.checked || !v.uid.equals(a.id) || !"2".equals(v.type)) {
                return StandIn.fail("1", "请先完成身份验证");
            }
            if (password.length() < 6 || password.length() > 20) {
                return StandIn.fail("1", "密码格式错误\n6~20位字母数字符号");
            }
            verifications.remove(call.get("verifyId"));
            a.password = password;
            a.token = UUID.randomUUID().toString().replace("-", "");
            return StandIn.ok("密码设置成功", result("status", "0", "access_token", a.token));
        });
        s.on("/sdkv2/profile/userVerified", AccountCentreEndpoints::userVerified);
    }

    /**
     * Sends a code: for a phone login (no account), to the bound phone of the account a recovery names (no
     * uid), or to a phone of the logged-in player's: the bound one (password, rename, old phone) or a free
     * one (bind, new phone).
     */
    private static String sendMobileCode(StandIn.Call call) throws Exception {
        String mobile = nz(call.get("mobile"));
        String type = nz(call.get("type"));
        boolean loggedIn = !empty(call.get("uid"));
        Accounts.Account a = loggedIn ? Accounts.session(call.get("uid"), call.get("token")) : Accounts.find(ClassicLoginEndpoints.decode(call.get("account")));
        if (!mobile.matches("1\\d{10}")) {
            return StandIn.fail("1", "手机号格式错误");
        }
        if (a == null && (loggedIn || !empty(call.get("account")))) {
            return StandIn.fail("1", loggedIn ? "登录已失效，请重新登录" : "账号不存在");
        }
        Accounts.Account owner = Accounts.byMobile(mobile);
        if (a != null && (!loggedIn || "2".equals(type) || "3".equals(type)) && !mobile.equals(a.mobile)) {
            return StandIn.fail("1", "该手机不是账号绑定的手机");
        }
        if (a != null && owner != null && owner != a) {
            return StandIn.fail("1", "该手机号已绑定其他账号");
        }
        Long last = sentAt.get(mobile);
        if (captchaFirst || last != null && System.currentTimeMillis() - last < 60000) {
            if (empty(call.get("verifyToken"))) {
                String id = UUID.randomUUID().toString();
                captchaIds.put(mobile, id);
                return StandIn.ok("", result("status", "1", "verifyId", id));
            }
            if (!captcha(call.get("verifyToken")) || !nz(call.get("verifyId")).equals(captchaIds.remove(mobile))) {
                return StandIn.fail("1", "验证失败，请重试");
            }
        }
        Accounts.sendCode(mobile);
        sentAt.put(mobile, System.currentTimeMillis());
        String id = UUID.randomUUID().toString();
        verifications.put(id, new Verification(a == null ? "" : a.id, mobile, type, false));
        return StandIn.ok("验证码发送成功", result("status", "0", "verifyId", id));
    }

    /** The real-name check: a name of 2 to 15 Chinese characters and a valid ID number; the answer says what the age allows. */
    private static String userVerified(StandIn.Call call) throws Exception {
        Accounts.Account a = Accounts.session(call.get("uid"), call.get("token"));
        String name = nz(call.get("name"));
        String id = nz(call.get("idNumber")).toUpperCase();
        if (a == null) {
            return StandIn.fail("1", "登录已失效，请重新登录");
        }
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
            return StandIn.fail("1", "姓名格式错误");
        }
        LocalDate birth = birth(id);
        if (birth == null) {
            return StandIn.fail("1", "身份证号码格式错误");
        }
        a.realName = name;
        a.idNumber = id;
        int age = Period.between(birth, LocalDate.now()).getYears();
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("status", "0");
        answer.put("usertype", age >= 18 ? 2 : age < 8 ? 3 : age < 16 ? 4 : 5);
        answer.put("spec_limit", age < 18 && !playHoursOpen ? 1 : 0);
        answer.put("accum_limit", 0);
        return StandIn.ok("实名认证成功", answer);
    }

    /** The birth date of an 18-character ID number whose check character is right, or null. */
    static LocalDate birth(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return null;
        }
        try {
            LocalDate date = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return date.isAfter(LocalDate.now()) ? null : date;
        } catch (Exception e) {
            return null;
        }
    }

    static Map<String, Object> status(Accounts.Account a) {
        LocalDate birth = birth(a.idNumber);
        boolean minor = birth != null && Period.between(birth, LocalDate.now()).getYears() < 18;
        Map<String, Object> status = result("uid", a.id, "bindPhone", a.mobile, "pwdPhone", a.mobile,
                "islogin", a.mobile.isEmpty() ? "0" : "1", "isetpass", empty(a.password) ? "0" : "1",
                "ismodify", a.renamed ? "0" : "1", "isbang", a.realName.isEmpty() ? "0" : "1",
                "realname", a.realName, "realcard", a.idNumber, "ischild", minor ? "1" : "0");
        status.put("agestatus", minor ? "1" : "0");
        status.put("headimgurl", "");
        return status;
    }

    /** Why a code for the account's new phone of this type does not hold, or null when it does. */
    private static String codeError(Accounts.Account a, StandIn.Call call, String type) {
        Verification v = verifications.get(nz(call.get("verifyId")));
        String mobile = nz(call.get("mobile"));
        if (a == null || v == null || v.checked || !v.uid.equals(a.id) || !v.mobile.equals(mobile) || !type.equals(v.type)) {
            return "验证已失效，请重新获取验证码";
        }
        if (!Accounts.checkCode(mobile, call.get("code"))) {
            return "验证码错误";
        }
        Accounts.Account owner = Accounts.byMobile(mobile);
        if (owner != null) {
            return "该手机号已被绑定";
        }
        verifications.remove(call.get("verifyId"));
        return null;
    }

    /** Binds the phone now, or after the captcha when captchaOnBind is set (status "1"). */
    private static String bind(final Accounts.Account a, final String mobile, String msg) throws Exception {
        if (captchaOnBind) {
            String id = UUID.randomUUID().toString();
            waiting.put(id, new java.util.AbstractMap.SimpleEntry<String, Runnable>(a.id, () -> a.mobile = mobile));
            return StandIn.ok("", result("status", "1", "verifyId", id, "islogin", "1"));
        }
        a.mobile = mobile;
        return StandIn.ok(msg, result("status", "0", "islogin", "1"));
    }

    private static String proof(Accounts.Account a, String mobile, String type) {
        String id = UUID.randomUUID().toString();
        verifications.put(id, new Verification(a.id, mobile, type, true));
        return id;
    }

    /** Takes the account's passed check of its bound phone of this type, or gives null. */
    private static String takeProof(Accounts.Account a, String type) {
        for (Map.Entry<String, Verification> e : verifications.entrySet()) {
            Verification v = e.getValue();
            if (v.checked && v.uid.equals(a.id) && v.type.equals(type) && v.mobile.equals(a.mobile)) {
                verifications.remove(e.getKey());
                return e.getKey();
            }
        }
        return null;
    }

    /** Runs the bind waiting for the captcha under verifyId when it is the account's; whether it did. */
    static boolean bindAfterCaptcha(Accounts.Account a, String verifyId) {
        Map.Entry<String, Runnable> bind = waiting.get(verifyId);
        if (bind == null || !bind.getKey().equals(a.id)) {
            return false;
        }
        waiting.remove(verifyId).getValue().run();
        return true;
    }

    /** A captcha token of the stand-in's captcha view for the app id of the SDK config, used once. */
    static boolean captcha(String token) {
        String prefix = "dx:" + InitEndpoints.sdkConfig.get("dingxiangappid") + ":";
        return token != null && token.startsWith(prefix) && token.length() > prefix.length() && usedCaptchas.add(token);
    }

    private static Map<String, Object> result(String... pairs) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
