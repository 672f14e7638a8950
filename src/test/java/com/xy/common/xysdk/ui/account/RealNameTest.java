/*
 * Drives the account centre's real-name form, the anti-addiction notices raised through
 * XYLoginCenter.AntiAddictionDialog, and the user-agreement page, with login, taps and pumping
 * done by helpers inherited from AccountCentreBase. Each test checks what the player sees (toasts,
 * dialog texts, opened screens, WebView URLs) against what the game received in host.game.results
 * and what requests standIn recorded.
 */
package com.xy.common.xysdk.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.obbetor.game.Host;
import com.xy.common.xysdk.ui.XYAntiAddictionActivity;
import com.xy.common.xysdk.ui.XYChangeAccountActivity;
import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.common.xysdk.ui.XYRealNameActivity;
import com.xy.common.xysdk.ui.XYUserAgreementPrivacyActivity;
import com.xy.standin.Accounts;
import com.xy.standin.InitEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.obbetor.game.Host.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest extends AccountCentreBase {

    /**
     * The first two refusals come from the form itself, so no /sdkv2/profile/userVerified request
     * may exist yet. The later two wait on tapUntil until the latest toast carries the server-side
     * format message. The ID numbers used differ only in their last character.
     */
    @Test
    public void aMalformedNameOrIdNumberGivesItsMessageAndStaysOnTheForm() {
        Accounts.Account a = login("player1", "secret1", "");
        tap(openAccountCentre(), "xyyou_iv_haverealname");
        tapDialog("tv_ok");
        host.pump();
        Activity form = host.top();
        assertTrue(form instanceof XYRealNameActivity);
        type(form, "et_card", "110101199003076632");
        tap(form, "bt_ok");
        assertEquals("请输入正确的姓名", toast());
        type(form, "et_name", "张三");
        type(form, "et_card", "1101011990");
        tap(form, "bt_ok");
        assertEquals("请输入正确的身份证号码", toast());
        assertEquals(null, standIn.last("/sdkv2/profile/userVerified"));
        type(form, "et_card", "110101199003076631");
        tapUntil(form, "bt_ok", () -> toast().equals("身份证号码格式错误"));
        type(form, "et_name", "Tom123");
        type(form, "et_card", "110101199003076632");
        tapUntil(form, "bt_ok", () -> toast().equals("姓名格式错误"));
        // After all four refusals the form is still open and the account's realName is still
        // empty, so no refused attempt stored a name.
        assertFalse(form.isFinishing());
        assertEquals("", a.realName);
    }

    @Test
    public void theNoticeForAMinorOutOfHoursLogsOutAndLinksTheNotice() {
        login("player1", "secret1", "");
        // The size is read before the call so that get(results) picks the first result the notice
        // adds, whatever earlier login results the list already holds.
        int results = host.game.results.size();
        XYLoginCenter.instance().AntiAddictionDialog(host.game, 4, 1, 1, 0);
        idle();
        assertTrue(host.game.results.get(results).startsWith("Logout"));
        assertEquals(XYChangeAccountActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(Host.dialogTexts().contains("现在是未成年人禁止游戏的时段"));
        TextView notice = (TextView) Host.find(TextView.class).getRootView().findViewById(
                host.game.getResources().getIdentifier("xyyou_tv_realname", "id", host.game.getPackageName()));
        Spanned text = (Spanned) notice.getText();
        // The first ClickableSpan is expected to cover exactly the quoted notice title. Clicking
        // it opens the agreement page, whose WebView must load the fcmurl setting.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("根据《关于防止未成年人沉迷网络游戏的通知》", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(notice);
        host.pump();
        Activity page = host.top();
        assertEquals("关于防止未成年人沉迷游戏的通知", text(page, "xyyou_tv_useragreementprivacytitle"));
        assertEquals(InitEndpoints.settings.get("fcmurl"), shadowOf((android.webkit.WebView) view(page, "xyyou_useragreementprivacy_webview")).getLastLoadedUrl());
    }

    @Test
    public void theNoticeOfType999ClosesAsItShows() {
        login("player1", "secret1", "");
        // With type 999 the dialog is created but is already no longer showing once the main
        // thread has idled.
        XYLoginCenter.instance().AntiAddictionDialog(host.game, 999, 1, 0, 0);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutAWindowForTheDialogTheNoticeIsAScreenThatLogsOut() {
        login("player1", "secret1", "");
        int results = host.game.results.size();
        // With a null activity the notice arrives as a started XYAntiAddictionActivity instead of
        // a dialog. By the time that screen is open, the first new game result is a Logout.
        XYLoginCenter.instance().AntiAddictionDialog(null, 5, 1, 0, 0);
        Intent notice = nextStarted();
        assertEquals(XYAntiAddictionActivity.class.getName(), notice.getComponent().getClassName());
        Activity screen = host.open(notice);
        assertTrue(host.game.results.get(results).startsWith("Logout"));
        assertEquals("青少年防沉迷提示", text(screen, "xyyou_tv_title"));
        // The screen's real-name button leads to the confirmation about switching to another
        // account.
        view(screen, "xyyou_bt_realname").performClick();
        idle();
        assertTrue(Host.dialogTexts().contains("确定切换其他账号？"));
    }

    @Test
    public void theAgreementPageShowsTheAgreementThenThePrivacyTab() {
        login("player1", "secret1", "");
        // Code "1" opens the page on the agreement URL. Tapping the right-hand title switches the
        // same WebView to privacyUrl, and universal access from file URLs stays off.
        Activity page = host.open(new Intent(host.game, XYUserAgreementPrivacyActivity.class).putExtra("code", "1"));
        android.webkit.WebView web = view(page, "xyyou_useragreementprivacy_webview");
        assertEquals("用户协议及隐私协议", text(page, "xyyou_tv_useragreementprivacytitle"));
        assertEquals(InitEndpoints.settings.get("agreementUrl"), shadowOf(web).getLastLoadedUrl());
        tap(page, "xy_righttitle_head");
        assertEquals(InitEndpoints.settings.get("privacyUrl"), shadowOf(web).getLastLoadedUrl());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
    }
}
