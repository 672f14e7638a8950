/*
 * Checks which verification step the SDK opens from the status a login answers with. loginDue
 * registers player1, tells LoginEndpoints the statuses to return in order, then fills in and
 * submits the account form; each test asserts the dialog or screen that follows, and the captcha
 * test runs two rounds before the game gets its Login result.
 */
package com.xy.common.xysdk.ui.login;

import android.app.Activity;
import android.content.res.Resources;

import com.xy.common.xysdk.ui.Dialog.CaptchaDialog;
import com.xy.common.xysdk.ui.Dialog.RealNamePromptDialog;
import com.xy.common.xysdk.ui.XYDynamicPaswActivity;
import com.xy.common.xysdk.ui.XYRealNameActivity;
import com.xy.standin.Accounts;
import com.xy.standin.LoginEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** BaseControlActivity.showCode, reached by the status a login answers. */
@RunWith(RobolectricTestRunner.class)
public class VerificationStepTest extends LoginTestBase {

    private Accounts.Account loginDue(String... steps) {
        Accounts.Account a = Accounts.register("player1", "secret1");
        // Each string is one status, used in the order given; two "1"s make two captcha rounds.
        LoginEndpoints.verify("player1", steps);
        Activity lt = startAndLogin();
        // Switches to the account-and-password form before typing into it.
        tap(lt, "xy_btn_account_login");
        type(lt, "xy_et_account_login", "player1");
        type(lt, "xy_et_password_login", "secret1");
        view(lt, "xy_btn_action_login").performClick();
        return a;
    }

    @Test
    public void captchaTokensAreCheckedOneStepAfterTheOther() throws Exception {
        Accounts.Account a = loginDue("1", "1");
        answered("/sdkv2/account/login", 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CaptchaDialog);
        Thread.sleep(1100);
        solveCaptcha();
        answered("/sdkv2/account/security", 1);
        // One round is still due, so the game has no result yet.
        assertTrue(host.game.results.isEmpty());
        solveCaptcha();
        answered("/sdkv2/account/security", 2);
        assertEquals(a.id, result("Login").getString("uid"));
        // Compares the text after the first colon of the last verifyToken sent to the security
        // endpoint.
        assertEquals("standin-captcha", standIn.last("/sdkv2/account/security").get("verifyToken").split(":")[1]);
    }

    @Test
    public void realNameStatusLeadsToTheRealNameScreen() {
        loginDue("2");
        assertNotNull(started(XYRealNameActivity.class));
    }

    @Test
    public void agreementStatusLeadsToTheRealNamePrompt() {
        loginDue("3");
        try {
            // Idling may throw while the prompt inflates; the assert below still checks that the
            // prompt was created.
            idleUntil(() -> ShadowDialog.getLatestDialog() instanceof RealNamePromptDialog);
        } catch (Resources.NotFoundException e) {
            // The prompt's own layout (dialog_agreement) comes with the agreement pages.
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof RealNamePromptDialog);
    }

    @Test
    public void dynamicPasswordStatusOpensItsScreen() {
        loginDue("4");
        assertNotNull(started(XYDynamicPaswActivity.class));
    }
}
