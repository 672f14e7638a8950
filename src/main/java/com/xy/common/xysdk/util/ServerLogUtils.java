package com.xy.common.xysdk.util;

import android.content.Context;

import com.xy.common.xysdk.XYSdk;
import com.ys.soul.Soul;
import com.ys.soul.callback.StringCallback;
import com.ys.soul.model.Response;

/**
 * Reports events to the SDK's own backend.
 */
public class ServerLogUtils {
    private static final String PAY_DATA_LOG = "https://www.gamesdk.example/mgsdk/ysdksdata/paydatalog";

    /**
     * Logs a confirmed payment of the logged-in user to the backend's pay data log, with the
     * encrypted query (t, o) that StringUtils.AESencryption builds.
     *
     * @param orderId  the game's order id (app_order_id)
     * @param rmb      the amount the order check confirmed
     * @param from     the channel the user came from (userInfo.from, or "gdt")
     * @param newMoney the amount the pay screen was opened with
     * @param direct   true when the order check itself confirmed the payment, false for the later
     *                 report after the pay-user check
     */
    public static void sendYybPayLog(Context context, String orderId, String rmb, String from, String newMoney, boolean direct) {
        StringBuilder query = new StringBuilder();
        if (XYSdk.userInfo != null) {
            query.append("&uid=" + XYSdk.userInfo.id);
        }
        query.append("&app_order_id=" + orderId)
                .append("&money=" + rmb)
                .append("&from=" + from)
                .append("&new_money=" + newMoney)
                .append("&direct=" + (direct ? "1" : "0"));
        Soul.loopGet(StringUtils.AESencryption(context, query, PAY_DATA_LOG)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LogUtils.d("paydatalog: " + response.body());
            }
        });
    }
}
