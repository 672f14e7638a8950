/*
 * Robolectric tests of binding and changing the account's phone, either from the account centre's
 * phone row or from the bind screen shown after a recharge. The AccountCentreEndpoints flags set
 * when the backend demands a captcha: captchaOnBind after the code, captchaFirst before any code
 * is sent. completeCaptcha then clicks the first child of the captcha view. sendBindCode logs in
 * with no phone, opens the bind screen and waits for the code input, after which the tests type
 * the code that Accounts recorded for that number.
 */
package com.xy.common.xysdk.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dingxiang.mobile.captcha.DXCaptchaView;
import com.obbetor.game.Host;
import com.xy.common.xysdk.ui.XYIsBindPhoneActivity;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.standin.AccountCentreEndpoints;
import com.xy.standin.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.obbetor.game.Host.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest extends AccountCentreBase {

    /** The bind screen from the account centre's phone row, with the code sent to mobile. */
    private Activity sendBindCode(String mobile) {
        // With no bound phone, the centre's phone row leads to the bind screen with its bind
        // title.
        login("player1", "secret1", "");
        Activity centre = openAccountCentre();
        tap(centre, "xyyou_lly_xyyou_inbind_phone");
        Activity bind = host.top();
        assertEquals("绑定手机", text(bind, "xyyou_tv_title"));
        type(bind, "xyyou_edit_input_mobile", mobile);
        tapUntil(bind, "xyyou_bt_input_mobile", () -> view(bind, "xyyou_lly_inputcode").getVisibility() == View.VISIBLE);
        return bind;
    }

    /** Completes the stand-in's captcha view in the newest dialog. */
    private void completeCaptcha() {
        ((ViewGroup) Host.find(DXCaptchaView.class)).getChildAt(0).performClick();
    }

    @Test
    public void theFirstBindSendsACodeThenBindsThePhoneAfterTheCaptcha() {
        // The flag is set before the flow, so the bind request with a correct code brings up the
        // captcha.
        AccountCentreEndpoints.captchaOnBind = true;
        Activity bind = sendBindCode("13800000002");
        type(bind, "xyyou_verificationcodeview", Accounts.lastCode("13800000002"));
        tapUntil(bind, "xyyou_bt_complete", () -> Host.find(DXCaptchaView.class) != null);
        // Until the captcha is done, nothing is bound.
        assertEquals("", Accounts.find("player1").mobile);
        completeCaptcha();
        assertTrue(host.waitFor(bind::isFinishing, 5000));
        assertEquals("绑定成功，该手机可用于登录或找回密码。", toast());
        assertEquals("13800000002", Accounts.find("player1").mobile);
        // The bound number is kept in StringUtils.bindPhone as well as on the account.
        assertEquals("13800000002", StringUtils.bindPhone);
    }

    @Test
    public void aWrongCodeGivesItsMessageAndBindsNothing() {
        Activity bind = sendBindCode("13800000002");
        String code = Accounts.lastCode("13800000002");
        // A five-digit code is refused on the device with its own message, and no bindMobile
        // request is made.
        type(bind, "xyyou_verificationcodeview", code.substring(0, 5));
        tap(bind, "xyyou_bt_complete");
        assertEquals("短信验证码错误", toast());
        assertEquals(null, standIn.last("/sdkv2/profile/bindMobile"));
        // This picks a six-digit code that surely differs from the real one (000000, or 111111
        // when the code is 000000). The backend refuses it with a different message.
        type(bind, "xyyou_verificationcodeview", code.equals("000000") ? "111111" : "000000");
        tapUntil(bind, "xyyou_bt_complete", () -> toast().equals("验证码错误"));
        assertFalse(bind.isFinishing());
        assertEquals("", Accounts.find("player1").mobile);
    }

    @Test
    public void afterARechargeTheBindAsksTheCaptchaFirst() {
        AccountCentreEndpoints.captchaFirst = true;
        login("player1", "secret1", "");
        // Cleared so that the screen starts with no known phone.
        StringUtils.bindPhone = "";
        // The extra code "1" opens the post-recharge variant, titled for upgrading the account.
        Activity bind = host.open(new Intent(host.game, XYIsBindPhoneActivity.class).putExtra("code", "1"));
        assertEquals("充值成功请升级账号", text(bind, "xyyou_tv_title"));
        type(bind, "xyyou_edit_input_mobile", "13800000003");
        tapUntil(bind, "xyyou_bt_input_mobile", () -> Host.find(DXCaptchaView.class) != null);
        // With captchaFirst, no code is sent until the captcha is done.
        assertEquals(null, Accounts.lastCode("13800000003"));
        completeCaptcha();
        assertTrue(host.waitFor(() -> view(bind, "xyyou_lly_inputcode").getVisibility() == View.VISIBLE, 5000));
        type(bind, "xyyou_verificationcodeview", Accounts.lastCode("13800000003"));
        tapUntil(bind, "xyyou_bt_complete", bind::isFinishing);
        assertEquals("13800000003", Accounts.find("player1").mobile);
    }

    @Test
    public void changingThePhoneChecksTheOldOneThenBindsTheNewOne() {
        AccountCentreEndpoints.captchaOnBind = true;
        login("player1", "secret1", "13800000001");
        Activity centre = openAccountCentre();
        // With a phone bound, the row offers changing it and opens the change screen.
        assertEquals("换绑手机", text(centre, "xyyou_tv_xyyou_inbind_phone"));
        tap(centre, "xyyou_lly_xyyou_inbind_phone");
        Activity change = host.top();
        assertEquals("手机换绑", text(change, "xyyou_tv_title"));
        tapUntil(change, "xyyou_bt_inbind_phone", () -> view(change, "xyyou_lly_inputcode").getVisibility() == View.VISIBLE);
        type(change, "xyyou_verificationcodeview", Accounts.lastCode("13800000001"));
        // The old phone is verified first, and its code moves the same screen on to setting the
        // new phone.
        tapUntil(change, "xyyou_bt_complete", () -> text(change, "xyyou_tv_title").equals("设置新手机"));
        type(change, "xyyou_edit_input_mobile", "13800000009");
        tapUntil(change, "xyyou_bt_input_mobile", () -> view(change, "xyyou_lly_inputcode").getVisibility() == View.VISIBLE);
        type(change, "xyyou_verificationcodeview", Accounts.lastCode("13800000009"));
        tapUntil(change, "xyyou_bt_complete", () -> Host.find(DXCaptchaView.class) != null);
        completeCaptcha();
        assertTrue(host.waitFor(() -> text(change, "xyyou_tv_title").equals("绑定手机更新成功"), 5000));
        assertEquals("13800000009", Accounts.find("player1").mobile);
        // The done state shows the new number masked, and the same button then closes the screen.
        assertEquals("138****0009", text(change, "xyyou_tv_inbind_phone"));
        tap(change, "xyyou_bt_inbind_phone");
        assertTrue(change.isFinishing());
    }
}
