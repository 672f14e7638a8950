/*
 * Walks the password-recovery wizard (XYForgetPWActivity) opened directly, as the theme screen
 * would open it, and the dynamic-password screen that follows for a protected account. Before each
 * test, setUp registers player01 with PHONE. verifyStep brings the wizard to the code step.
 * newPassword then sets a new password and lets the success step's delayed login run.
 * dynamicPasswordScreen repeats both with the account marked protected and returns the screen that
 * appears instead of the game. Results are checked against Accounts, ClassicLoginEndpoints and the
 * calls standIn recorded.
 */
package com.xy.common.xysdk.ui.classic;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.obbetor.game.Host;
import com.xy.common.xysdk.ui.XYDynamicPaswActivity;
import com.xy.common.xysdk.ui.XYForgetPWActivity;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.standin.Accounts;
import com.xy.standin.ClassicLoginEndpoints;
import com.xy.standin.GiftEndpoints;
import com.xy.standin.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.xy.common.xysdk.ui.classic.Steps.text;
import static com.xy.common.xysdk.ui.classic.Steps.type;
import static com.xy.common.xysdk.ui.classic.Steps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The password-recovery wizard that the theme screen opens, and the dynamic-password login that a login
 * protected by the token app asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    /**
     * verifyStep expects this number shown masked as "138****0003".
     */
    private static final String PHONE = "13800000003";
    private final Steps steps = new Steps();
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
        Accounts.register("player01", "secret1").mobile = PHONE;
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void theFiveStepsSetANewPasswordAndLogIn() throws Exception {
        Activity wizard = verifyStep();
        // The code is taken from Accounts, so it matches the one sent to PHONE.
        type(wizard, "xy_cv_code_forgetpw", Accounts.lastCode(PHONE));
        steps.click(wizard, "xy_btn_action_forgetpw");
        newPassword(wizard);
        steps.assertLogin("player01");
        assertEquals("newpass12", Accounts.find("player01").password);
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void aWrongCodeKeepsTheWizardOnItsVerifyStep() throws Exception {
        Activity wizard = verifyStep();
        // Whatever code was sent, the other of these two is typed, so the code is always wrong.
        type(wizard, "xy_cv_code_forgetpw", Accounts.lastCode(PHONE).equals("000000") ? "111111" : "000000");
        steps.click(wizard, "xy_btn_action_forgetpw");
        assertTrue(steps.host.waitFor(() -> "验证码错误".equals(Host.toast()), 5000));
        assertTrue(view(wizard, "xy_ll_verify_forgetpw").isShown());
        // The wizard stays on its verify step, no /sdkv2/profile/pwdSet request is made, and the
        // old password still holds.
        assertNull(standIn.last("/sdkv2/profile/pwdSet"));
        assertEquals("secret1", Accounts.find("player01").password);
    }

    @Test
    public void aProtectedAccountLogsInWithTheTokenAppsDynamicPassword() throws Exception {
        Activity dynamic = dynamicPasswordScreen();
        // The screen accepts the code that ClassicLoginEndpoints computes for this account, and
        // the login then reaches the game.
        type(dynamic, "xyyou_verification_codeview", ClassicLoginEndpoints.tokenAppCode("player01"));
        steps.click(dynamic, "bt_ok");
        steps.assertLogin("player01");
        assertTrue(dynamic.isFinishing());
    }

    @Test
    public void theTokenAppIsDownloadedWhenItIsMissing() throws Exception {
        Activity dynamic = dynamicPasswordScreen();
        steps.click(dynamic, "xyyou_bt_get_pasw");
        // Confirming the dialog leads to a permission request. It is granted and answered with two
        // GRANTED results, after which exactly one download is queued.
        ShadowDialog.getLatestDialog().findViewById(dynamic.getResources().getIdentifier("tv_ok", "id", dynamic.getPackageName()))
                .performClick();
        ShadowActivity shadow = shadowOf(dynamic);
        assertTrue(steps.host.waitFor(() -> shadow.getLastRequestedPermission() != null, 5000));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(shadow.getLastRequestedPermission().requestedPermissions);
        dynamic.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode,
                shadow.getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        DownloadManager downloads = (DownloadManager) dynamic.getSystemService(Activity.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The download URL is asked for by the token app's package name, and
        // StringUtils.downloadUrl must be standIn's download path for that package.
        assertEquals(GiftEndpoints.TOKEN_APP, standIn.last("/mgsdk/version/getApkUrl").get("package"));
        assertEquals(standIn.url() + "/download/" + GiftEndpoints.TOKEN_APP + ".apk", StringUtils.downloadUrl);
    }

    /** The wizard opened as the theme screen opens it, its account found and the code sent to its phone. */
    private Activity verifyStep() throws Exception {
        steps.askLogin();
        // The login screen that the game's Login started is dropped, and the wizard is opened
        // directly in its place.
        Steps.skipStarted();
        Activity wizard = steps.host.open(new Intent(steps.host.game, XYForgetPWActivity.class));
        assertTrue(view(wizard, "xy_ll_select_forgetpw").isShown());
        // This button selects self-service recovery; after the account is entered, a code is sent
        // to its phone.
        steps.click(wizard, "xy_btn_zizhu_forgetpw");
        type(wizard, "xy_et_account_forgetpw", "player01");
        steps.click(wizard, "xy_btn_action_forgetpw");
        assertTrue(steps.host.waitFor(() -> Accounts.lastCode(PHONE) != null, 5000));
        assertTrue(view(wizard, "xy_ll_verify_forgetpw").isShown());
        assertEquals("138****0003", text(wizard, "xy_tv_phone_forgetpw"));
        return wizard;
    }

    /** The new password set, then the success step's login after its three seconds. */
    private void newPassword(Activity wizard) {
        assertTrue(steps.host.waitFor(() -> view(wizard, "xy_ll_password_forgetpw").isShown(), 5000));
        type(wizard, "xy_et_password_login", "newpass12");
        steps.click(wizard, "xy_btn_action_forgetpw");
        assertTrue(steps.host.waitFor(() -> view(wizard, "xy_rl_succ_forgetpw").isShown(), 5000));
        // The success step logs in after three seconds, so that much main-thread time is run here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private Activity dynamicPasswordScreen() throws Exception {
        // With player01 marked protected, the login after the reset opens XYDynamicPaswActivity
        // instead of reaching the game.
        ClassicLoginEndpoints.protectedAccounts.add("player01");
        Activity wizard = verifyStep();
        type(wizard, "xy_cv_code_forgetpw", Accounts.lastCode(PHONE));
        steps.click(wizard, "xy_btn_action_forgetpw");
        newPassword(wizard);
        assertTrue(steps.host.waitFor(() -> steps.host.top() instanceof XYDynamicPaswActivity, 5000));
        return steps.host.top();
    }
}
