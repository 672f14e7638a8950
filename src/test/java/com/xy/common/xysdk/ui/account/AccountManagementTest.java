/*
 * Robolectric tests of the account centre as the float-ball menu opens it, built on
 * AccountCentreBase's login, tap, type and wait helpers. They cover the user-status header and
 * frame size, the switch-account confirmation and its logout result, and the reduced menu for a
 * child account. They also cover real-name entry with its masked badge, and renaming the login
 * name after a code sent to the bound phone. Dialogs are tapped with tapDialog, which runs
 * main-thread work without opening new screens, so a started screen is read through nextStarted,
 * or through host.top after a pump.
 */
package com.xy.common.xysdk.ui.account;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.obbetor.game.Host;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.ui.XYChangeAccountActivity;
import com.xy.common.xysdk.ui.XYRealNameActivity;
import com.xy.common.xysdk.ui.XYServiceActivity;
import com.xy.common.xysdk.util.DensityUtil;
import com.xy.common.xysdk.widget.XY_AccountDao;
import com.xy.standin.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountManagementTest extends AccountCentreBase {

    @Test
    public void theCentreShowsTheUserStatusInAFrameAsHighAsItsContent() {
        // An empty mobile means no bound phone, so the phone row offers binding.
        Accounts.Account a = login("player1", "secret1", "");
        // With zero width and height in XYTheme, the frame is expected to take dialogWidth and
        // WRAP_CONTENT, as asserted below.
        XYTheme.littledialogbackgroundColorWidth = 0;
        XYTheme.littledialogbackgroundColorHeight = 0;
        Activity centre = openAccountCentre();
        assertEquals("UID  :   " + a.id, text(centre, "xyyou_tv_uid"));
        assertEquals("player1", text(centre, "xyyou_tv_username"));
        assertEquals("绑定手机", text(centre, "xyyou_tv_xyyou_inbind_phone"));
        assertEquals("修改密码", text(centre, "xyyou_tv_modify_password"));
        assertEquals(View.GONE, view(centre, "xyyou_tv_iphoneaccount_name").getVisibility());
        ViewGroup.LayoutParams frame = view(centre, "xyyou_lly_account_management_bg").getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, frame.height);
        // dialogWidth is in dp, and dip2px converts it with the screen density to the pixels the
        // layout holds.
        assertEquals(DensityUtil.dip2px(centre, XYTheme.dialogWidth), frame.width);
    }

    @Test
    public void switchingAccountAsksThenReachesTheGameAsLogout() {
        login("player1", "secret1", "");
        Activity centre = openAccountCentre();
        tap(centre, "xyyou_lly_switch_account");
        assertTrue(Host.dialogTexts().contains("确定切换其他账号？"));
        // In this dialog the ok button backs out and closes only the dialog, while the cancel
        // button goes ahead with the switch, as the two taps show.
        tapDialog("xyyou_tv_ok_dialog");
        assertEquals("", Host.dialogTexts());
        assertFalse(centre.isFinishing());

        tap(centre, "xyyou_lly_switch_account");
        // The size before the tap marks the index where the Logout result from the switch is
        // appended.
        int results = host.game.results.size();
        tapDialog("xyyou_tv_cancel_dialog");
        assertTrue(centre.isFinishing());
        assertTrue(host.game.results.get(results).startsWith("Logout"));
        // The change-account screen was started but not opened by tapDialog, so it is read from
        // the started intents.
        assertEquals(XYChangeAccountActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aChildAccountGetsTheServiceAndTheSwitchButtonOnly() {
        login("child1", "secret1", "13800000001");
        // ischild is set after login but before the centre opens, so the centre sees it when
        // laying out its menu.
        XYSdk.userInfo.ischild = "1";
        Activity centre = openAccountCentre();
        assertEquals(View.GONE, view(centre, "xyyou_lly_management").getVisibility());
        assertEquals(View.VISIBLE, view(centre, "xyyou_bt_switch_account").getVisibility());
        tap(centre, "xyyou_iv_server_icon");
        assertTrue(host.top() instanceof XYServiceActivity);
    }

    @Test
    public void theRealNameFromTheCentreShowsMaskedOnTheBadge() {
        Accounts.Account a = login("player1", "secret1", "");
        Activity centre = openAccountCentre();
        tap(centre, "xyyou_iv_head");
        assertTrue(Host.dialogTexts().contains("实名认证"));
        tapDialog("tv_ok");
        host.pump();
        Activity form = host.top();
        assertTrue(form instanceof XYRealNameActivity);
        type(form, "et_name", "张三");
        type(form, "et_card", "110101199003076632");
        // bt_ok finishes the form only after the backend has accepted the name and ID number,
        // which the next line confirms.
        tapUntil(form, "bt_ok", form::isFinishing);
        assertEquals("张三", a.realName);
        tap(centre, "xyyou_iv_haverealname");
        // Both values appear masked on the badge. For example, 张三 gives 张*, and 110101199003076632
        // keeps its first two and last two digits, giving 11**************32.
        assertTrue(Host.dialogTexts(), Host.dialogTexts().contains("张*"));
        assertTrue(Host.dialogTexts().contains("11**************32"));
    }

    @Test
    public void closingTheRenameStepsThenBackLeavesTheCentre() {
        login("player1", "secret1", "13800000001");
        Activity centre = openAccountCentre();
        tap(centre, "xyyou_iv_modify_username");
        // Renaming starts with a code sent to the bound phone. The code input appears only once
        // the send has been answered.
        tapUntil(centre, "xyyou_bt_inbind_phone_account", () -> view(centre, "xyyou_lly_inputcode_account").getVisibility() == View.VISIBLE);
        type(centre, "xyyou_verificationcodeview_account", Accounts.lastCode("13800000001"));
        tapUntil(centre, "xyyou_bt_complete_account", () -> view(centre, "xyyou_lly_setlogin_account").getVisibility() == View.VISIBLE);
        // Closing from the new-name step returns to the management view instead of finishing the
        // activity, and a back press then finishes it.
        tap(centre, "xyyou_iv_close");
        assertTrue(view(centre, "xyyou_lly_account_management").isShown());
        centre.onBackPressed();
        assertTrue(centre.isFinishing());
    }

    @Test
    public void renamingVerifiesTheBoundPhoneThenKeepsTheNewName() {
        Accounts.Account a = login("player1", "secret1", "13800000001");
        Activity centre = openAccountCentre();
        tap(centre, "xyyou_iv_modify_username");
        // The bound phone is shown with its first three and last four digits only.
        assertEquals("138****0001", text(centre, "xyyou_tv_inbind_phone_account"));
        tapUntil(centre, "xyyou_bt_inbind_phone_account", () -> view(centre, "xyyou_lly_inputcode_account").getVisibility() == View.VISIBLE);
        type(centre, "xyyou_verificationcodeview_account", Accounts.lastCode("13800000001"));
        tapUntil(centre, "xyyou_bt_complete_account", () -> view(centre, "xyyou_lly_setlogin_account").getVisibility() == View.VISIBLE);
        type(centre, "xyyou_et_newloginaccount", "hero2024");
        tapUntil(centre, "xyyou_bt_newaccount_login", () -> text(centre, "xyyou_tv_title").equals("登录用户名更新成功"));
        assertEquals("hero2024", a.account);
        assertEquals("hero2024", XYSdk.userInfo.account);
        // The saved login history keeps the login name in its phone field.
        assertEquals("hero2024", new XY_AccountDao(centre).queryAll().get(0).getPhone());
        // The old name is already gone from Accounts at this point.
        assertNull(Accounts.find("player1"));
        // The centre finishes itself only after a delay, so the main looper's clock is advanced
        // two seconds.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(centre.isFinishing());
        assertNotNull(Accounts.find("hero2024"));
    }
}
