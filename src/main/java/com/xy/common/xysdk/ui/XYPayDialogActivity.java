/*
 * Shows a payment chooser for the order described by the launching intent. The user picks the
 * "wechat" or "alipay" method, and the choice is handed to XYPayCenter. Before the chooser is
 * revealed, onCreate fetches the user's account status and may show an anti-addiction dialog
 * instead. Payment pages load in an embedded WebView that forwards app-scheme links to external
 * apps; on return, the user is asked to confirm and checkOrder settles the result and closes the
 * activity. Separately, each order's check URL is stored in SharedPreferences and polled by
 * CheckTimeTask until the server reports a paid amount, and the static helpers then send pay-event
 * reports chosen by the user's source channel.
 */
package com.xy.common.xysdk.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.base.log.DebugLog;
import com.xy.common.xysdk.ThemeManager;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.bean.XY2AESinfo;
import com.xy.common.xysdk.data.PayStatus;
import com.xy.common.xysdk.data.PayUser;
import com.xy.common.xysdk.data.QRPayData;
import com.xy.common.xysdk.data.XY2AccountManagement;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYOther;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.network.NetworkConfig;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.util.AppUtil;
import com.xy.common.xysdk.util.BordUtils;
import com.xy.common.xysdk.util.GDTUtils;
import com.xy.common.xysdk.util.KuaiShouUtils;
import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.util.MD5Utils;
import com.xy.common.xysdk.util.ResourcesId;
import com.xy.common.xysdk.util.ServerLogUtils;
import com.xy.common.xysdk.util.SharedPreferencesUtils;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.TouTiaoUtils;
import com.xy.common.xysdk.util.UCUtils;
import com.xy.common.xysdk.widget.toast.ToastUtil;
import com.ys.soul.Soul;
import com.ys.soul.callback.BitmapCallback;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.callback.StringCallback;
import com.ys.soul.model.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XYPayDialogActivity extends BaseControlActivity {

    /**
     * SharedPreferences key under which pending check URLs are kept as one JSON array string.
     * checkPayStatus, removePayUrl and the polling timer all read and rewrite the whole array
     * under this key.
     */
    private static final String KEY_PAY_CHECK_URL_LIST = "check_url_list";
    private RelativeLayout rl_mainUI;
    private ImageView btn_close;
    private TextView btn_action;

    private RelativeLayout rl_zhifubao, rl_weixin;
    private ImageView iv_zhifubao_check, iv_weixin_check;

    private ImageView iv_weixin, iv_zhifubao;
    private TextView tv_weixin,tv_zhifubao,tv_zone;
    /**
     * Selected method: true means "wechat", false means "alipay". It is read by the pay button, by
     * the WebView fallback when no external app handles a link, and by the QR dialog labels.
     */
    private boolean isWechat = true;
    /**
     * Order amount as text, taken from the "rmb" intent extra. It is shown in labels, sent in the
     * check URL, and parsed as a double in initListener to decide which method is offered.
     */
    private String money = "0";
    private AlertDialog dialogCode;
    private ImageView code_img;
    private TextView code_title, code_paytype, code_money;

    private TextView tv_money;
    private String sid, appOrderId;
    private View view_bg;
    private WebView webView;
    /**
     * Static so that the static showLayout can reveal the frame without an instance. It is set in
     * onCreate and cleared in onDestroy only by the instance still registered in
     * StringUtils.payActivity.
     */
    private static FrameLayout pay_layout;
    /**
     * Set when the WebView finishes loading a page or when the external-app fallback runs.
     * onResume consumes it once to ask whether the payment went through.
     */
    private boolean ispay=false;
    private AlertDialog dialog_check;
    private View view_code;
    private View view_dialog;

    /**
     * Static copy of the current order amount, so the static reporting helpers can pass it to
     * ServerLogUtils.sendYybPayLog after this activity is gone.
     */
    public static String newmoney = "";
    private ImageView code_img_paytype;
    /**
     * Stops the "alipays" app link from launching the external app more than once per page load.
     * loadPayUrl resets it for each new URL.
     */
    private boolean isPullup = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window _window = getWindow();
        View decor = _window.getDecorView();
        // Hides the navigation bar. The sticky immersive flag lets a swipe show it briefly without
        // clearing the hidden state.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        setContentView(ResourcesId.getResourcesId(this,"layout", "xyyou_activity_pay_dialog"));


        // All three extras can be absent. money then becomes null, which later makes the
        // Double.parseDouble in initListener throw and fall back to the "wechat" method.
        try{
            money = getIntent().getStringExtra("rmb");
            sid = getIntent().getStringExtra("sid");
            appOrderId = getIntent().getStringExtra("appOrderId");
            newmoney=money;
        }catch (Exception e){
            e.printStackTrace();
        }

        // Registers this instance globally. onDestroy clears the registration only if no newer pay
        // activity has replaced it.
        StringUtils.payActivity = this;
        pay_layout = (FrameLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xy_frame_pay"));

        // initView must run first because the other three dereference the views it looks up.
        // initListener runs last because it ends by simulating a click that depends on the themed
        // views and on money.
        initView();
        initWebView();
        initData();
        initListener();

        // Builds the query fragment for the user-status request. Each piece starts with "&", and
        // StringUtils.AESencryption combines it with the endpoint; its result is used directly as
        // the request URL.
        StringBuilder str = new StringBuilder();
        if (XYSdk.userInfo != null && !TextUtils.equals(XYSdk.userInfo.id, "") && !TextUtils.equals(XYSdk.userInfo.id, null)) {
           StringUtils.openisclick(XYPayDialogActivity.this, "0", XYSdk.userInfo.id, "PayShow", "1");
            str.append("&uid=" + XYSdk.userInfo.id);
        }
        str.append("&bd_vid=" + StringUtils.bdVid)
                .append("&design_id=" + StringUtils.desginId)
                .append("&token=" + XYSdk.userInfo.token);

        String outStr = StringUtils.AESencryption(this, str, "https://www.gamesdk.example/sdkv2/profile/getUserStatus");
        Soul.loopGet(outStr)
                .execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>() {
                }, XYPayDialogActivity.this) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {
                        XYCommonResp body = response.body();
                        if (response.body().isSuccess()) {

                                // The response carries encrypted fields o and t. They are
                                // decrypted to a JSON string and parsed into XY2AccountManagement,
                                // which supplies realcard and agestatus below.
                                String info1 = StringUtils.AESdecrypt(((XY2AESinfo)body.result).o,
                                        ((XY2AESinfo)body.result).t);
                                XY2AccountManagement accountManagement = new Gson().fromJson(info1, XY2AccountManagement.class);
                                // When the pay_smz setting is anything but "0" and the account has
                                // no real-name card, the anti-addiction dialog is shown and the
                                // method returns. The payment frame then never becomes visible
                                // from this path.
                                if (!TextUtils.equals(XYSdk.settings.pay_smz,"0")) {
                                    if (TextUtils.isEmpty(accountManagement.realcard)) {
                                        StringUtils.isPayAction = true;
                                        XYLoginCenter.instance().AntiAddictionDialog(XYPayDialogActivity.this, 7, 3, 10086, 10086);
                                        StringUtils.antiAddictionType = 3;
                                        return;
                                    }
                                }
                                // When nonage_limit_pay is "1", an account with agestatus "1" gets
                                // the anti-addiction dialog instead of the payment frame. Every
                                // other combination reaches showLayout.
                                if (XYSdk.settings.nonage_limit_pay.equals("1")){
                                      if (accountManagement.agestatus.equals("1")) {
                                        XYLoginCenter.instance().AntiAddictionDialog(XYPayDialogActivity.this, 6, 3, 10086, 10086);
                                        StringUtils.antiAddictionType = 3;
                                    }else {
                                          showLayout();
                                      }
                                }else {
                                    showLayout();
                                }
                    }else {
                            // A status request that the server marks unsuccessful closes the
                            // activity before any payment UI is shown.
                            finish();
                      }
               }
            });

    }


    /**
     * Runs when the user comes back, for example from an external payment app. ispay is cleared
     * before the dialog opens, so the confirmation appears only once per payment attempt.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(ispay){
            ispay=false;
            showPayResult();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared references only if this instance still owns them. A newer pay activity
        // created before this one is destroyed keeps its own frame and registration.
        if (StringUtils.payActivity == this) {
            StringUtils.payActivity = null;
            pay_layout = null;
        }
    }

    /**
     * Static entry point that makes the payment frame visible. It does nothing when no pay
     * activity currently holds the frame.
     */
    public static void showLayout(){
        if (pay_layout != null) {
            pay_layout.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the plain (unencrypted) check URL that identifies this order. The exact
                // string matters because checkPayStatus dedupes stored URLs by string equality,
                // and appLogPay later reads uid and app_order_id back out of it.
                StringBuilder str = new StringBuilder("https://www.gamesdk.example/h5/api/checkorder?");
                str.append("app_order_id=");
                str.append(appOrderId);
                str.append("&uid=");
                str.append(XYSdk.userInfo.id);
                str.append("&gid=");
                str.append(XYSdk.gameId);
                str.append("&sid=");
                str.append(sid);
                str.append("&money=");
                str.append(money);
                str.append("&appid=");
                str.append(StringUtils.appid);

                if (!TextUtils.isEmpty(XYSdk.userInfo.from)){
                    str.append("&from=").append(XYSdk.userInfo.from);
                }
                // The order is queued for background polling before the pay request starts. The
                // check therefore keeps running even if this activity finishes during payment.
                checkPayStatus(XYPayDialogActivity.this,str.toString());

                // Both branches log the chosen method when a user id is present, show the loading
                // state, and pass the method name to XYPayCenter. The only difference is the
                // "wechat" or "alipay" string.
                if (isWechat) {
                    if (XYSdk.userInfo != null && !TextUtils.equals(XYSdk.userInfo.id, "") && !TextUtils.equals(XYSdk.userInfo.id, null)) {
                        StringUtils.openisclick(XYPayDialogActivity.this, "1", XYSdk.userInfo.id, "PayMethod-wechat", "1");
                    }
                    showLoading();
                    XYPayCenter.instance().goToPay(XYPayDialogActivity.this, "wechat");
                } else {
                    if (XYSdk.userInfo != null && !TextUtils.equals(XYSdk.userInfo.id, "") && !TextUtils.equals(XYSdk.userInfo.id, null)) {
                        StringUtils.openisclick(XYPayDialogActivity.this, "1", XYSdk.userInfo.id, "PayMethod-alipay", "1");
                    }
                    showLoading();
                    XYPayCenter.instance().goToPay(XYPayDialogActivity.this, "alipay");
                }

            }
        });
        rl_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting a method highlights its row, swaps the check icons, and rewrites the
                // pay button label with the amount. For example, money "30" gives the label
                // "微信支付30元".
                isWechat = true;
                rl_weixin.setBackground(BordUtils.getBoder(XYPayDialogActivity.this, 0, "", XYTheme.selectorbackgroundColor, 5.0F));
                rl_zhifubao.setBackgroundColor(Color.parseColor(XYTheme.transparent));
                iv_weixin_check.setImageBitmap(ThemeManager.getBitmap(XYPayDialogActivity.this, "xyyou2_pay_checked.png"));
                iv_zhifubao_check.setImageBitmap(ThemeManager.getBitmap(XYPayDialogActivity.this, "xyyou2_pay_uncheck.png"));
                btn_action.setText("微信支付" + money + "元");
            }
        });

        rl_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Mirror of the wechat selector: it clears the wechat highlight and labels the
                // button with the amount for the "alipay" method.
                isWechat=false;
                rl_weixin.setBackgroundColor(Color.parseColor(XYTheme.transparent));
                rl_zhifubao.setBackground(BordUtils.getBoder(XYPayDialogActivity.this, 0, "", XYTheme.selectorbackgroundColor, 5.0F));

                iv_weixin_check.setImageBitmap(ThemeManager.getBitmap(XYPayDialogActivity.this, "xyyou2_pay_uncheck.png"));
                iv_zhifubao_check.setImageBitmap(ThemeManager.getBitmap(XYPayDialogActivity.this, "xyyou2_pay_checked.png"));
                btn_action.setText("支付宝支付" +money + "元");
            }
        });

        // Picks the initial method by simulating a click. An amount above 3000 hides the wechat
        // row and selects alipay, so "3000" still gets wechat while "3000.01" gets alipay. An
        // unparsable or null amount falls back to wechat.
        try {
            if (Double.parseDouble(money) > 3000) {
                    rl_weixin.setVisibility(View.GONE);
                    rl_zhifubao.performClick();
            } else {
                    rl_weixin.performClick();
            }
        }catch (Exception e){
            e.printStackTrace();
            rl_weixin.performClick();
        }
    }

    private void initData() {
       // The zone label stays invisible until getZone receives a non-empty server name.
       tv_zone.setVisibility(View.INVISIBLE);
       getZone();

        // Applies the theme to the dialog. The wechat row starts highlighted here, and
        // initListener's simulated click then settles the real selection.
        tv_money.setText("¥" + money);

        BordUtils.getBoder(this, view_bg, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, "xyyou2_bigdialogbackground.png");
        rl_mainUI.setBackground(BordUtils.getBoder(this, rl_mainUI, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        btn_action.setBackground(BordUtils.getBoder(this, btn_action, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));

        rl_weixin.setBackground(BordUtils.getBoder(XYPayDialogActivity.this, 0, "", XYTheme.selectorbackgroundColor, 5.0F));
        rl_zhifubao.setBackgroundColor(Color.parseColor(XYTheme.transparent));

        btn_close.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_new_cloes.png"));
        BordUtils.customtextview(tv_money, XYTheme.loginTipSize, XYTheme.primaryColor);

        BordUtils.customtextview(tv_zone, XYTheme.buttonSize, XYTheme.secondaryColor);

        BordUtils.customtextview(tv_weixin, XYTheme.buttonSize, XYTheme.primaryColor);
        BordUtils.customtextview(tv_zhifubao, XYTheme.buttonSize, XYTheme.primaryColor);
        BordUtils.customtextview(btn_action, XYTheme.buttonSize, XYTheme.buttonColor);

        iv_weixin.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_wechat.png"));
        iv_zhifubao.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_alipay.png"));
    }

    /**
     * Asks the server for the display name of the order's game server, identified by sid. On
     * success it shows the app name followed by that server name.
     */
    private void getZone(){
        StringBuilder str = new StringBuilder();
        str.append("&uid=" + XYSdk.userInfo.id) .append("&token=" + XYSdk.userInfo.token).append("&sid=" + sid);

        String outStr = StringUtils.AESencryption(this, str, "https://www.gamesdk.example/sdkv2/pay/getPayServerName");
        Soul.loopGet(outStr)
                .execute(new JsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>() {
                }) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {
                        // The loading state is dismissed before the body is checked. An
                        // unsuccessful response therefore leaves the zone label hidden without
                        // further action.
                        dismissLoading();
                        XYCommonResp body = response.body();

                        if (response.body().isSuccess()) {
                            String info1 = StringUtils.AESdecrypt(((XY2AESinfo)body.result).o,
                                    ((XY2AESinfo)body.result).t);
                            try {
                                JSONObject rootObj = new JSONObject(info1);
                                String sname = rootObj.optString("sname");
                                // An empty or missing "sname" keeps the label invisible. optString
                                // returns an empty string when the key is absent.
                                if (!TextUtils.isEmpty(sname)){
                                    tv_zone.setVisibility(View.VISIBLE);
                                    tv_zone.setText(AppUtil.getAppName(XYPayDialogActivity.this)+sname);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });

    }

    /**
     * Looks up each view by resource name through ResourcesId rather than by generated R ids. The
     * names must match the layout loaded in onCreate.
     */
    private void initView() {
        view_bg = findViewById(ResourcesId.getResourcesId(this, "id", "xy_view_bg_pay"));
        rl_mainUI = (RelativeLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xy_rl_mainUI_pay"));
        btn_close = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xy_btn_close_pay"));
        btn_action = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xy_btn_action_pay"));

        tv_zone = (TextView)findViewById(ResourcesId.getResourcesId(this, "id", "xy_tv_zone_pay"));

        rl_weixin = (RelativeLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xy_rl_weixin_pay"));
        rl_zhifubao = (RelativeLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xy_rl_zhifubao_pay"));

        iv_weixin_check = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xy_iv_weixin_check_pay"));
        iv_zhifubao_check = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xy_iv_zhifubao_check_pay"));

        tv_money = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xy_tv_money_pay"));

        iv_weixin = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xy_iv_weixin_pay"));
        tv_weixin = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xy_tv_weixin_pay"));
        iv_zhifubao = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xy_iv_zhifubao_pay"));
        tv_zhifubao = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xy_tv_zhifubao_pay"));
        webView = (WebView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_webView_pay"));

    }


    /**
     * Builds the "did you pay?" dialog once and reuses it on later calls. It cannot be cancelled
     * by back or outside touch, so the user leaves only through one of its three controls, all of
     * which end in checkOrder.
     */
    public void showPayResult() {
        if (dialog_check == null) {
            dialog_check = new AlertDialog.Builder(this).create();
            view_dialog = LayoutInflater.from(this).inflate(ResourcesId.getResourcesId(this, "layout", "xyyou_dialog_select"), null);
            TextView tv_content = (TextView) view_dialog.findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_content_dialog"));
            TextView tv_ok = (TextView) view_dialog.findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_ok_dialog"));
            ImageView close = view_dialog.findViewById(ResourcesId.getResourcesId(this,"id","xyyou_iv_dialogclose"));
            close.setVisibility(View.VISIBLE);
            dialog_check.setCanceledOnTouchOutside(false);
            dialog_check.setCancelable(false);

            TextView tv_cancel = (TextView) view_dialog.findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_cancel_dialog"));

            tv_ok.setText("取消");
            tv_cancel.setText("我已付款");

            BordUtils.customtextview(tv_cancel, XYTheme.buttonSize, XYTheme.buttonColor);
            tv_cancel.setBackground(BordUtils.getBoder(XYPayDialogActivity.this, tv_cancel, 0, 0, XYTheme.mainColor, 0.0F, 0.0F, 0.0F, XYTheme.UIRadius));
            tv_content.setText("是否已付款成功？");

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading();
                    // Waits 2000 ms before checking the order, so the server has time to record a
                    // payment the user says is complete.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkOrder();
                        }
                    }, 2000);
                }
            });

            // Closing or cancelling still queries the order immediately. Every path out of this
            // dialog therefore goes through checkOrder, which finishes the activity.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkOrder();
                }
            });
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkOrder();
                }
            });
        }

        // The custom view is set after show. AlertDialog installs its own content while first
        // being shown, which would replace a view set earlier.
        dialog_check.show();
        dialog_check.setContentView(view_dialog);
    }

    /**
     * Queries the encrypted order-check endpoint once. Whatever the outcome (paid, unpaid,
     * unsuccessful body or network error), the confirmation dialog is dismissed and the activity
     * finishes.
     */
    private void checkOrder(){
        StringBuilder str = new StringBuilder();
        str.append("&uid=" + XYSdk.userInfo.id)
                .append("&token=" + XYSdk.userInfo.token)
                .append("&app_order_id=" + appOrderId)
                .append("&sid=" + sid);
        String outs = StringUtils.AESencryption(this, str, "https://www.gamesdk.example/sdkv2/pay/checkOrder");
        Soul.loopGet(outs)
                .execute(new JsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>() {
                }) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {
                        dismissLoading();
                        XYCommonResp body = response.body();
                        if (response.body().isSuccess()) {
                            String info = StringUtils.AESdecrypt(((XY2AESinfo) body.result).o,
                                    ((XY2AESinfo) body.result).t);
                            DebugLog.debug("info = " + info);
                            XYOther other = new Gson().fromJson(info, XYOther.class);
                            // Only status "1" counts as paid. It shows a success toast and then
                            // either opens phone binding or, if StringUtils.isPayShowWindow is
                            // set, the post-pay window.
                            if (TextUtils.equals(other.status, "1")) {
                                ToastUtil.showTipChoice(XYPayDialogActivity.this, "支付成功", 3);

                                // isUpgrade "1" routes the user to XYIsBindPhoneActivity with code
                                // "1" and clears StringUtils.bindPhone. This takes precedence over
                                // the post-pay window.
                                if (!TextUtils.isEmpty(other.isUpgrade) && TextUtils.equals(other.isUpgrade,"1")){

                                    StringUtils.openisclick(XYPayDialogActivity.this, "0", XYSdk.userInfo.id, "ChargeBindShow", "1");

                                    startActivity(new Intent(XYPayDialogActivity.this, XYIsBindPhoneActivity.class).putExtra("code", "1"));
                                    StringUtils.bindPhone ="";

                                }else {
                                    if (StringUtils.isPayShowWindow) {
                                        XYLoginCenter.instance();
                                        XYLoginCenter.isShowWindow(XYPayDialogActivity.this, "2");
                                    }
                                }
                            }

                            // Reached for both paid and unpaid statuses, so a failed payment also
                            // closes the activity.
                            dialog_check.dismiss();
                            finish();
                        } else {
                            dialog_check.dismiss();
                            finish();
                        }
                    }

                    // Network or parse errors also dismiss the dialog and finish, so the user is
                    // never left on the uncancellable dialog.
                    @Override
                    public void onError(Response<XYCommonResp<XY2AESinfo>> response) {
                        super.onError(response);
                        dialog_check.dismiss();
                        finish();
                    }
                });
    }


    /**
     * Notifies the server that this user has paid. The response body is ignored.
     */
    private static void setPayUser(String uid, String from){
        // The sign is the MD5 of uid, appid, aid and the salt concatenated in that order.
        // spCheckOrderNews builds the same value for its own request.
        String pass = MD5Utils.MD5(uid + StringUtils.appid + StringUtils.aid + "YOUR_SIGN_SALT");
        Soul.loopGet("https://www.gamesdk.example/mgsdk/api/setpayuser")
                .params("uid", uid)
                .params("appid", StringUtils.appid)
                   .params("aid", StringUtils.aid)
                .params("from", from)
                .params("sign", pass)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                    }
                });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * When XYPayCenter's config reports app payment, the activity finishes as soon as it loses the
     * foreground. onResume's confirmation then never runs for that flow.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(XYPayCenter.instance().config != null && XYPayCenter.instance().config.isAppPay()){
            finish();
        }
    }

    /**
     * Resets isPullup before loading, so the first "alipays" link on the new page can launch the
     * external app.
     */
    protected void loadPayUrl(String url) {
        isPullup = false;
        webView.loadUrl(url);
    }

    /**
     * Configures the embedded WebView that shows payment pages. JavaScript, DOM storage and
     * automatic window opening are enabled, and the two clients handle loading state and
     * app-scheme redirects.
     */
    private void initWebView() {
        final WebSettings webSettings = webView.getSettings();
        // 设置 缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);// 支持js
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 支持内容重新布局
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持缩放(适配到当前屏幕)
        webSettings.setSupportZoom(true);
        // 设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

        // Application caches are enabled, and media may autoplay without a tap.
        webSettings.setAppCacheEnabled(true);// 启用 Application Caches
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setBlockNetworkImage(false);
        // 兼容https, http的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings
                    .setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A fully loaded page ends the loading state and marks a payment attempt. The next
                // onResume then asks the user to confirm.
                if (newProgress == 100) {
                    XYPayDialogActivity.this.dismissLoading();
                    ispay=true;
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Any certificate error cancels the load, so a page with an invalid certificate never
            // displays.
            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            // Pre-Lollipop overload. It must stay in step with the WebResourceRequest overload
            // below, which repeats the same logic for newer devices.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if ((!isPullup && url.contains("alipays://platformapi")) || url.contains("weixin://wap/pay")) {
                    isPullup = true;
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        // No installed app handles the scheme, so the attempt is marked for
                        // confirmation and XYPayCenter is asked again for the current method with
                        // the extra true argument.
                        ispay = true;
                        if (isWechat) {
                            XYPayCenter.instance().goToPay(XYPayDialogActivity.this, "wechat", true);
                        } else {
                            XYPayCenter.instance().goToPay(XYPayDialogActivity.this, "alipay", true);
                        }
                    }
                    // Returning true stops the WebView from trying to load the app scheme itself.
                    // Every other URL returns false and loads normally.
                    return true;
                } else if (url.contains("pay3.gamesdk.example/index.php")) {
                    Uri uri = Uri.parse(url);
                    String outTradeNo = uri.getQueryParameter("wp_pid");
                }
                return false;
            }

            // Lollipop and later call this overload. It takes the URL from the request and applies
            // the same rules as the string overload.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    WebResourceRequest request) {

                String url = request.getUrl().toString();

                if ((!isPullup && url.contains("alipays://platformapi")) || url.contains("weixin://wap/pay")) {
                    isPullup = true;
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        ispay=true;
                        if (isWechat) {
                            XYPayCenter.instance().goToPay(XYPayDialogActivity.this, "wechat", true);
                        } else {
                            XYPayCenter.instance().goToPay(XYPayDialogActivity.this, "alipay", true);
                        }
                    }
                    return true;
                } else if (url.contains("pay3.gamesdk.example/index.php")) {
                    Uri uri = Uri.parse(url);
                    String outTradeNo = uri.getQueryParameter("wp_pid");
                }
                return false;
            }

        });
    }

    /**
     * With a non-empty URL, stores it once and starts polling it. With an empty URL, restarts
     * polling for every stored URL, which resumes checks left pending from an earlier run. A
     * stored value that is not a JSON array is treated as an empty list.
     */
    public static void checkPayStatus(Activity activity, String checkUrl) {
        DebugLog.debug("checkPayStatus");
        if (!TextUtils.isEmpty(checkUrl)) {
            String debugCheckUrl = (String) SharedPreferencesUtils.getParam(activity, KEY_PAY_CHECK_URL_LIST, "");

            JSONArray jArr;
            try {
                jArr = new JSONArray(debugCheckUrl);
            } catch (JSONException e) {
                e.printStackTrace();
                jArr = new JSONArray();
            }
            // Exact string match. A URL already in the list returns early, so a repeated tap does
            // not start a second timer for the same order.
            for (int i = 0, len = jArr.length(); i < len; i++) {
                if (checkUrl.equals(jArr.optString(i))) {
                    return;
                }
            }
            // The list is saved before polling starts. A check interrupted by process death can
            // therefore be resumed by calling this with an empty URL.
            jArr.put(checkUrl);
            SharedPreferencesUtils.setParam(activity, KEY_PAY_CHECK_URL_LIST, jArr.toString());

            queryOrder(activity, checkUrl);
        } else {
            // Resumes polling for every stored URL without changing the list. Empty entries are
            // skipped.
            String debugCheckUrl = (String) SharedPreferencesUtils.getParam(activity, KEY_PAY_CHECK_URL_LIST, "");

            JSONArray jArr;
            try {
                jArr = new JSONArray(debugCheckUrl);
            } catch (JSONException e) {
                e.printStackTrace();
                jArr = new JSONArray();
            }
            if (jArr.length() > 0) {
                for (int i = 0, len = jArr.length(); i < len; i++) {
                    String url = jArr.optString(i);
                    if (!TextUtils.isEmpty(url)) {
                        queryOrder(activity, url);
                    }
                }
            }
        }

    }
    /**
     * Starts one independent timer per call. Nothing here prevents two timers for the same URL
     * when the resume path runs while a check is still active.
     */
    public static void queryOrder(Activity activity, String checkUrl) {
        DebugLog.debug("queryOrder = " + checkUrl);
        // Polls for 240000 ms at 10000 ms intervals: roughly one request every 10 seconds for 4
        // minutes, about two dozen in all.
        CheckTimeTask timeTask = new CheckTimeTask(activity, checkUrl, 240000, 10000);
        timeTask.start();

    }

    /**
     * Rewrites the stored list without the first entry equal to checkUrl. Empty entries are
     * dropped along the way, and a missing URL leaves the list unchanged apart from that cleanup.
     */
    public static void removePayUrl(Activity activity, String checkUrl) {
        String debugCheckUrl = (String) SharedPreferencesUtils.getParam(activity, KEY_PAY_CHECK_URL_LIST, "");
        JSONArray jArr;
        try {
            jArr = new JSONArray(debugCheckUrl);
        } catch (JSONException e) {
            e.printStackTrace();
            jArr = new JSONArray();
        }
        List<String> debugUrlList = new ArrayList<String>();
        for (int i = 0, len = jArr.length(); i < len; i++) {
            String url = jArr.optString(i, "");
            if (!TextUtils.isEmpty(url)) {
                debugUrlList.add(url);
            }
        }
        // 删除指定的URL
        for (int i = 0, len = debugUrlList.size(); i < len; i++) {
            String s = debugUrlList.get(i);
            if (s.equals(checkUrl)) {
                debugUrlList.remove(i);
                break;
            }
        }
        // The filtered list is written back as a fresh JSON array, replacing the stored string
        // entirely.
        SharedPreferencesUtils.setParam(activity, KEY_PAY_CHECK_URL_LIST, new JSONArray(debugUrlList).toString());
    }



    /**
     * Timer that polls one order's check URL. It holds the activity it was started with, so the
     * reporting helpers can still use it as a Context.
     */
    public static class CheckTimeTask extends CountDownTimer {
        private String checkUrl;
        private Activity activity;

        CheckTimeTask(Activity activity, String checkUrl, long millisInFuture,
                             long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.checkUrl = checkUrl;
            this.activity = activity;
        }

        /**
         * Each tick sends an independent request. Several may be in flight at once if the server
         * answers more slowly than the 10 s interval.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            if (!TextUtils.isEmpty(checkUrl)) {
                Soul.loopGet(checkUrl)
                        .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DebugLog.debug("上传金额 = " + response.body());
                        String money = response.body();
                        // Any body other than "0" is taken as the paid amount. It is reported, the
                        // user is marked as paying, the URL is removed and the timer stops.
                        if (!response.body().equals("0")) {
                            try {
                                DebugLog.debug("上报支付数据");
                                appLogPay(activity, checkUrl, money);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            XYPayDialogActivity.setPayUser(XYSdk.userInfo.id, XYSdk.userInfo.from);
                            removePayUrl(activity, checkUrl);
                            // Stops later ticks. onFinish does not run after cancel, so the
                            // removal above is the only one on this path.
                            cancel();
                        }
                    }
                });
            }

        }

        /**
         * Polling timed out with no paid answer, so the URL is dropped and will not be resumed.
         */
        @Override
        public void onFinish() {
            removePayUrl(activity, checkUrl);
        }
    }


    /**
     * Sends a pay event for one confirmed order. The branch is chosen by XYSdk.isGDT() first, then
     * the user's isKuaiShou, isTouTiao or isUC flags, and a user matching none sends nothing. uid
     * and app_order_id are read back from the check URL built in initListener.
     */
    private static void appLogPay(Context context, String url, String rmb) {
        String from = XYSdk.userInfo.from;
        Uri uri = Uri.parse(url);
        String uid = uri.getQueryParameter("uid");
        String app_order_id = uri.getQueryParameter("app_order_id");
        int money;
        // The amount must be a whole number. "30" gives 30 and is logged as 3000 (×100) in the
        // isGDT branch, while "30.5" fails to parse and becomes 0.
        try {
            money = Integer.valueOf(rmb);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            money = 0;
        }

        // Logs the order through GDTUtils and the server log, and schedules spCheckOrderNews to
        // run 5 to 10 minutes later.
        if (XYSdk.isGDT()) {
            GDTUtils.logOrder(context, uid, app_order_id, money * 100);
            LogUtils.d("广点通支付事件上报");
            spCheckOrderNews(context, url, "gdt", money);

            ServerLogUtils.sendYybPayLog(context, app_order_id, rmb, "gdt", newmoney, true);
        } else if (XYSdk.userInfo.isKuaiShou()) {
            spCheckOrder(context, url, rmb);
        } else if (XYSdk.userInfo.isTouTiao()) {
            // Only appid "200" takes this path. It asks checkorder2 for the user's payment count
            // and reports only when times is at least 2; other appids go through spCheckOrder.
            if ("200".equals(StringUtils.appid)) {
                Soul.loopGet(NetworkConfig.getBuildUrl()+"/h5/api/checkorder2?&uid=" + XYSdk.userInfo.id+"&gid=" + XYSdk.gameId+"&appid="+StringUtils.appid)
                        .execute(new JsonCallback<XYCommonResp<PayStatus>>(new TypeToken<XYCommonResp<PayStatus>>() {
                        }) {
                            @Override
                            public void onSuccess(Response<XYCommonResp<PayStatus>> response) {
                                if (response == null || response.body() == null) {
                                    return;
                                }
                                PayStatus body = response.body().result;
                                if (body != null) {
                                    if (body.times >= 2) {
                                        TouTiaoUtils.pay();
                                        ServerLogUtils.sendYybPayLog(context, app_order_id, "1", XYSdk.userInfo.from, newmoney, true);
                                        LogUtils.d("头条支付事件上报");
                                    }
                                }
                            }
                        });
            } else {
                spCheckOrder(context, url, rmb);
            }
        } else if (XYSdk.userInfo.isUC()) {
            UCUtils.pay(rmb);
            ServerLogUtils.sendYybPayLog(context, app_order_id, rmb, from, newmoney, true);
        }

    }

    /**
     * After a random 5 to 10 minute delay, asks getpayuser about this user. If errNo is "1" and
     * isGDT still holds, logs a second order whose id is the original app_order_id plus "_g".
     */
    private static void spCheckOrderNews(final Context context, String url, final String from, final int money) {

        // nextInt(10) gives 0 to 9, and "% 6" maps that to 0 to 5, so random is 5 to 10 minutes.
        // For example, 8 gives 8 % 6 = 2, which makes 7 minutes, or 420000 ms.
        int random = (new Random().nextInt(10) % 6 + 5);

        final Uri uri = Uri.parse(url);
        final String uid = uri.getQueryParameter("uid");
        final String pass = MD5Utils.MD5(uid + StringUtils.appid + StringUtils.aid + "YOUR_SIGN_SALT");
        final String out = uri.getQueryParameter("app_order_id");

        Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    public void run() {
                        Soul.loopGet("https://www.gamesdk.example/mgsdk/api/getpayuser")
                                .params("uid", uid)
                                .params("appid", StringUtils.appid)
                                 .params("aid", StringUtils.aid)
                                .params("from", from)
                                .params("sign", pass)
                                .execute(new JsonCallback<XYCommonResp<PayUser>>(new TypeToken<XYCommonResp<PayUser>>() {
                                }) {
                                    @Override
                                    public void onSuccess(Response<XYCommonResp<PayUser>> response) {
                                        try {
                                            // Exceptions, such as a null body, are caught so a
                                            // malformed response cannot crash the delayed
                                            // callback.
                                            if (TextUtils.equals(response.body().errNo, "1")) {
                                                if (XYSdk.isGDT()) {
                                                    GDTUtils.logOrder(context, uid, out + "_g", money * 100);
                                                    LogUtils.d("广点通支付事件上报");
                                                    ServerLogUtils.sendYybPayLog(context, out + "_g", money + "", from, newmoney, false);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                }, random * 60000);

    }

    /**
     * Asks checkordernew whether the order is confirmed, using uid, appid, app_order_id and gid
     * taken from the check URL. A body of exactly "1" triggers the channel-specific pay event and
     * a server log.
     */
    private static void spCheckOrder(final Context context, String url, final String payRmb) {
        Uri uri = Uri.parse(url);
        final String uid = uri.getQueryParameter("uid");
        String appId = uri.getQueryParameter("appid");
        final String out = uri.getQueryParameter("app_order_id");
        String gid = uri.getQueryParameter("gid");

        Soul.loopGet("https://www.gamesdk.example/h5/api/checkordernew")
                .params("uid", uid)
                .params("appid", appId)
                .params("app_order_id", out)
                .params("gid", gid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            if (TextUtils.equals(response.body(), "1")) {
                                // The server log records "1" as the amount unless the user isUC,
                                // in which case it records the real amount that was also passed to
                                // UCUtils.
                                String rmb = "1";
                                if (XYSdk.userInfo.isTouTiao()) {
                                    TouTiaoUtils.pay();
                                    DebugLog.info("头条支付事件上报");
                                } else if (XYSdk.userInfo.isUC()) {
                                    UCUtils.pay(payRmb);
                                    rmb = payRmb;
                                    DebugLog.info("uc支付事件上报");
                                } else if (XYSdk.userInfo.isKuaiShou()) {
                                    KuaiShouUtils.pay();
                                    DebugLog.info("快手支付事件上报");
                                }
                                ServerLogUtils.sendYybPayLog(context, out, rmb, XYSdk.userInfo.from, newmoney, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds the QR payment dialog once, refreshes its labels for the current method, and shows it
     * through mHandler after 1500 ms rather than at once.
     */
    private void showCodeUI() {
        if (dialogCode == null) {
            dialogCode = new AlertDialog.Builder(this).create();
            dialogCode.setCanceledOnTouchOutside(false);
            dialogCode.setCancelable(false);

            view_code = LayoutInflater.from(this).inflate(ResourcesId.getResourcesId(this, "layout", "dialog_pay_code"), null);
            RelativeLayout rl_up = (RelativeLayout) view_code.findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_rl_up_code"));
            RelativeLayout rl_bottom = (RelativeLayout) view_code.findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_rl_bottom_code"));

            code_money = (TextView) view_code.findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_money_paycode"));
            code_title = (TextView) view_code.findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_title_paycode"));
            code_paytype = (TextView) view_code.findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_paytype_paycode"));
            code_img = (ImageView) view_code.findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_img_paycode"));
            ImageView iv_close = (ImageView) view_code.findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_close_paycode"));
            code_img_paytype = (ImageView) view_code.findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_img_paytype_paycode"));

            // Closing the QR dialog also closes the confirmation dialog if it exists, then
            // finishes the activity.
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogCode != null){
                        dialogCode.dismiss();
                    }
                    if (dialog_check != null){
                        dialog_check.dismiss();
                    }
                    finish();
                }
            });
        }

        code_money.setText("待付款：¥" + money);
        if (isWechat) {
            code_title.setText("请打开微信APP扫码支付");
            code_paytype.setText("微信支付");
            code_img_paytype.setImageResource(ResourcesId.getResourcesId(this, "drawable", "xyyou2_pay_wechat"));
        } else {
            code_title.setText("请打开支付宝APP扫码支付");
            code_paytype.setText("支付宝支付");
            code_img_paytype.setImageResource(ResourcesId.getResourcesId(this, "drawable", "xyyou2_alipay"));
        }
        // The delayed message is what actually shows the dialog. loadRealQRCodeUrl removes it on
        // failure so a dismissed dialog does not reappear.
        mHandler.sendEmptyMessageDelayed(0, 1500);
    }

    /**
     * Two-step load: the first request returns QRPayData, whose codeUrl is then fetched as the QR
     * image. A null body ends the loading state without an image.
     */
    public void showQRCode(String qrCodeUrl) {
        showCodeUI();
        showLoading();
        Soul.loopGet(qrCodeUrl)
                .execute(new XYJsonCallback<QRPayData>(new TypeToken<QRPayData>() {
                }, this) {
                    @Override
                    public void onSuccess(Response<QRPayData> response) {
                        if (response.body() != null) {
                            // Only codeUrl drives the image load.
                            loadRealQRCodeUrl(response.body().codeUrl, response.body().orderId);
                        }else{
                            dismissLoading();
                        }
                    }
                });
    }

    /**
     * Fetches the QR image and places it in the dialog. Loading is dismissed on success, on error
     * and again on finish, so it ends whichever callback runs.
     */
    private void loadRealQRCodeUrl(String qrCodeUrl, String orderId) {
        showLoading();
        Soul.loopGet(qrCodeUrl)
                .execute(new BitmapCallback() {
                    @Override
                    public void onSuccess(Response<Bitmap> response) {
                        if (code_img != null) {
                            code_img.setImageBitmap(response.body());
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onError(Response<Bitmap> response) {
                        super.onError(response);
                        dismissLoading();
                        // On failure, the pending delayed show is removed before dismissing,
                        // otherwise mHandler would reopen the dialog with no image.
                        mHandler.removeMessages(0);
                        dialogCode.dismiss();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoading();
                    }
                });
    }

    /**
     * Handles the delayed message from showCodeUI. It shows the QR dialog as a full-width panel at
     * the bottom of the screen.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (dialogCode != null) {
                try{
                    // As in showPayResult, the dialog is shown before its window is adjusted and
                    // its content view is set, so AlertDialog's own content cannot overwrite
                    // view_code.
                    dialogCode.show();
                    Window window = dialogCode.getWindow();
                    View decorView = window.getDecorView();
                    decorView.setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.gravity = Gravity.BOTTOM; // 显示在屏幕底部
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度为屏幕宽
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 根据内容调整高度
                    window.setAttributes(lp);
                    dialogCode.setContentView(view_code);
                }catch (Exception e){
                e.printStackTrace();
                    }
            }
            return false;
        }
    });
}
