/*
 * Robolectric tests of the account centre's password screen. They cover setting a first password
 * through the bound phone, changing it after entering the old password, and changing it through
 * the secure phone instead. openPassword checks the screen's title, verifyPhone sends and types
 * the phone code until the new-password step, and confirmNewPassword submits until the re-login
 * question. The answer to that question decides whether the player is logged out to the login
 * screen or stays in the centre.
 */
package com.xy.common.xysdk.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obbetor.game.Host;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.bean.XY_HistoryInfo;
import com.xy.common.xysdk.ui.XYLoginThemeActivity;
import com.xy.common.xysdk.widget.XY_AccountDao;
import com.xy.standin.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.obbetor.game.Host.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AccountCentreBase {

    /** The password screen from the account centre's password row. */
    private Activity openPassword(String title) {
        Activity centre = openAccountCentre();
        tap(centre, "xyyou_lly_modify_password");
        Activity password = host.top();
        assertEquals(title, text(password, "xyyou_tv_title"));
        return password;
    }

    /** Sends the code to the bound phone from the button id, types it, and gets to the new password. */
    private void verifyPhone(Activity password, String sendId, String mobile) {
        // sendId differs by path: the bind-phone button when setting a first password, and the
        // secure-phone button when changing one.
        tapUntil(password, sendId, () -> view(password, "xyyou_lly_inputcode").getVisibility() == View.VISIBLE);
        type(password, "xyyou_verificationcodeview", Accounts.lastCode(mobile));
        tapUntil(password, "xyyou_bt_complete", () -> text(password, "xyyou_tv_title").equals("请设置新密码"));
    }

    /** Confirms the new password and waits for the re-login prompt. */
    private void confirmNewPassword(Activity password, String newPassword) {
        type(password, "xyyou_edit_account_setnewpassword", newPassword);
        // The prompt comes after the backend has answered the change, so the tests check the
        // account's password right after.
        tapUntil(password, "xyyou_bt_confirm", () -> Host.dialogTexts().contains("是否立即重新登录？"));
    }

    @Test
    public void settingAPasswordSavesItAndTheReLoginOpensTheLoginWithTheAccount() {
        // An empty password makes the screen offer setting a password rather than changing one.
        Accounts.Account a = login("phone1", "", "13800000001");
        Activity password = openPassword("设置密码");
        verifyPhone(password, "xyyou_bt_inbind_phone", "13800000001");
        confirmNewPassword(password, "newpass1");
        assertEquals("newpass1", a.password);
        // The token comes back from the backend and must reach XYSdk.userInfo and the saved
        // history entry along with the new password.
        assertTrue(host.waitFor(() -> a.token.equals(XYSdk.userInfo.token), 5000));
        XY_HistoryInfo saved = new XY_AccountDao(password).queryAll().get(0);
        assertEquals("phone1", saved.getPhone());
        assertEquals("newpass1", saved.getPassword());
        assertEquals(a.token, saved.getToken());

        int results = host.game.results.size();
        // Cancel here means re-login. It finishes the password screen and the centre (screens
        // index 1), reports Logout to the game, and starts the login screen with the account
        // passed as showAccout.
        tapDialog("xyyou_tv_cancel_dialog");
        assertTrue(password.isFinishing());
        assertTrue(host.screens.get(1).isFinishing());
        assertTrue(host.game.results.get(results).startsWith("Logout"));
        Intent login = nextStarted();
        assertEquals(XYLoginThemeActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("phone1", login.getStringExtra("showAccout"));
    }

    @Test
    public void theOldPasswordMustBeRightBeforeANewOne() {
        Accounts.Account a = login("player1", "secret1", "");
        Activity password = openPassword("修改密码");
        // This chooses the old-password option. The same input field takes the old password first
        // and the new one afterwards.
        tap(password, "xyyou_rl_password_change_options_password");
        assertEquals("输入原密码", text(password, "xyyou_tv_title"));
        type(password, "xyyou_edit_account_setnewpassword", "wrongpw1");
        // A wrong old password shows its message and keeps the same step.
        tapUntil(password, "xyyou_bt_confirm", () -> toast().equals("原密码错误"));
        assertEquals("输入原密码", text(password, "xyyou_tv_title"));
        type(password, "xyyou_edit_account_setnewpassword", "secret1");
        tapUntil(password, "xyyou_bt_confirm", () -> text(password, "xyyou_tv_title").equals("请设置新密码"));
        confirmNewPassword(password, "secret2");
        assertEquals("secret2", a.password);
        // OK here declines re-login, so only the password screen closes and the centre stays open.
        tapDialog("xyyou_tv_ok_dialog");
        assertTrue(password.isFinishing());
        assertFalse(host.screens.get(1).isFinishing());
    }

    @Test
    public void theSecurePhoneCanStandForTheOldPassword() {
        Accounts.Account a = login("player1", "secret1", "13800000001");
        Activity password = openPassword("修改密码");
        // The bound phone appears masked on the phone option.
        assertEquals("138****0001", text(password, "xyyou_item_tv"));
        tap(password, "xyyou_rl_password_change_options_phone");
        assertEquals("密保手机验证", text(password, "xyyou_tv_title"));
        verifyPhone(password, "xyyou_bt_securecellphoneverification", "13800000001");
        confirmNewPassword(password, "secret3");
        assertEquals("secret3", a.password);
    }
}
