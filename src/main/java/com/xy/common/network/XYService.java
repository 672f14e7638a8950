/*
 * Declares the XY backend's HTTP calls as a Retrofit interface. Every method is a GET, and all
 * paths are relative to the Retrofit base URL except createPayOrder, whose URL is given per call.
 * Each call returns an RxJava 1 Observable, so the request is made when a caller subscribes, and
 * the body is converted to the declared type, mostly an XYCommonResp around EData. There are two
 * request styles: the /h5 calls send each field as its own query parameter, some with time and
 * sign, while most /mgsdk calls send a t value and a pre-encoded o value.
 */
package com.xy.common.network;

import com.xy.common.data.PayType;
import com.xy.common.data.VersionInfo;
import com.xy.common.xysdk.data.EData;
import com.xy.common.xysdk.data.OrderInfo;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYOrder;
import com.xy.common.xysdk.data.XYResp;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface XYService {

    @GET("/h5/h5config/getAndroidNewPayChannel")
    Observable<XYResp<PayType>> getPayChannel(@Query("package")String packageName, @Query("version")String version, @Query("uid")String uid);

    @GET("/h5/game/logingame")
    Observable<XYCommonResp<EData>> loginGame(@Query("uid") String uid, @Query("gid") String gid, @Query("sid") String sid, @Query("aid") String aid, @Query("equip") String equip,
                                              @Query("appid") String appid, @Query("gameid") String gameid, @Query("version") String version, @Query("etype") String etype);

    @GET("/h5/platformapi/sendreg")
    Observable<XYCommonResp<EData>> sendRegister(@Query("time") String time, @Query("uid") String uid, @Query("plat_id") String plat_id, @Query("plat_gid") String plat_gid,
                                                 @Query("plat_cid") String plat_cid, @Query("sign") String sign, @Query("aid") String aid,@Query("equip") String equip,
                                                 @Query("appid") String appid,@Query("gameid") String gameid,@Query("version") String version,@Query("etype") String etype);

    @GET("/h5/platformapi/sendcreatrole")
    Observable<XYCommonResp<EData>> sendCreatRole(@Query("time") String time, @Query("uid") String uid, @Query("sid") String sid, @Query("roleid") String roleid,
                                                  @Query("rolename") String rolename, @Query("plat_id") String plat_id, @Query("plat_gid") String plat_gid,
                                                  @Query("plat_cid") String plat_cid, @Query("sign") String sign, @Query("aid") String aid,@Query("equip") String equip,
                                                  @Query("appid") String appid,@Query("gameid") String gameid,@Query("version") String version,@Query("etype") String etype);

    @GET("/h5/platformapi/sendlog")
    Observable<XYCommonResp<EData>> sendGameLogin(@Query("time") String time, @Query("uid") String uid, @Query("sid") String sid, @Query("roleid") String roleid,
                                           @Query("plat_id") String plat_id, @Query("plat_gid") String plat_gid,
                                           @Query("plat_cid") String plat_cid, @Query("sign") String sign, @Query("aid") String aid,@Query("equip") String equip,
                                           @Query("appid") String appid,@Query("gameid") String gameid,@Query("version") String version,@Query("etype") String etype);

    @GET("/mgsdk/account/playlog")
    Observable<XYCommonResp<EData>> playLog(@Query("t") String t, @Query(value = "o", encoded = true) String o,
                                  @Query("etype") String etype);

   @GET("/mgsdk/sdkconfig?nowap=yes")
    Observable<XYCommonResp<EData>> getConfig(@Query("t") String t, @Query(value = "o", encoded = true) String o,
                                                @Query("version") String version, @Query("etype") String etype);

    @GET("/mgsdk/sdkconfig/logingame?nowap=yes")   
    Observable<XYCommonResp<EData>> reissueLogin(@Query("t") String t, @Query(value = "o", encoded = true) String o,
                                                @Query("version") String version, @Query("etype") String etype);

    /**
     * The body comes back as a raw String instead of an XYCommonResp, so the Retrofit instance
     * needs a converter that can produce String.
     */
    @GET ("/mgsdk/ysdksdata/paydatalog")
    Observable<String> payCallXY(@Query("t") String t, @Query(value = "o", encoded = true) String o);

    @GET ("/mgsdk/ysdksdata/logindata")
    Observable<XYCommonResp<EData>> logindata(@Query("t") String t, @Query(value = "o", encoded = true) String o);

    /**
     * This call has the same t, o and etype shape as playLog.
     */
    @GET ("/mgsdk/account/createRole")
    Observable<XYCommonResp<EData>> createRole(@Query("t") String t, @Query(value = "o", encoded = true) String o,
                                               @Query("etype") String etype);

    /**
     * Each order field is sent as a plain query parameter along with a sign made by the caller,
     * and the response is an XYOrder inside the common wrapper.
     */
    @GET("/mgsdk/pay/returnOrderId")
    Observable<XYCommonResp<XYOrder>> createXYOrder(@Query("adver_appid") String adverAppid,
                                                @Query("app_id") String appId,
                                                @Query("from") String from,
                                                @Query("uid") String uid,
                                                @Query("app_user_name") String appUserName,
                                                @Query("sid") String sid,
                                                @Query("openuid") String openUid,
                                                @Query("product_id") String productId,
                                                @Query("money") String money,
                                                @Query("app_order_id") String appOrderId,
                                                @Query("etype") String etype,
                                                @Query("sign") String sign);

    /**
     * No sign or etype is sent; the response wraps a VersionInfo.
     */
    @GET("/mgsdk/version/getApkUrl")
    Observable<XYCommonResp<VersionInfo>> getVersion(@Query("gameid") String gameid,
                                                     @Query("appid") String appid,
                                                     @Query("aid") String aid,
                                                     @Query("version") String version);
    @GET
    Observable<OrderInfo> createPayOrder(@Url String url,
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
                                         @Query("callback_url") String callback_url,
                                         @Query("wp_pid") String wp_pid,
                                         @Query("product_name") String product_name,
                                         @Query("game_type") String game_type,
                                         @Query("uid") String uid,
                                         @Query("sid") String sid,
                                         @Query("sign") String sign);
}
