/*
 * Declares the HTTP endpoints the SDK calls as a Retrofit interface in which each method returns
 * an RxJava Observable, so a request is only sent when that Observable is subscribed. Most account
 * and config calls share one shape: a t value, an o value passed through without URL encoding, and
 * an etype, answered with an XYCommonResp wrapping EData. The remaining calls send plain named
 * parameters. Relative paths resolve against the base URL that the Retrofit builder supplies,
 * while the pay order call names its own absolute host.
 */
package com.xy.common.xysdk.xyapi;

import com.xy.common.xysdk.data.EData;
import com.xy.common.xysdk.data.OptionsData;
import com.xy.common.xysdk.data.OrderInfo;
import com.xy.common.xysdk.data.Vip;
import com.xy.common.xysdk.data.XYAccount;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYOrder;
import com.xy.common.xysdk.data.XYResp;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface XYService {

    /**
     * encoded = true makes Retrofit insert o exactly as given, so callers must URL-encode it
     * themselves, while t and etype are encoded by Retrofit; the same holds for every method below
     * that takes o.
     */
    @GET("/mgsdk/account/playlog")
    Observable<XYCommonResp<EData>> playLog(
            @Query("t") String t,
            @Query(value = "o", encoded = true) String o,
            @Query("etype") String etype
    );

    @GET("/mgsdk/account/getkey")
    Observable<XYCommonResp<EData>> getGuestAccount(@Query("t") String t,
                                                    @Query(value = "o", encoded = true) String o,
                                                    @Query("etype") String etype);

    @GET("/mgsdk/account/onekeylogin")
    Observable<XYCommonResp<EData>> guestLogin(@Query("t") String t,
                                               @Query(value = "o", encoded = true) String o,
                                               @Query("etype") String etype);

    @GET("/mgsdk/account/register")
    Observable<XYCommonResp<EData>> accountRegister(@Query("t") String t,
                                                    @Query(value = "o", encoded = true) String o,
                                                    @Query("etype") String etype);

    @GET("/mgsdk/account/login")
    Observable<XYCommonResp<EData>> accountLogin(@Query("t") String t,
                                                 @Query(value = "o", encoded = true) String o,
                                                 @Query("etype") String etype);

    @GET("/mgsdk/account/autoMobileLogin")
    Observable<XYCommonResp<EData>> autoMobileLogin(@Query("t") String t,
                                                    @Query(value = "o", encoded = true) String o,
                                                    @Query("etype") String etype);

    @GET("/mgsdk/account/getUserInfo")
    Observable<XYCommonResp<EData>> getUserInfo(@Query("t") String t,
                                                @Query(value = "o", encoded = true) String o,
                                                @Query("etype") String etype);

    @GET("/mgsdk/account/mobileLogin")
    Observable<XYCommonResp<EData>> mobileLogin(@Query("t") String t,
                                                @Query(value = "o", encoded = true) String o,
                                                @Query("etype") String etype);

    @GET("/mgsdk/account/modifyPass")
    Observable<XYCommonResp<EData>> mobilePass(@Query("t") String t,
                                               @Query(value = "o", encoded = true) String o,
                                               @Query("etype") String etype);

    @GET("/mgsdk/account/modifyPassHandle")
    Observable<XYCommonResp<EData>> passwordChange(@Query("t") String t,
                                                   @Query(value = "o", encoded = true) String o,
                                                   @Query("etype") String etype);

    @GET("/mgsdk/account/banguser")
    Observable<XYCommonResp<EData>> bindRegister(@Query("t") String t,
                                                 @Query(value = "o", encoded = true) String o, @Query("etype") String etype);

    /**
     * Unlike the t/o/etype calls, this sends uid and gid as ordinary encoded query parameters and
     * expects a Vip payload.
     */
    @GET("/mgsdk/account/tan")
    Observable<XYCommonResp<Vip>> checkVip(
            @Query("uid") String uid, @Query("gid") String gid);

    @GET("/mgsdk/account/createRole")
    Observable<XYCommonResp<EData>> createRole(@Query("t") String t,
                                               @Query(value = "o", encoded = true) String o, @Query("etype") String etype);

    /**
     * Takes ten separate query parameters; Retrofit leaves out any parameter whose argument is
     * null, so a null simply drops that name from the URL.
     */
    @GET("/h5/game/logingame")
    Observable<XYCommonResp<EData>> loginGame(
            @Query("uid") String uid, @Query("gid") String gid,
            @Query("sid") String sid, @Query("aid") String aid, @Query("equip") String equip,
            @Query("oaid") String oaid, @Query("appid") String appid, @Query("gameid") String gameid,
            @Query("version") String version, @Query("etype") String etype);

    @GET("/mgsdk/sdkconfig?nowap=yes")
    Observable<XYCommonResp<EData>> getConfig(@Query("t") String t,
                                              @Query(value = "o", encoded = true) String o,
                                              @Query("version") String version,
                                              @Query("etype") String etype);

    /**
     * Returns OptionsData rather than EData, so the converter must map this response body to that
     * type; a token is sent here alongside the device and game identifiers.
     */
    @GET("/mgsdk/profile/getSdkIconList")
    Observable<XYCommonResp<OptionsData>> getSideOptionsList(
            @Query("gid") String gid, @Query("uid") String uid,
            @Query("aid") String aid, @Query("equip") String equip, @Query("oaid") String oaid,
            @Query("appid") String appid, @Query("gameid") String gameid, @Query("version") String version,
            @Query("etype") String etype, @Query("token") String token);

    @GET("http://pay3.gamesdk.example/index.php")
    Observable<OrderInfo> createPayOrder(
            @Query("action") String action,
            @Query("resource_id") String resource_id,
            @Query("app_callback_url") String app_callback_url,
            @Query("app_order_id") String app_order_id,
            @Query("package_name") String package_name,
            @Query("device_type") String device_type,
            @Query("product_id") String product_id,
            @Query("openuid") String openuid,
            @Query("pay_rmb") String pay_rmb,
            @Query("imei") String imei,
            @Query("app_key") String app_key,
            @Query("sign") String sign);

    /**
     * Returns XYResp rather than XYCommonResp, so callers read the order from a different
     * envelope; like getConfig, it carries the fixed nowap=yes query.
     */
    @GET("/mgsdk/pay?nowap=yes")
    Observable<XYResp<XYOrder>> createXYOrder(@Query("pay_rmb") String pay_rmb,
                                              @Query("uid") String uid,
                                              @Query("app_user_name") String app_user_name,
                                              @Query("resource_id") String resource_id,
                                              @Query("product_id") String product_id,
                                              @Query("openuid") String openuid,
                                              @Query("app_id") String app_id,
                                              @Query("sid") String sid,
                                              @Query("app_order_id") String app_order_id);


    /**
     * Same parameters and fixed nowap=yes query as getConfig, but sent to the logingame subpath.
     */
    @GET("/mgsdk/sdkconfig/logingame?nowap=yes")
    Observable<XYCommonResp<EData>> reissueLogin(@Query("t") String t,
                                                 @Query(value = "o", encoded = true) String o,
                                                 @Query("version") String version,
                                                 @Query("etype") String etype);

    /**
     * A plain constant, implicitly public static final inside an interface; no Retrofit method
     * here is bound to it, so callers must build that request themselves.
     */
    public final static String pathCheckUserPayTimes = "/h5/api/checkorder2";


    /**
     * Takes no parameters, so the request is just this path against the base URL, answered with an
     * XYAccount payload.
     */
    @GET("/mgsdk/account/getRegAccount")
    Observable<XYCommonResp<XYAccount>> getRegAccount();

    /**
     * Uses a raw XYCommonResp with no type argument, so the payload stays untyped and callers can
     * rely only on the envelope fields.
     */
    @GET("/mgsdk/sdkconfig/activeLog")
    Observable<XYCommonResp> activeLog(@Query("t") String t,
                                       @Query(value = "o", encoded = true) String o,
                                       @Query("etype") String etype);

}
