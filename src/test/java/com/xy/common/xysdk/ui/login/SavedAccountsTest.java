/*
 * Drives the auto-login splash and the saved-account chooser over account history rows seeded on
 * the device. The saved helper registers an account with Accounts and writes its history row
 * through XY_AccountDao, so each row carries a real id, token and password; rows differ by their
 * time, and the newest one is the account the splash greets. Each test then starts the SDK login
 * and checks the uid the game receives in its Login result.
 */
package com.xy.common.xysdk.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.obbetor.game.Host;
import com.xy.common.xysdk.bean.XY_HistoryInfo;
import com.xy.common.xysdk.ui.XYAutoLoginActivity;
import com.xy.common.xysdk.ui.XYChangeAccountActivity;
import com.xy.common.xysdk.ui.XYLoginThemeActivity;
import com.xy.common.xysdk.widget.XY_AccountDao;
import com.xy.standin.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The auto-login splash and the saved-account chooser, over the accounts saved on the device. */
@RunWith(RobolectricTestRunner.class)
public class SavedAccountsTest extends LoginTestBase {
    /**
     * Built on the application context; the third test reads back through it the time the SDK
     * itself rewrites after an auto-login.
     */
    private final XY_AccountDao dao = new XY_AccountDao(RuntimeEnvironment.getApplication());

    private Accounts.Account saved(String account, long time) {
        Accounts.Account a = Accounts.register(account, "pw-" + account);
        // The time argument orders the rows: a larger value makes this account the one the splash
        // offers first.
        dao.insert(new XY_HistoryInfo(account, a.password, time, a.id, a.token, "0"));
        return a;
    }

    @Test
    public void theLastSavedAccountLogsInByItself() throws Exception {
        saved("player1", 1000);
        // 2000 is newer than 1000, so player2 is greeted and logged in, not player1.
        Accounts.Account last = saved("player2", 2000);
        Activity splash = startAndLogin();
        assertTrue(splash instanceof XYAutoLoginActivity);
        assertEquals("亲爱的玩家 player2", Host.texts(view(splash, "xy_tv_account_autologin")));
        answered("/sdkv2/account/login", 1);
        // Lets two seconds of delayed work run before the uid is read; the splash logs in without
        // any tap.
        idleFor(2000);
        assertEquals(last.id, result("Login").getString("uid"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withNoSavedAccountTheChoosersButtonOpensTheLoginScreenAgain() {
        // No row is seeded, so this start ends on the login screen rather than the splash.
        startAndLogin();
        Activity chooser = host.open(new Intent(RuntimeEnvironment.getApplication(), XYChangeAccountActivity.class));
        host.pump();
        Activity login = host.top();
        assertTrue(login instanceof XYLoginThemeActivity);
        // Closing the login screen the chooser pushed lets the last check tell a fresh login
        // screen from this one.
        login.finish();
        host.closeFinished();
        tap(chooser, "xy_btn_action_changeAccount");
        assertTrue(host.top() instanceof XYLoginThemeActivity && host.top() != login);
    }

    @Test
    public void theChooserDeletesOneAccountAndLogsAnotherIn() throws Exception {
        Accounts.Account first = saved("player1", 1000);
        saved("player2", 2000);
        saved("player3", 3000);
        Activity splash = startAndLogin();
        // Waits until the splash's own login has rewritten the first row's time past 3000, so
        // switching does not race it.
        assertTrue(host.waitFor(() -> dao.queryAll().get(0).getTime() > 3000, 5000));
        tap(splash, "xy_btn_switch_autologin");
        Activity chooser = host.top();
        assertTrue(chooser instanceof XYChangeAccountActivity);
        assertEquals("player3", Host.texts(view(chooser, "xy_tv_account_changeAccount")));

        tap(chooser, "xy_rl_input_changeAccount");
        ListView list = view(chooser, "xy_lv_account_changeAccount");
        assertTrue(list.isShown());
        assertEquals(3, list.getAdapter().getCount());
        // Row 1 of three is player2, as the confirm text shows; the dialog's cancel view is what
        // carries out the delete, since two rows remain.
        view(list.getAdapter().getView(1, null, list), "xy_iv_del_itemaccount").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定从列表中删除【player2】账号及密码？", Host.texts(view(confirm.getWindow().getDecorView(), "xyyou_tv_content_dialog")));
        view(confirm.getWindow().getDecorView(), "xyyou_tv_cancel_dialog").performClick();
        List<XY_HistoryInfo> left = dao.queryAll();
        assertEquals(2, left.size());
        assertFalse(left.get(0).getPhone().equals("player2") || left.get(1).getPhone().equals("player2"));

        // With player2 gone, row 1 now holds player1.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("player1", Host.texts(view(chooser, "xy_tv_account_changeAccount")));
        tap(chooser, "xy_btn_action_changeAccount");
        assertEquals(first.id, result("Login").getString("uid"));
    }
}
