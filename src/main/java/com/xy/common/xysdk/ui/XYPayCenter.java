package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.common.xysdk.Interface.XYUpdateCallback;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.bean.XY2AESinfo;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYOther;
import com.xy.common.xysdk.network.NetworkConfig;
import com.xy.common.xysdk.util.AESUtil;
import com.xy.common.xysdk.util.MD5Utils;
import com.xy.common.xysdk.util.PreferenceUtils;
import com.xy.common.xysdk.util.StringUtils;
import com.ys.soul.Soul;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.model.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The payment: startPayDialog keeps the game's order and opens the pay screen (XYPayDialogActivity);
 * goToPay hands that screen the cashier page of the chosen way (WeChat or Alipay), as a web page or
 * as a QR code; when the pay screen closes, the backend's order check decides what the game's
 * XYPayCallback hears. Also holds the backend's pay settings, the GDT keys and the update callback.
 */
public class XYPayCenter {
    private static final String AES_KEY = "YOUR_AES_KEY";
    private static final String SIGN_SALT = "YOUR_SIGN_SALT";
    private static final String CASHIER_URL = "http://pay3.gamesdk.example/index.php";
    private static final String CHECK_ORDER_URL = "https://www.gamesdk.example/sdkv2/pay/checkOrder";

    private static XYPayCenter instance;

    /** The backend's pay settings (sdkinit/payConfig); null until they arrive. */
    public PayConfig config;
    public String gameId = "";
    /** Told the result of the update check (set by XYSdk.setUpdateCallback). */
    public XYUpdateCallback xyUpdateCallback;
    /** The GDT tracker's keys from the channel settings. */
    public String gdtId;
    public String gdtSec;

    private XYPayCallback payCallback;
    private String amount;
    private String roleName;
    private String productId;
    private String gameUid;
    private String sid;
    private String orderId;
    private String notifyUrl;
    private String productName;
    private String extra;
    private boolean watching;

    /** The pay settings: apppay "1" pays in the payment app itself, so the pay screen closes when it leaves. */
    public static class PayConfig {
        public String apppay;

        public boolean isAppPay() {
            return "1".equals(apppay);
        }
    }

    private XYPayCenter() {
    }

    public static synchronized XYPayCenter instance() {
        if (instance == null) {
            instance = new XYPayCenter();
        }
        return instance;
    }

    public void setGDT(String gdtId, String gdtSec) {
        this.gdtId = gdtId;
        this.gdtSec = gdtSec;
    }

    /** The "o" of a request: plain AES-encrypted with its time (not yet URL-encoded); "" on failure. */
    public String getEncrypt(String plain, String time) {
        try {
            return AESUtil.Encrypt(plain, AES_KEY, time);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Opens the pay screen for the game's order (amount in yuan, orderId the game's order id,
     * payCallback the game server's notify URL). The order belongs to the logged-in user; with no
     * user the payment fails at once.
     */
    public void startPayDialog(Activity activity, XYPayCallback callback, String amount, String uid, String roleName,
                               String productId, String gameUid, String sid, String orderId, String payCallback,
                               String gameId, String productName, String extra) {
        if (!StringUtils.isLogined || XYSdk.userInfo == null) {
            if (callback != null) {
                callback.onPayError("请先登录");
            }
            return;
        }
        this.payCallback = callback;
        this.amount = amount;
        this.roleName = roleName;
        this.productId = productId;
        this.gameUid = gameUid;
        this.sid = sid;
        this.orderId = orderId;
        this.notifyUrl = payCallback;
        this.productName = productName;
        this.extra = extra;
        if (!TextUtils.isEmpty(gameId)) {
            this.gameId = gameId;
        }
        watchPayScreen(activity.getApplication());
        activity.startActivity(new Intent(activity, XYPayDialogActivity.class)
                .putExtra("rmb", amount).putExtra("sid", sid).putExtra("appOrderId", orderId));
    }

    public void goToPay(XYPayDialogActivity activity, String way) {
        goToPay(activity, way, false);
    }

    /**
     * Hands the pay screen the cashier of the way ("wechat" or "alipay"): its page, or with qrCode
     * its QR-code answer ({codeUrl, orderId}) for paying from another device.
     */
    public void goToPay(XYPayDialogActivity activity, String way, boolean qrCode) {
        String url = cashierUrl(activity, qrCode ? way + "_qrcode" : way);
        if (qrCode) {
            activity.showQRCode(url);
        } else {
            activity.loadPayUrl(NetworkConfig.resolve(url));
        }
    }

    private String cashierUrl(Context context, String action) {
        String uid = XYSdk.userInfo.id;
        return CASHIER_URL + "?action=" + encode(action)
                + "&app_order_id=" + encode(orderId)
                + "&uid=" + encode(uid)
                + "&resource_id=" + encode(gameId)
                + "&sid=" + encode(sid)
                + "&pay_rmb=" + encode(amount)
                + "&product_id=" + encode(productId)
                + "&product_name=" + encode(productName)
                + "&app_user_name=" + encode(roleName)
                + "&openuid=" + encode(gameUid)
                + "&app_callback_url=" + encode(notifyUrl)
                + "&ext=" + encode(extra)
                + "&package_name=" + encode(context.getPackageName())
                + "&device_type=android"
                + "&imei=" + encode(PreferenceUtils.getIMEI(context))
                + "&app_key=" + encode(StringUtils.appid)
                + "&sign=" + MD5Utils.MD5(orderId + uid + amount + gameId + SIGN_SALT);
    }

    /** A query value URL-encoded (UTF-8), "" for null; the login screens use it too. */
    static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /** Reports the order's end to the game each time a pay screen closes for good. */
    private void watchPayScreen(Application application) {
        if (watching) {
            return;
        }
        watching = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity instanceof XYPayDialogActivity && activity.isFinishing()) {
                    reportResult(activity.getApplicationContext());
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /** Asks the backend whether the order is paid: status "1" completes the payment, anything else fails it. */
    private void reportResult(Context context) {
        final XYPayCallback callback = payCallback;
        final String order = orderId;
        payCallback = null;
        if (callback == null) {
            return;
        }
        StringBuilder params = new StringBuilder()
                .append("&uid=").append(XYSdk.userInfo.id)
                .append("&token=").append(XYSdk.userInfo.token)
                .append("&app_order_id=").append(order)
                .append("&sid=").append(sid);
        Soul.loopGet(StringUtils.AESencryption(context, params, CHECK_ORDER_URL))
                .execute(new JsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>() {
                }) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {
                        XYCommonResp<XY2AESinfo> body = response.body();
                        XYOther other = null;
                        if (body.isSuccess() && body.result != null) {
                            other = new Gson().fromJson(StringUtils.AESdecrypt(body.result.o, body.result.t), XYOther.class);
                        }
                        if (other != null && "1".equals(other.status)) {
                            callback.onPayComplete(order);
                        } else {
                            callback.onPayError(body.isSuccess() || TextUtils.isEmpty(body.msg) ? "支付未完成" : body.msg);
                        }
                    }

                    @Override
                    public void onError(Response<XYCommonResp<XY2AESinfo>> response) {
                        callback.onPayError("网络异常，请检查网络连接");
                    }
                });
    }
}
