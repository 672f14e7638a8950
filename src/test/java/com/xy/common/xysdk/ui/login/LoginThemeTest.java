/*
 * Exercises the theme login screen (XYLoginThemeActivity) that the game's Login opens after the
 * SDK config has loaded. It covers phone/SMS login with the captcha on resend, refused input,
 * saved account history, registering a suggested account with its screenshot and countdown,
 * binding a phone after registering, and login by scanning a QR code. Each test waits for
 * standIn's answer to a request with answered before checking the toast or screen. result then
 * reads the game's newest result.
 */
package com.xy.common.xysdk.ui.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbetor.game.Host;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.bean.XY_HistoryInfo;
import com.xy.common.xysdk.ui.XYChangeAccountActivity;
import com.xy.common.xysdk.ui.XYForgetPWActivity;
import com.xy.common.xysdk.ui.XYLoginThemeActivity;
import com.xy.common.xysdk.util.PreferenceUtils;
import com.xy.common.xysdk.widget.XY_AccountDao;
import com.xy.standin.Accounts;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.obbetor.game.Host.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginThemeTest extends LoginTestBase {
    /**
     * The number that phone login, sending codes and binding use, and by which Accounts finds the
     * account.
     */
    private static final String PHONE = "13800138000";

    @Test
    public void phoneAndSmsCodeLogin() throws Exception {
        Activity lt = startAndLogin();
        assertTrue(lt instanceof XYLoginThemeActivity);
        type(lt, "xy_et_phone_login", PHONE);
        tap(lt, "xy_btn_action_login");
        // The first action sends the code and shows the code step.
        answered("/sdkv2/account/sendMobileCode", 1);
        assertTrue(view(lt, "xy_rl_code_login").isShown());

        // A resend makes a second request, which brings up the captcha. Solving it makes the
        // third, which succeeds.
        tap(lt, "xy_tv_send_login");
        answered("/sdkv2/account/sendMobileCode", 2);
        solveCaptcha();
        answered("/sdkv2/account/sendMobileCode", 3);
        assertEquals("验证码发送成功", toast());
        type(lt, "xy_cv_code_login", Accounts.lastCode(PHONE));
        tap(lt, "xy_btn_action_login");
        // The Login result carries the account's id as uid and userId, its token, and the SDK
        // domain.
        JSONObject login = result("Login");
        Accounts.Account a = Accounts.byMobile(PHONE);
        assertEquals(a.id, login.getString("uid"));
        assertEquals(a.id, login.getString("userId"));
        assertEquals(a.token, login.getString("token"));
        assertEquals("https://sdk.example", login.getString("sdk_domain"));
        assertTrue(lt.isFinishing());
    }

    @Test
    public void wrongInputGoesNoFurther() throws Exception {
        Accounts.register("player1", "secret1");
        Activity lt = startAndLogin();
        type(lt, "xy_et_phone_login", PHONE);
        // This tap clears the agreement tick, so no code is requested. The tap at the next step
        // sets it again.
        tap(lt, "xy_iv_phoneGou_login");
        tap(lt, "xy_btn_action_login");
        assertEquals("请先勾选用户协议", toast());
        assertEquals(0, count("/sdkv2/account/sendMobileCode"));

        tap(lt, "xy_iv_phoneGou_login");
        tap(lt, "xy_btn_action_login");
        answered("/sdkv2/account/sendMobileCode", 1);
        tap(lt, "xy_btn_action_login");
        assertEquals("请输入短信验证码", toast());
        assertEquals(0, count("/sdkv2/account/mobileLogin"));
        // Whichever code was sent, the other of these two is typed, so mobileLogin is refused.
        type(lt, "xy_cv_code_login", "000000".equals(Accounts.lastCode(PHONE)) ? "111111" : "000000");
        tap(lt, "xy_btn_action_login");
        answered("/sdkv2/account/mobileLogin", 1);
        assertEquals("验证码错误", toast());

        tap(lt, "xy_btn_back_login");
        tap(lt, "xy_btn_account_login");
        type(lt, "xy_et_account_login", "player1");
        type(lt, "xy_et_password_login", "secret2");
        tap(lt, "xy_btn_action_login");
        answered("/sdkv2/account/login", 1);
        assertEquals("账号或密码错误", toast());
        // No refusal above gives the game a result or closes the screen.
        assertTrue(host.game.results.isEmpty());
        assertFalse(lt.isFinishing());
    }

    @Test
    public void accountLoginIsSavedForTheNextLogin() throws Exception {
        Accounts.Account a = Accounts.register("player1", "secret1");
        Activity lt = startAndLogin();
        tap(lt, "xy_btn_account_login");
        // The forgot-password link starts XYForgetPWActivity. That start is cleared unopened, so
        // the theme screen stays on top for the login.
        view(lt, "xy_btn_forgetpw_login").performClick();
        assertNotNull(started(XYForgetPWActivity.class));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        type(lt, "xy_et_account_login", "player1");
        type(lt, "xy_et_password_login", "secret1");
        tap(lt, "xy_btn_action_login");
        assertEquals(a.id, result("Login").getString("uid"));
        // The account login is stored in XY_AccountDao with account, password and type "0".
        XY_HistoryInfo saved = new XY_AccountDao(lt).queryAll().get(0);
        assertEquals("player1", saved.getPhone());
        assertEquals("secret1", saved.getPassword());
        assertEquals("0", saved.getType());
    }

    @Test
    public void registerTheSuggestedAccountSaveItsPictureAndStartTheGame() throws Exception {
        Activity lt = startAndLogin();
        tap(lt, "xy_btn_register_login");
        answered("/sdkv2/account/getRegAccount", 1);
        // Each getRegAccount answer fills in a new account. The refresh must give a different
        // name, and both the name and the password have at least 6 characters.
        assertEquals("已随机生成试玩账号，可手动修改。", toast());
        String suggested = text(lt, "xy_et_account_login");
        tap(lt, "xy_iv_refresh_login");
        answered("/sdkv2/account/getRegAccount", 2);
        String account = text(lt, "xy_et_account_login");
        assertNotEquals(suggested, account);
        assertTrue(account.length() >= 6 && text(lt, "xy_et_password_login").length() >= 6);

        // Strength label: digits only ("12345678") gives 低, letters and digits give 中, and symbols
        // as well give 高. Under six characters ("abc12") the label is empty.
        type(lt, "xy_et_password_login", "12345678");
        assertEquals("低", text(lt, "xy_tv_show_login"));
        type(lt, "xy_et_password_login", "abc12345");
        assertEquals("中", text(lt, "xy_tv_show_login"));
        type(lt, "xy_et_password_login", "abc12");
        assertEquals("", text(lt, "xy_tv_show_login"));
        type(lt, "xy_et_password_login", "abc123!@");
        assertEquals("高", text(lt, "xy_tv_show_login"));

        tap(lt, "xy_btn_action_login");
        answered("/sdkv2/account/register", 1);
        // After registering, the save hint shows, the account field is locked, and storage is
        // requested with code 4098.
        assertTrue(view(lt, "xy_tv_save_login").isShown());
        assertFalse(view(lt, "xy_et_account_login").isEnabled());
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(4098, shadowOf(lt).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        lt.onRequestPermissionsResult(4098, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        // One second after the grant the screenshot toast shows. One more second gives a start
        // button counting down, and 4 s later the game gets Login. The password typed last is the
        // one stored.
        idleFor(1000);
        assertEquals("保存截图成功", toast());
        idleFor(1000);
        assertTrue(text(lt, "xy_btn_action_login").startsWith("开始游戏（"));
        idleFor(4000);
        assertEquals(Accounts.find(account).id, result("Login").getString("uid"));
        assertEquals("abc123!@", Accounts.find(account).password);
    }

    @Test
    public void bindAPhoneAfterRegisterThenTheGameStarts() throws Exception {
        Activity lt = registerAndBind();
        assertEquals("恭喜，手机绑定成功！", text(lt, "xy_tv_bindsucc_login"));
        Accounts.Account a = Accounts.byMobile(PHONE);
        assertEquals(a.id, XYSdk.userInfo.id);
        // The bound account is already the SDK's user. The game's Login result follows after the 3
        // s success step.
        idleFor(3000);
        assertEquals(a.id, result("Login").getString("uid"));
    }

    @Test
    public void switchAccountFromTheBoundScreen() throws Exception {
        Activity lt = registerAndBind();
        // Switching account finishes the theme screen and opens XYChangeAccountActivity as the
        // third screen. Even after 3 s the game has no result.
        tap(lt, "xy_tv_switch_login");
        assertTrue(lt.isFinishing());
        assertTrue(host.screens.get(2) instanceof XYChangeAccountActivity);
        idleFor(3000);
        assertTrue(host.game.results.isEmpty());
    }

    /**
     * Registers the suggested account, binds PHONE with the code sent to it, and returns with the
     * bind-success layout showing.
     */
    private Activity registerAndBind() {
        Activity lt = startAndLogin();
        tap(lt, "xy_btn_register_login");
        answered("/sdkv2/account/getRegAccount", 1);
        tap(lt, "xy_btn_action_login");
        answered("/sdkv2/account/register", 1);
        tap(lt, "xy_btn_bindPhone_login");
        assertEquals("输入手机号", text(lt, "xy_tv_title_login"));
        type(lt, "xy_et_phone_login", PHONE);
        tap(lt, "xy_btn_action_login");
        answered("/sdkv2/account/sendMobileCode", 1);
        type(lt, "xy_cv_code_login", Accounts.lastCode(PHONE));
        tap(lt, "xy_btn_action_login");
        answered("/sdkv2/profile/bindMobile", 1);
        assertTrue(view(lt, "xy_ll_succlogin_login").isShown());
        return lt;
    }

    @Test
    public void pcQrCodeLoginThroughTheScanner() throws Exception {
        Accounts.Account a = Accounts.register("player1", "secret1");
        Activity lt = startAndLogin();
        tap(lt, "tv_or_code_login");
        // The QR entry asks for two permissions, which are granted and answered. The pumped host
        // then has the scanner on top.
        ShadowActivity.PermissionsRequest asked = shadowOf(lt).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        lt.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        host.pump();
        Activity scanner = host.top();
        assertTrue(scanner instanceof CaptureActivity);
        View root = scanner.getWindow().getDecorView();
        // The scanner's text field takes the scanned content carrying the account's uid, token and
        // type. Its button sets the result, which is handed back to the theme screen.
        Host.find(root, EditText.class).setText("https://pc.example/qr?uid=" + a.id + "&token=" + a.token + "&type=1");
        Host.find(root, Button.class).performClick();
        shadowOf(lt).receiveResult(new Intent(lt, CaptureActivity.class), shadowOf(scanner).getResultCode(),
                shadowOf(scanner).getResultIntent());
        JSONObject login = result("Login");
        assertEquals(a.id, login.getString("uid"));
        assertEquals(a.token, login.getString("token"));
        // The request to /h5/account/webadloginn must send the device's IMEI from PreferenceUtils
        // as equip.
        assertEquals(PreferenceUtils.getIMEI(lt), standIn.last("/h5/account/webadloginn").get("equip"));
    }

    private static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }
}
