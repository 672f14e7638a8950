/*
 * Tests the payment a logged-in game asks for. Each test gets a fresh StandIn server, starts a
 * Host and logs player1 in, then sends a "Pay" message filled from PAY through GPlatform; the SDK
 * requests an order and starts XYPayDialogActivity, and the test takes that Intent from the
 * started-activity queue and builds the activity with Robolectric so pause, resume and destroy can
 * be driven by hand. Network answers arrive on the main looper, so every wait goes through
 * idleUntil, which idles that looper and polls a condition. Endpoint settings are put into
 * InitEndpoints before start().
 */
package com.xy.common.xysdk.ui.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetor.game.Host;
import com.obbetor.platform.GPlatform;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.ui.Dialog.AntiAddictionDialog;
import com.xy.common.xysdk.ui.XYIsBindPhoneActivity;
import com.xy.common.xysdk.ui.XYPayCenter;
import com.xy.common.xysdk.ui.XYPayDialogActivity;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.standin.Accounts;
import com.xy.standin.InitEndpoints;
import com.xy.standin.PayEndpoints;
import com.xy.standin.StandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A logged-in game sends "Pay": the U8 order, the XY pay screen and its pay gate, web and QR pay, the order checks,
 * the result back to the game and the ad-tracker reports.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Format arguments are the price and the UID; ServerNumberID 3 comes back as the "sid" extra
     * "3" and ServerName is the zone the screen shows.
     */
    private static final String PAY = "{\"ID\":\"p60\",\"ProductName\":\"60元宝\",\"ProductDesc\":\"60 元宝\",\"Price\":\"%s\","
            + "\"BuyNum\":\"1\",\"CoinNum\":\"60\",\"ServerID\":\"s1\",\"ServerNumberID\":3,\"ServerName\":\"三区\",\"UID\":\"%s\","
            + "\"RoleID\":\"r9\",\"RoleName\":\"Hero\",\"RoleLevel\":\"10\",\"RoleType\":\"1\",\"VIP\":\"0\",\"OrderID\":\"g1\",\"CType\":\"1\"}";
    private StandIn standIn;
    private Host host;
    private XYUserInfo user;

    @Before
    public void setUp() throws Exception {
        // A new server per test, stopped in tearDown, so orders and marked payments do not carry
        // over between tests.
        standIn = StandIn.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void theU8OrderOpensThePayScreen() throws Exception {
        start();
        XYPayDialogActivity screen = payScreen("6").get();
        PayEndpoints.Order order = PayEndpoints.lastOrder();
        // The order request carries the user, product and price from the message; the screen's
        // extras carry the same price, the server number and the order id the server answered.
        assertEquals(user.id, order.request.get("userID"));
        assertEquals("p60", order.request.get("productID"));
        assertEquals("6", order.request.get("price"));
        assertEquals("6", screen.getIntent().getStringExtra("rmb"));
        assertEquals("3", screen.getIntent().getStringExtra("sid"));
        assertEquals(order.id, screen.getIntent().getStringExtra("appOrderId"));
        assertEquals("¥6", text(screen, "xy_tv_money_pay"));
        // The zone line is waited for, while the money line is read at once.
        assertTrue(idleUntil(() -> text(screen, "xy_tv_zone_pay").endsWith("三区"), 5000));
    }

    @Test
    public void anEmptyOrderAnswerGivesTheToastAndNoPay() throws Exception {
        start();
        System.setProperty("xy.server", "http://127.0.0.1:1"); // nothing answers there: the order request gets no answer
        send(new JSONObject(String.format(PAY, "6", user.id)));
        assertTrue(idleUntil(() -> "网络异常获取订单失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // No Activity was queued, so the pay screen never started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aPayMessageMissingAKeyStopsBeforeTheOrder() throws Exception {
        start();
        JSONObject pay = new JSONObject(String.format(PAY, "6", user.id));
        pay.remove("RoleName");
        send(pay);
        // The one-second wait is meant to run out: assertFalse passes only if no getOrderID
        // request reached the server.
        assertFalse(idleUntil(() -> standIn.last("/pay/getOrderID") != null, 1000));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void thePayGateAsksForTheRealNameAndStopsAMinor() throws Exception {
        // Set before start(), like every InitEndpoints value in these tests.
        InitEndpoints.settings.put("pay_smz", "1");
        InitEndpoints.settings.put("nonage_limit_pay", "1");
        start();
        Dialog realName = gateDialog(null);
        // Without a real name on the account, the gate's dialog has type 7 and the pay frame stays
        // hidden behind it.
        assertEquals(7, (int) ReflectionHelpers.getField(realName, "type"));
        assertEquals(View.GONE, view(StringUtils.payActivity, "xy_frame_pay").getVisibility());

        Accounts.Account account = Accounts.find("player1");
        account.realName = "张小明";
        // Born on 1 January ten years before the current year, so the account holds a
        // ten-year-old's ID; 6+4+7 digits give the 17 that idNumber needs.
        account.idNumber = idNumber("110101" + (Calendar.getInstance().get(Calendar.YEAR) - 10) + "0101123");
        // The first dialog is passed as before, so only a newly opened dialog counts; the minor's
        // ID turns the type to 6.
        assertEquals(6, (int) ReflectionHelpers.getField(gateDialog(realName), "type"));
    }

    @Test
    public void aWeChatPaymentReachesTheGameAndOffersTheBindPhone() throws Exception {
        start();
        ActivityController<XYPayDialogActivity> pay = payScreen("6");
        XYPayDialogActivity screen = pay.get();
        // At price 6 WeChat is the chosen way, named on the button with the price.
        assertEquals("微信支付6元", text(screen, "xy_btn_action_pay"));
        WebView web = (WebView) view(screen, "xyyou_webView_pay");
        view(screen, "xy_btn_action_pay").performClick();
        // Pressing pay loads the cashier page into the WebView; its query carries the order,
        // product, role and server.
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        String orderId = PayEndpoints.lastOrder().id;
        assertEquals("wechat", page.getQueryParameter("action"));
        assertEquals(orderId, page.getQueryParameter("app_order_id"));
        assertEquals("60 元宝", page.getQueryParameter("product_name"));
        assertEquals("Hero", page.getQueryParameter("app_user_name"));
        assertEquals("r9", page.getQueryParameter("openuid"));
        assertEquals("p60", page.getQueryParameter("product_id"));
        assertEquals("3", page.getQueryParameter("sid"));

        // appLink fetches that page and takes the link it redirects to, which names the order id
        // as prepayid.
        String link = appLink(page.toString());
        assertEquals("weixin://wap/pay?prepayid=" + orderId, link);
        // The WebView client claims the app link and starts an Intent with it as data and no
        // component, found by started(null).
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, started(null).getDataString());
        // Paid at the server first, then the page finishes loading and a pause and resume act as
        // the return from the pay app; that brings up the paid-or-not question.
        PayEndpoints.markPaid(orderId);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        pay.pause().resume();
        Dialog asked = dialogWith("xyyou_tv_content_dialog");
        assertEquals("是否已付款成功？", text(asked, "xyyou_tv_content_dialog"));
        // Its cancel view answers; two seconds of idling let the order check end in the bind-phone
        // screen with code "1" and the pay screen finishing.
        view(asked, "xyyou_tv_cancel_dialog").performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("1", started(XYIsBindPhoneActivity.class).getStringExtra("code"));
        assertTrue(screen.isFinishing());
        pay.destroy();
        assertEquals("Pay {\"code\":0,\"msg\":\"支付成功\",\"orderId\":\"" + orderId + "\"}", result());
    }

    @Test
    public void over3000OnlyAlipayIsOfferedAndAnUnpaidOrderFails() throws Exception {
        start();
        ActivityController<XYPayDialogActivity> pay = payScreen("5000");
        XYPayDialogActivity screen = pay.get();
        // At 5000 the WeChat row is hidden and the button names Alipay with the full price.
        assertEquals(View.GONE, view(screen, "xy_rl_weixin_pay").getVisibility());
        assertEquals("支付宝支付5000元", text(screen, "xy_btn_action_pay"));
        WebView web = (WebView) view(screen, "xyyou_webView_pay");
        view(screen, "xy_btn_action_pay").performClick();
        String link = appLink(shadowOf(web).getLastLoadedUrl());
        assertTrue(link.startsWith("alipays://platformapi/"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        pay.pause().resume();
        // The order was never marked paid, so the OK answer leads to the screen finishing and a
        // -102 result.
        view(dialogWith("xyyou_tv_ok_dialog"), "xyyou_tv_ok_dialog").performClick();
        assertTrue(idleUntil(screen::isFinishing, 5000));
        pay.destroy();
        assertEquals("Pay {\"code\":-102,\"msg\":\"支付未完成\",\"orderId\":\"" + PayEndpoints.lastOrder().id + "\"}", result());
    }

    @Test
    public void withoutThePayAppTheOrderIsPaidByQrCode() throws Exception {
        start();
        ActivityController<XYPayDialogActivity> pay = payScreen("6");
        XYPayDialogActivity screen = pay.get();
        WebView web = (WebView) view(screen, "xyyou_webView_pay");
        view(screen, "xy_btn_action_pay").performClick();
        // From here Robolectric refuses to start an Activity that nothing handles, so opening the
        // WeChat link fails and the SDK falls back to the QR-code dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, appLink(shadowOf(web).getLastLoadedUrl()));
        // Gives the fallback 1.5 seconds of main-thread time to show the dialog.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Dialog code = dialogWith("xyyou_img_paycode");
        // The QR image is set asynchronously, so its drawable is polled.
        assertTrue(idleUntil(() -> ((ImageView) view(code, "xyyou_img_paycode")).getDrawable() != null, 5000));
        assertEquals("待付款：¥6 | 请打开微信APP扫码支付", text(code, "xyyou_money_paycode") + " | " + text(code, "xyyou_title_paycode"));
        assertEquals("wechat_qrcode", PayEndpoints.lastOrder().way);
        // Paid before closing, so closing the dialog ends in a code 0 result.
        PayEndpoints.markPaid(PayEndpoints.lastOrder().id);
        view(code, "xyyou_close_paycode").performClick();
        pay.destroy();
        assertTrue(result().startsWith("Pay {\"code\":0,"));
    }

    @Test
    public void aPaymentReportsToGdtAndMarksThePayUser() throws Exception {
        start();
        // GDT keys are set on XYPayCenter before the pay screen opens.
        XYPayCenter.instance().setGDT("gdt-set", "gdt-key");
        XYPayDialogActivity screen = payScreen("6").get();
        view(screen, "xy_btn_action_pay").performClick();
        String orderId = PayEndpoints.lastOrder().id;
        // Payment is marked only after the first checkorder request arrives.
        assertTrue(idleUntil(() -> standIn.last("/h5/api/checkorder") != null, 5000));
        PayEndpoints.markPaid(orderId);
        assertTrue(idleUntil(() -> {
            // Each poll also moves the main looper ten seconds on, so delayed order checks and the
            // report run; a price of 6 is reported as value 600.
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            return logged("GDTAction", "\"oid\":\"" + orderId + "\",\"value\":600");
        }, 5000));
        // The payment also marks the user as a payer at setpayuser.
        assertTrue(idleUntil(() -> standIn.last("/mgsdk/api/setpayuser") != null, 5000));
        // Eleven minutes later a second report, tagged with the order id plus "_g", is logged, and
        // getpayuser has been asked with the user's id.
        ShadowLooper.idleMainLooper(11, TimeUnit.MINUTES);
        assertTrue(idleUntil(() -> logged("GDTAction", orderId + "_g"), 5000));
        assertEquals(user.id, standIn.last("/mgsdk/api/getpayuser").get("uid"));
    }

    @Test
    public void eachAdChannelGetsItsPaymentReport() throws Exception {
        // App ids for the toutiao and UC channels, set before start().
        InitEndpoints.sdkConfig.put("tappid", "tt-1");
        InitEndpoints.sdkConfig.put("tappname", "game");
        InitEndpoints.sdkConfig.put("ucappid", "uc-1");
        InitEndpoints.sdkConfig.put("ucappname", "game");
        start();
        for (String[] channel : new String[][]{{"uc", "GismSDK", "onEvent"}, {"kuaishou", "DebugLog", "上报kuaishou支付数据"},
                {"toutiao", "AppLog", "purchase"}}) {
            // The channel comes from user.from; each round pays a new order and waits for that
            // channel's log tag and text.
            user.from = channel[0];
            view(payScreen("6").get(), "xy_btn_action_pay").performClick();
            PayEndpoints.markPaid(PayEndpoints.lastOrder().id);
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            assertTrue(channel[0], idleUntil(() -> logged(channel[1], channel[2]), 5000));
        }
    }

    @Test
    public void twoPaysInARowEachOpenTheirOwnOrder() throws Exception {
        start();
        send(new JSONObject(String.format(PAY, "6", user.id)));
        send(new JSONObject(String.format(PAY, "12", user.id)));
        // Compared as sets: only that each price gets its own screen is checked, not which starts
        // first.
        assertEquals(new HashSet<String>(Arrays.asList("6", "12")), new HashSet<String>(Arrays.asList(
                started(XYPayDialogActivity.class).getStringExtra("rmb"), started(XYPayDialogActivity.class).getStringExtra("rmb"))));
    }

    private void start() {
        // Logs in player1, whose user id fills PAY's UID.
        host = Host.start();
        user = host.login("player1", "secret1");
    }

    private static void send(JSONObject pay) {
        // Hands the message to the SDK as the game would.
        GPlatform.getInstance().receiveMessage("Pay", pay);
    }

    /** Sends "Pay" for price and opens the pay screen that the SDK starts, once its gate shows it. */
    private ActivityController<XYPayDialogActivity> payScreen(String price) throws Exception {
        send(new JSONObject(String.format(PAY, price, user.id)));
        // The started Intent is built into a real activity; the gate has passed once xy_frame_pay
        // turns visible.
        ActivityController<XYPayDialogActivity> pay = Robolectric.buildActivity(XYPayDialogActivity.class,
                started(XYPayDialogActivity.class)).setup();
        assertTrue(idleUntil(() -> view(pay.get(), "xy_frame_pay").getVisibility() == View.VISIBLE, 5000));
        return pay;
    }

    /** The next Activity started for cls (for null: the next one without a component). */
    private static Intent started(Class<?> cls) {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            // getNextStartedActivity removes each Intent it returns, so Intents for other classes
            // seen while polling are dropped.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // For null, only an Intent with no component matches, such as a link opened by its
            // data.
            if (next != null && (cls == null ? next.getComponent() == null
                    : next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName()))) {
                found[0] = next;
            }
            return found[0] != null;
        }, 5000);
        assertNotNull(found[0]);
        return found[0];
    }

    /**
     * Sends "Pay" and opens the pay screen: the anti-addiction dialog that its gate opens, other than the one before.
     * The dialog's layout comes with the account centre's issue: until then the dialog fails once it shows.
     */
    private Dialog gateDialog(Dialog before) throws Exception {
        send(new JSONObject(String.format(PAY, "6", user.id)));
        Intent intent = started(XYPayDialogActivity.class);
        // Requiring a dialog other than before lets a second call skip the dialog the first call
        // opened.
        Callable<Boolean> opened = () -> ShadowDialog.getLatestDialog() instanceof AntiAddictionDialog
                && ShadowDialog.getLatestDialog() != before;
        try {
            Robolectric.buildActivity(XYPayDialogActivity.class, intent).setup();
            idleUntil(opened, 5000);
        } catch (Resources.NotFoundException layoutNotYetThere) {
            // the dialog did open
        }
        // Checked again outside the try, since the wait may have been cut short by the layout
        // exception.
        assertTrue(call(opened));
        return ShadowDialog.getLatestDialog();
    }

    /** A well-formed ID number: the 17 digits and their check character. */
    private static String idNumber(String digits) {
        // Weights for the 17 digits; the weighted sum modulo 11 indexes the check-character
        // string, so a remainder of 2 gives 'X'.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (digits.charAt(i) - '0') * weights[i];
        }
        return digits + "10X98765432".charAt(sum % 11);
    }

    /** The newest showing dialog holding the view id. */
    private static Dialog dialogWith(String id) {
        // Searches newest first and skips dismissed dialogs, so an older dialog with the same view
        // id is not returned.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (dialog.isShowing() && dialog.findViewById(id(id)) != null) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog with " + id);
    }

    /** The link that the cashier page (loaded by url) hands on to, as a browser would follow it. */
    private static String appLink(String url) throws Exception {
        // A real HTTP GET of the cashier page, outside the WebView.
        String page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        // Takes the first single-quoted location.href target; the assert shows the whole page if
        // none is found.
        Matcher m = Pattern.compile("location.href='([^']*)'").matcher(page);
        assertTrue(page, m.find());
        return m.group(1);
    }

    /** The game's newest result, once one has come after the login's. */
    private String result() {
        // The first result is the login's, so a second one is required.
        assertTrue(idleUntil(() -> host.game.results.size() > 1, 5000));
        return host.game.results.get(host.game.results.size() - 1);
    }

    private static boolean logged(String tag, String text) {
        // True if any message logged under tag contains text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main thread's work (network answers come there) until cond holds or timeoutMs pass. */
    private static boolean idleUntil(Callable<Boolean> cond, long timeoutMs) {
        // The looper is idled and the condition checked before the deadline is tested, so cond is
        // checked at least once even with a zero timeout.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (call(cond)) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The short sleep gives background network threads time to post their answers.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static boolean call(Callable<Boolean> cond) {
        try {
            // Wraps any exception so callers need no throws clause; a failing condition fails the
            // test.
            return cond.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int id(String name) {
        // Looks ids up by name at run time; an unknown name gives 0, so the view lookups find
        // nothing.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    private static View view(Activity activity, String id) {
        return activity.findViewById(id(id));
    }

    private static View view(Dialog dialog, String id) {
        return dialog.findViewById(id(id));
    }

    private static String text(Activity activity, String id) {
        // Assumes the view is a TextView; another kind throws ClassCastException.
        return ((TextView) view(activity, id)).getText().toString();
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }
}
