/*
 * The backend stand-in's billing endpoints (a stand-in, not a payment service): the U8 order service,
 * the XY cashier page and its QR code, the order checks and the pay-user marks (the account status
 * that the pay gate reads is AccountCentreEndpoints' getUserStatus). An order answers unpaid until a
 * test's own call marks it paid (markPaid); no endpoint and no setting does.
 */
package com.xy.standin;

import com.u8.sdk.utils.EncryptUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

public class PayEndpoints {
    public static final String SIGN_SALT = "YOUR_SIGN_SALT";

    /** An order of the U8 order service, which the XY cashier and checks know by the same id. */
    public static class Order {
        public final String id;
        public final Map<String, String> request;
        /** The way the cashier was asked for (wechat, alipay, wechat_qrcode, ...), empty before. */
        public volatile String way = "";
        volatile boolean paid;

        Order(String id, Map<String, String> request) {
            this.id = id;
            this.request = request;
        }

        String uid() {
            return request.get("userID");
        }

        String amount() {
            return request.get("price");
        }
    }

    private static final AtomicLong NEXT_ORDER = new AtomicLong(880000);
    /** By order id, oldest first. */
    public static final Map<String, Order> orders = java.util.Collections.synchronizedMap(new LinkedHashMap<String, Order>());
    /** The users that setpayuser marked as paying, as "uid/appid/aid". */
    public static final Set<String> payUsers = ConcurrentHashMap.newKeySet();
    /** The server names the game's orders gave, by server number. */
    private static final Map<String, String> serverNames = new ConcurrentHashMap<String, String>();

    /** A test's own call: the player paid this order. */
    public static void markPaid(String orderId) {
        orders.get(orderId).paid = true;
    }

    /** The newest order, or null. */
    public static Order lastOrder() {
        synchronized (orders) {
            Order last = null;
            for (Order o : orders.values()) {
                last = o;
            }
            return last;
        }
    }

    static void install(StandIn s) {
        orders.clear();
        payUsers.clear();
        serverNames.clear();
        s.on("/pay/getOrderID", call -> {
            for (String key : new String[]{"userID", "productID", "price", "serverNumber"}) {
                if (empty(call.get(key))) {
                    return "{\"state\":0,\"msg\":\"" + key + " required\"}";
                }
            }
            Order order = new Order(String.valueOf(NEXT_ORDER.incrementAndGet()), new LinkedHashMap<String, String>(call.params));
            orders.put(order.id, order);
            serverNames.put(call.get("serverNumber"), call.get("serverName"));
            return "{\"state\":1,\"data\":{\"orderId\":\"" + order.id + "\"}}";
        });
        s.on("/sdkv2/pay/getPayServerName", call -> {
            if (Accounts.session(call.get("uid"), call.get("token")) == null) {
                return StandIn.fail("1", "登录已失效");
            }
            Map<String, Object> server = new LinkedHashMap<String, Object>();
            String name = serverNames.get(String.valueOf(call.get("sid")));
            server.put("sname", name == null ? "" : name);
            return StandIn.ok("", server);
        });
        // The cashier: a page that hands the payment to the WeChat or Alipay app, or for "<way>_qrcode" the
        // QR code's address.
        s.on("/index.php", call -> {
            Order order = orders.get(String.valueOf(call.get("app_order_id")));
            String action = String.valueOf(call.get("action"));
            if (order == null || !order.uid().equals(call.get("uid")) || !order.amount().equals(call.get("pay_rmb"))
                    || !EncryptUtils.md5(order.id + order.uid() + order.amount() + call.get("resource_id") + SIGN_SALT)
                    .equalsIgnoreCase(call.get("sign"))) {
                return StandIn.fail("1", "订单信息有误");
            }
            order.way = action;
            if (action.endsWith("_qrcode")) {
                return "{\"codeUrl\":\"http://pay3.gamesdk.example/qrcode.php?order=" + order.id + "\",\"orderId\":\"" + order.id + "\"}";
            }
            String app = action.equals("alipay") ? "alipays://platformapi/startapp?appId=20000067&orderId=" + order.id
                    : "weixin://wap/pay?prepayid=" + order.id;
            return "<html><body><script>location.href='" + app + "';</script></body></html>";
        });
        // The QR code's image: a pattern drawn from the order id (a PNG, sent as ISO-8859-1 text).
        s.on("/qrcode.php", call -> {
            Order order = orders.get(String.valueOf(call.get("order")));
            if (order == null) {
                return StandIn.fail("1", "订单不存在");
            }
            BufferedImage image = new BufferedImage(21, 21, BufferedImage.TYPE_INT_RGB);
            int bits = order.id.hashCode();
            for (int x = 0; x < 21; x++) {
                for (int y = 0; y < 21; y++) {
                    image.setRGB(x, y, ((bits >>> ((x * 21 + y) % 32)) & 1) == 1 ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new String(png.toByteArray(), StandardCharsets.ISO_8859_1);
        });
        // The order checks: the pay screen's background check (the paid amount, or "0"), the ad-report
        // check ("1" paid), the payments count, and the screen's encrypted check.
        s.on("/h5/api/checkorder", call -> {
            Order order = own(call.get("app_order_id"), call.get("uid"));
            return order != null && order.paid ? order.amount() : "0";
        });
        s.on("/h5/api/checkordernew", call -> {
            Order order = own(call.get("app_order_id"), call.get("uid"));
            return order != null && order.paid ? "1" : "0";
        });
        s.on("/h5/api/checkorder2", call -> {
            int times = 0;
            synchronized (orders) {
                for (Order o : orders.values()) {
                    times += o.paid && o.uid().equals(call.get("uid")) ? 1 : 0;
                }
            }
            Map<String, Object> status = new LinkedHashMap<String, Object>();
            status.put("times", times);
            return StandIn.reply("0", "", status);
        });
        s.on("/sdkv2/pay/checkOrder", call -> {
            Accounts.Account a = Accounts.session(call.get("uid"), call.get("token"));
            Order order = own(call.get("app_order_id"), call.get("uid"));
            if (a == null || order == null) {
                return StandIn.fail("1", a == null ? "登录已失效" : "订单不存在");
            }
            Map<String, Object> status = new LinkedHashMap<String, Object>();
            status.put("status", order.paid ? "1" : "0");
            status.put("isUpgrade", order.paid && a.mobile.isEmpty() ? "1" : "0");
            return StandIn.ok("", status);
        });
        s.on("/mgsdk/api/setpayuser", call -> {
            if (!signed(call)) {
                return StandIn.fail("2", "sign error");
            }
            payUsers.add(call.get("uid") + "/" + call.get("appid") + "/" + call.get("aid"));
            return StandIn.reply("0", "ok", null);
        });
        s.on("/mgsdk/api/getpayuser", call -> {
            if (!signed(call)) {
                return StandIn.fail("2", "sign error");
            }
            return StandIn.reply(payUsers.contains(call.get("uid") + "/" + call.get("appid") + "/" + call.get("aid")) ? "1" : "0", "", null);
        });
        s.on("/mgsdk/ysdksdata/paydatalog", call -> empty(call.get("app_order_id")) ? StandIn.fail("1", "app_order_id required")
                : StandIn.reply("0", "ok", null));
    }

    /** The order of that id when it belongs to uid, else null. */
    private static Order own(String orderId, String uid) {
        Order order = orderId == null ? null : orders.get(orderId);
        return order != null && order.uid().equals(uid) ? order : null;
    }

    private static boolean signed(StandIn.Call call) throws Exception {
        return EncryptUtils.md5(call.get("uid") + call.get("appid") + call.get("aid") + SIGN_SALT).equalsIgnoreCase(call.get("sign"));
    }


    private static boolean empty(String value) {
        return value == null || value.isEmpty() || "null".equals(value);
    }
}
