/*
 * Tests the classic login dialog (XYLoginDialogActivity) under Robolectric: account login, local
 * input checks, cancelling, one-key guest registration, suggested registration, the history
 * dropdown, auto login, phone/SMS login and password recovery. Each test starts standIn, then
 * reaches the dialog through loginScreen, which makes a fresh game start through Steps and
 * replaces host. It types and clicks through Steps' static helpers, which pump the host after each
 * click. Outcomes are judged by the game's Login result, XYLoginCenter's logged-in user, Accounts'
 * stored state and the calls standIn recorded.
 */
package com.xy.common.xysdk.ui.classic;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.ListPopupWindow;

import com.obbetor.game.Host;
import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.common.xysdk.ui.XYLoginDialogActivity;
import com.xy.common.xysdk.util.PreferenceUtils;
import com.xy.standin.Accounts;
import com.xy.standin.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static com.xy.common.xysdk.ui.classic.Steps.text;
import static com.xy.common.xysdk.ui.classic.Steps.type;
import static com.xy.common.xysdk.ui.classic.Steps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The classic login dialog: opened by the theme screen's other login, and by the game's Login when the last
 * login went through it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassicLoginDialogTest {
    /**
     * steps.host is replaced on every askLogin, so host is copied from it after each new start and
     * is null until the first loginScreen.
     */
    private final Steps steps = new Steps();
    private StandIn standIn;
    private Host host;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
        // Storage permission is granted up front, so the guest test can reach its screenshot toast
        // without answering a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Stopped after every test, so each test begins with an empty standIn and no recorded
        // calls.
        standIn.stop();
    }

    @Test
    public void accountAndPasswordLogin() throws Exception {
        Accounts.register("player01", "secret1");
        login(loginScreen(), "player01", "secret1");
        steps.assertLogin("player01");
        // The login request must carry the typed account as its username field.
        assertEquals("player01", standIn.last("/mgsdk/account/login").get("username"));
    }

    @Test
    public void anAccountWithSpecialCharactersOrTooLongIsRefusedWithoutARequest() throws Exception {
        // "player#01" fails the special-character check. "player01234567890123456" has 23
        // characters and fails the limit of 20. Neither reaches /mgsdk/account/login, and the
        // dialog stays open.
        Activity dialog = loginScreen();
        login(dialog, "player#01", "secret1");
        assertEquals("账号不能包含特殊字符", ShadowToast.getTextOfLatestToast());
        login(dialog, "player01234567890123456", "secret1");
        assertEquals("账号长度不能超过20", ShadowToast.getTextOfLatestToast());
        assertNull(standIn.last("/mgsdk/account/login"));
        assertFalse(dialog.isFinishing());
    }

    @Test
    public void aTapBesideTheDialogCancelsIt() throws Exception {
        Activity dialog = loginScreen();
        // A tap on the outer layout cancels the dialog: it finishes with RESULT_CANCELED and the
        // game gets no Login result.
        click(dialog, "xyyou_layoutDialog");
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        assertFalse(host.game.results.stream().anyMatch(r -> r.startsWith("Login")));
    }

    @Test
    public void theOneKeyGuestAccountRegistersAndStartsTheGameAfterItsScreenshot() throws Exception {
        Activity dialog = loginScreen();
        // The account field already holds a guest name before any tap. The action button registers
        // it, and the success layout must show that name and the password Accounts stored for it.
        String guest = text(dialog, "xyyou_accountEdit");
        click(dialog, "xyyou_btnAction");
        assertTrue(host.waitFor(() -> view(dialog, "xyyou_layoutRegisterSuccess").isShown(), 5000));
        assertEquals(guest, text(dialog, "xyyou_registerAccount"));
        assertTrue(Accounts.find(guest).password.equals(text(dialog, "xyyou_registerPassword")));
        // Time is advanced in 500 ms steps for up to 8 s until the game gets its Login result. The
        // screenshot toast must have appeared along the way.
        assertTrue(host.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return host.game.results.stream().anyMatch(r -> r.startsWith("Login"));
        }, 8000));
        assertTrue(ShadowToast.showedToast("保存截图成功"));
        steps.assertLogin(guest);
    }

    @Test
    public void registerWithTheSuggestedAccount() throws Exception {
        Accounts.register("player01", "secret1");
        login(loginScreen(), "player01", "secret1");
        steps.assertLogin("player01");
        Activity dialog = loginScreen();
        // After a login the next dialog is prefilled with the last account.
        assertEquals("player01", text(dialog, "xyyou_accountEdit"));
        click(dialog, "xyyou_registerSwitch");
        // The register switch fills the account field with a suggested name, waited for here, and
        // that name must be the one sent to /mgsdk/account/register.
        assertTrue(host.waitFor(() -> !text(dialog, "xyyou_accountEdit").isEmpty(), 5000));
        String suggested = text(dialog, "xyyou_accountEdit");
        click(dialog, "xyyou_btnAction");
        assertTrue(host.waitFor(() -> view(dialog, "xyyou_layoutRegisterSuccess").isShown(), 5000));
        assertEquals(suggested, standIn.last("/mgsdk/account/register").get("username"));
        // After 200 ms of main-thread time the action button must be enabled again, and a second
        // tap logs the new account in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(view(dialog, "xyyou_btnAction").isEnabled());
        click(dialog, "xyyou_btnAction");
        steps.assertLogin(suggested);
    }

    @Test
    public void theHistoryDropdownFillsAnEarlierAccount() throws Exception {
        Accounts.register("player01", "secret1");
        Accounts.register("player02", "secret2");
        login(loginScreen(), "player01", "secret1");
        steps.assertLogin("player01");
        login(loginScreen(), "player02", "secret2");
        steps.assertLogin("player02");
        Activity dialog = loginScreen();
        click(dialog, "xyyou_accountSwitch");
        // The history popup is a private field, read by reflection. Item 1 is expected to be
        // player01, the earlier of the two logins, and picking it fills in that account's saved
        // password.
        Field field = XYLoginDialogActivity.class.getDeclaredField("accountHistoryList");
        field.setAccessible(true);
        ListPopupWindow history = (ListPopupWindow) field.get(dialog);
        assertTrue(history.isShowing());
        assertEquals("player01", history.getListView().getAdapter().getItem(1));
        history.performItemClick(1);
        assertEquals("secret1", text(dialog, "xyyou_passwordEdit"));
        click(dialog, "xyyou_btnAction");
        steps.assertLogin("player01");
    }

    @Test
    public void theAutoLoginSwitchLogsInAtTheNextStart() throws Exception {
        Accounts.register("player01", "secret1");
        Activity dialog = loginScreen();
        click(dialog, "xyyou_loginSwitch");
        // Turning on auto login stores the remember-password preference before the login.
        click(dialog, "xyyou_btnAutoLogin");
        assertTrue(PreferenceUtils.isRecodePassword(dialog));
        login(dialog, "player01", "secret1");
        steps.assertLogin("player01");
        steps.askLogin();
        host = steps.host;
        // On the next start the dialog opens as the second screen and logs in without typing, so
        // /mgsdk/account/login is called twice in all.
        host.pump();
        assertTrue(host.screens.get(1) instanceof XYLoginDialogActivity);
        steps.assertLogin("player01");
        assertEquals(2, standIn.calls.stream().filter(c -> c.path.equals("/mgsdk/account/login")).count());
    }

    @Test
    public void phoneAndSmsLoginThenTheAutomaticPhoneLogin() throws Exception {
        Activity dialog = loginScreen();
        click(dialog, "xyyou_mobileSwitch");
        type(dialog, "xyyou_mobileEdit", "13800000001");
        click(dialog, "xyyou_btnPasswordGet");
        // The code is read from Accounts once the request for it has been handled.
        assertTrue(host.waitFor(() -> Accounts.lastCode("13800000001") != null, 5000));
        type(dialog, "xyyou_passwordEdit", Accounts.lastCode("13800000001"));
        click(dialog, "xyyou_btnAction");
        steps.assertLogin("13800000001");
        steps.askLogin();
        host = steps.host;
        host.pump();
        // The next start logs in again without input, this time through
        // /mgsdk/account/autoMobileLogin with the same number.
        assertTrue(host.screens.get(1) instanceof XYLoginDialogActivity);
        steps.assertLogin("13800000001");
        assertEquals("13800000001", standIn.last("/mgsdk/account/autoMobileLogin").get("mobile"));
    }

    @Test
    public void forgotPasswordThenChangeItAndLogIn() throws Exception {
        // The recovery check needs the account and the phone number registered for it.
        Accounts.register("player01", "secret1").mobile = "13800000002";
        Activity dialog = loginScreen();
        click(dialog, "xyyou_loginSwitch");
        click(dialog, "xyyou_btnForgetPassword");
        type(dialog, "xyyou_accountEdit", "player01");
        type(dialog, "xyyou_mobileEdit", "13800000002");
        click(dialog, "xyyou_btnPasswordGet");
        assertTrue(host.waitFor(() -> Accounts.lastCode("13800000002") != null, 5000));
        type(dialog, "xyyou_passwordEdit", Accounts.lastCode("13800000002"));
        click(dialog, "xyyou_btnAction");
        // On the change-password step, the account and password edits are reused for the new
        // password and its repetition.
        assertTrue(host.waitFor(() -> "修改密码".equals(text(dialog, "xyyou_dialogTitle")), 5000));
        type(dialog, "xyyou_accountEdit", "newpass1");
        type(dialog, "xyyou_passwordEdit", "newpass1");
        click(dialog, "xyyou_btnAction");
        assertTrue(host.waitFor(() -> "newpass1".equals(Accounts.find("player01").password), 5000));
        host.waitFor(() -> "player01".equals(text(dialog, "xyyou_accountEdit")), 5000);
        // After the change the dialog is filled with the account and its new password, so one tap
        // logs in.
        assertEquals("newpass1", text(dialog, "xyyou_passwordEdit"));
        click(dialog, "xyyou_btnAction");
        steps.assertLogin("player01");
    }

    /**
     * A new start of the game whose Login opens the classic dialog, or else the theme screen (another part's, left
     * closed here) whose other login opens it.
     */
    private Activity loginScreen() throws InterruptedException {
        steps.askLogin();
        host = steps.host;
        // If the game's Login started anything other than the classic dialog (the theme screen),
        // that start is dropped unopened. The theme screen's other-login callback is then called
        // to bring up the dialog.
        if (!Steps.started().equals(XYLoginDialogActivity.class.getName())) {
            Steps.skipStarted();
            XYLoginCenter.instance().xyOtherLoginCallback.onLoginSuccess();
        }
        host.pump();
        Activity top = host.top();
        // The message names the actual top screen if it is not the dialog.
        assertTrue(String.valueOf(top), top instanceof XYLoginDialogActivity);
        host.waitFor(() -> !view(top, "xyyou_loadingProgress").isShown(), 5000);
        return top;
    }

    private void login(Activity dialog, String account, String password) {
        // The mode switch is clicked only while the account form is hidden, so a dialog already on
        // that form is left as it is.
        if (!view(dialog, "xyyou_layoutLoginConfig").isShown()) {
            click(dialog, "xyyou_loginSwitch");
        }
        type(dialog, "xyyou_accountEdit", account);
        type(dialog, "xyyou_passwordEdit", password);
        click(dialog, "xyyou_btnAction");
    }

    private void click(Activity a, String id) {
        // Steps.click pumps the host after the click, so the dialog's response is handled before
        // the next step.
        steps.click(a, id);
    }
}
