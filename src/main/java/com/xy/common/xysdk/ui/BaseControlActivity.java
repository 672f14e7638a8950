/*
 * Base activity for the SDK screens. Each instance joins the "activity_control" broadcast, holds a
 * reusable loading dialog and drives a chain of verification steps. showCode picks a step by type:
 * a captcha dialog, a user-status check, or the dynamic step. A passed captcha is either checked
 * by codeverify or handed straight back, and the server's status reply selects the next showCode
 * step until it answers "0". Callbacks sit in static StringUtils fields, so each showCode call
 * replaces the previous target for all activities.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.dingxiang.mobile.captcha.DXCaptchaEvent;
import com.dingxiang.mobile.captcha.DXCaptchaListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.common.xysdk.Interface.XY2CodeCallback;
import com.xy.common.xysdk.Interface.XY2LoginCallBack;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.bean.XY2AESinfo;
import com.xy.common.xysdk.data.XY2AccountManagement;
import com.xy.common.xysdk.data.XY2BindPhone;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.ui.Dialog.CaptchaDialog;
import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.util.ResourcesId;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.widget.toast.ToastUtil;
import com.ys.soul.Soul;
import com.ys.soul.model.Response;

import java.util.Map;

public class  BaseControlActivity extends Activity {
    public static final String CONTROL_CLOSE_ALL = "close_all";
    /**
     * Static and overwritten in each onCreate, so it holds 26 when the most recently created
     * activity is an XYForgetPWActivity and 35 otherwise.
     */
    public static float cvEditWidth = 35;
    private ActivityControlReceiver controlReceiver;
    protected AlertDialog dialog;
    CaptchaDialog mCaptDialog;

    /**
     * Static, so the one-second window in isFastClick spans all activities; it starts at 0, so the
     * first call never counts as fast.
     */
    private static long lastClickTime;
    /**
     * Sent as isregister by codeverify; the first showCode overload sets it and a successful
     * codeverify reply clears it.
     */
    private String register = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
        );
        // Each instance registers its own receiver here and unregisters it in onDestroy, so
        // broadcasts reach an activity only between those calls.
        controlReceiver = new ActivityControlReceiver(this);
        // Built once and reused by showLoading and dismissLoading; it cannot be cancelled unless
        // showLoading(true) allows it.
        dialog = new AlertDialog.Builder(this).setCancelable(false).create();
        IntentFilter intentFilter = new IntentFilter("activity_control");
        registerReceiver(controlReceiver, intentFilter);
        if(this instanceof XYForgetPWActivity) {
            cvEditWidth = 26;
        }else {
            cvEditWidth = 35;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToastUtil.cancelActivityToast(this);
        unregisterReceiver(controlReceiver);
    }

    /**
     * Stores register for codeverify, then adapts the login callback through the static
     * StringUtils.loginCallBack. Only a token of "0" becomes success("0"), any other token is
     * dropped, and fail is forwarded.
     */
    public void showCode(final int type,final String register,final int downcode,final String verifyId, final XY2LoginCallBack loginCallBack) {
        this.register = register;
        StringUtils.loginCallBack = loginCallBack;
        XY2CodeCallback codeCallback = new XY2CodeCallback() {
            @Override
            public void success(String token) {
                if(token.equals("0")){
                    StringUtils.loginCallBack.success("0");
                }
            }

            @Override
            public void fail() {
                StringUtils.loginCallBack.fail();
            }
        };
        showCode(type,downcode,verifyId,codeCallback);
    }
    /**
     * Same adaptation as the overload above, but register is left as it was.
     */
    public void showCode(final int type,final int downcode,final String verifyId, final XY2LoginCallBack loginCallBack) {
        StringUtils.loginCallBack = loginCallBack;
        XY2CodeCallback codeCallback = new XY2CodeCallback() {
            @Override
            public void success(String token) {
                if(token.equals("0")){
                    StringUtils.loginCallBack.success("0");
                }
            }

            @Override
            public void fail() {
                StringUtils.loginCallBack.fail();
            }
        };
        showCode(type,downcode,verifyId,codeCallback);
    }

    /**
     * 调用显示验证码
     *
     */
    public void showCode(final int type,final int downcode,final String verifyId, final XY2CodeCallback codeCallback) {

        // Stored first because the captcha failure path reads this static field, not the
        // parameter. Type 1 shows a captcha, 2 and 3 check user status, 4 opens the dynamic step,
        // and any other type does nothing.
        StringUtils.codeCallback = codeCallback;
        switch (type) {
            case 1:
                // A type-1 request less than a second after the previous isFastClick call is
                // ignored.
                if (isFastClick()) {
                    return;
                }

                mCaptDialog = new CaptchaDialog(BaseControlActivity.this);

                mCaptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                // 传入事件处理器
                mCaptDialog.setListener(new DXCaptchaListener() {
                    /**
                     * @param webView 事件对应的WebView
                     * @param event   事件
                     * @param result  event关联的数据
                     */
                    @Override
                    public void handleEvent(WebView webView, DXCaptchaEvent event,
                                            Map<String, String> result) {
                        String token;
                        switch (event) {
                            case DXCAPTCHA_SUCCESS:
                                // 验证成功回调
                                token = result.get("token");
                                // A downcode of 6 means the caller (sendMobileCode) wants the raw
                                // captcha token; any other value is sent to the server as the
                                // verification type.
                                if(downcode != 6) {
                                    codeverify(downcode, token, verifyId, codeCallback);
                                }else{
                                    StringUtils.codeCallback.success(token);
                                }
                                mCaptDialog.dismiss();
                                break;
                            case DXCAPTCHA_FAIL:
                                // 验证失败回调
                                StringUtils.codeCallback.fail();
                                break;
                            // 其他事件
                            default:
                                break;
                        }
                    }

                });


                // The dialog already exists, but if config is missing or has no app id, only a
                // toast appears and the dialog is never initialised or shown.
                if(XYSdk.config == null){
                    ToastUtil.showTipChoice(this, "参数不正确", 2);
                    return;
                }
                if (XYSdk.config.isdingxiangappid()==true) {
                    mCaptDialog.init(XYSdk.config.dingxiangappid, StringUtils.getConfig());
                } else {
                    ToastUtil.showTipChoice(this, "参数不正确哦", 2);
                    return;
                }
                // Any exception from show() is printed and the flow stops without calling a
                // callback.
                try {
                    if (!mCaptDialog.isShowing()) {
                        mCaptDialog.show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 2:
                // type is passed on as downcode, so for an account that is not bound, etuserstatus
                // opens getRealName for 2 and agreementDialog for 3.
                etuserstatus(type, codeCallback);
                break;
            case 3:
                etuserstatus(type, codeCallback);
                break;
            case 4:
                XYLoginCenter.instance().getDynamic(this);
                break;
        }


    }

    /**
     * Returns true when 0 to 1000 ms have passed since the previous call, and records this call
     * either way. Example: calls at 5000 and 5400 ms give 400, so true; a call at 6500 gives 1100,
     * so false.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        return false;
    }


    protected void showLoading() {
        try {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Dismissing and showing again resets a dialog that is already up; the layout is set
            // after show() because AlertDialog installs its own content when first shown.
            dialog.show();
            dialog.setContentView( ResourcesId.getResourcesId(this,"layout","xyyou_dialog"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like showLoading(), but the caller decides whether back or an outside touch closes the
     * dialog; showLoading() sets this back to false.
     */
    protected void showLoading(boolean cancelable) {
        try {
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog.show();
            dialog.setContentView( ResourcesId.getResourcesId(this,"layout","xyyou_dialog"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also called from XYJsonCallback.onError, so a failed request does not leave the dialog on
     * screen.
     */
    public void dismissLoading() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //初始化内容数据
    public void initDatas() {

    }

    //初始化监听事件
    public void setListeners() {

    }



    /**
     * Sends the captcha result for checking; XYSdk.userInfo must be set, since its id and token go
     * into the query.
     */
    public void codeverify(final int resttype,final String verifyToken, String verifyId, final XY2CodeCallback codeCallback){
        Soul.loopGet(StringUtils.AESencryption(this,
                new StringBuilder()
                        .append("verifyId="+verifyId)
                        .append("&verifyToken="+verifyToken)
                        .append("&uid="+XYSdk.userInfo.id)
                        .append("&token="+XYSdk.userInfo.token)
                        .append("&type="+resttype)
                        .append("&isregister="+register), "https://www.sdkhost.example/sdkv2/account/security"))
                .execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>() {}, this) {


            @Override
            public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {
                XYCommonResp<XY2AESinfo> rt = response.body();

                if(response.body().isSuccess() == true){


                    // result.o is decrypted using result.t, and the plain text is JSON for
                    // XY2BindPhone.
                    String bstr = StringUtils.AESdecrypt(rt.result.o,rt.result.t);
                    // the decrypted payload carries the access token, so it is not logged
                    LogUtils.e("====code");

                    XY2BindPhone xy2BindPhone = new Gson().fromJson(bstr, XY2BindPhone.class);
                    // The new token, verifyId and status replace the session's values before the
                    // status decides the next step.
                    XYSdk.userInfo.token = xy2BindPhone.access_token;
                    XYSdk.userInfo.verifyId = xy2BindPhone.verifyId;
                    XYSdk.userInfo.status = xy2BindPhone.status;
                    // Cleared so later verifications from this activity send an empty isregister.
                    register = "";
                    // Status "0" ends the chain: the server message is shown and the callback gets
                    // "0".
                    if(TextUtils.equals(xy2BindPhone.status,"0")) {

                        ToastUtil.showTipChoice(BaseControlActivity.this, response.body().msg, 3);
                        // 验证成功回调
                        codeCallback.success(xy2BindPhone.status);

                    }else{
                        // Any other status is read as a number and becomes the next showCode type,
                        // keeping the same verification type. For example, "1" opens another
                        // captcha and "2" runs the user-status check; a non-numeric status throws
                        // NumberFormatException.
                        showCode(Integer.valueOf(xy2BindPhone.status),resttype,xy2BindPhone.verifyId, codeCallback);
                    }

                }else{
                    // When the server reports failure, only its message is shown and the callback
                    // gets neither success nor fail.
                    ToastUtil.showTipChoice(BaseControlActivity.this,response.body().msg,2);
                }

            }
        });
    }

    private void etuserstatus(final int downcode, final XY2CodeCallback codeCallback){
        // Returns without calling any callback when there is no user.
        if(XYSdk.userInfo == null){
            return;
        }
        Soul.loopGet(StringUtils.AESencryption(this,
                new StringBuilder()
                        .append("bd_vid="+StringUtils.bdVid)
                        .append("&design_id="+StringUtils.desginId)
                        .append("&token="+XYSdk.userInfo.token)
                        .append("&uid="+XYSdk.userInfo.id), "https://www.sdkhost.example/sdkv2/profile/getUserStatus"))
                .execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>() {}, this) {

            @Override
            public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {

                XYCommonResp<XY2AESinfo> rt = response.body();

                // A reply that is not a success is ignored: no toast and no callback.
                if(response.body().isSuccess() == true) {
                    String bstr = StringUtils.AESdecrypt(rt.result.o, rt.result.t);
                    LogUtils.e("====etuserstatus" + bstr);
                    XY2AccountManagement xy2AccountManagement = new Gson().fromJson(bstr, XY2AccountManagement.class);
                    // When isbang is "1", success is reported and close code 5 is broadcast, so
                    // any open XYDynamicPaswActivity finishes.
                    if (TextUtils.equals(xy2AccountManagement.isbang, "1")) {
                        codeCallback.success("0");
                        Intent accountintent = new Intent("activity_control");
                        accountintent.putExtra("close_all", 5);
                        sendBroadcast(accountintent);
                    } else {
                        // Otherwise antiAddictionType is set to 4 before the next step opens, and
                        // codeCallback is not called on this path.
                        StringUtils.antiAddictionType = 4;
                        if (downcode == 2) {
                            XYLoginCenter.instance().getRealName(BaseControlActivity.this);
                        } else {
                            XYLoginCenter.instance().agreementDialog(BaseControlActivity.this);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends account, mobile and the verification values to the sendMobileCode endpoint; only
     * account is encoded, with XYPayCenter.encode, and the rest go in as given.
     */
    protected void sendMobileCode(final String account, final String mobile, final int type, String verifyId, final String verifyToken, String uid, String token, final XY2CodeCallback codeCallback){
        Soul.loopGet(StringUtils.AESencryption(this,
                new StringBuilder()
                        .append("account="+XYPayCenter.encode(account))
                        .append("&mobile="+mobile)
                        .append("&verifyToken="+verifyToken)
                        .append("&uid="+uid)
                        .append("&token="+token)
                        .append("&verifyId="+verifyId)
                        .append("&type="+type), "https://www.sdkhost.example/sdkv2/account/sendMobileCode"))
                .execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>() {}, this) {


            @Override
            public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {
                XYCommonResp<XY2AESinfo> rt = response.body();

                if(response.body().isSuccess() == true) {


                    String bstr = StringUtils.AESdecrypt(rt.result.o, rt.result.t);


                    final XY2BindPhone xy2BindPhone = new Gson().fromJson(bstr, XY2BindPhone.class);
                    // A status other than "0" calls for a verification step first. showCode runs
                    // with downcode 6 so a captcha returns its raw token, then the request repeats
                    // with the new verifyId and that token until the server answers "0".
                    if(!TextUtils.equals(xy2BindPhone.status,"0")) {

                        showCode(Integer.parseInt(xy2BindPhone.status),6, xy2BindPhone.verifyId, new XY2CodeCallback() {
                            @Override
                            public void success(String captchaToken) {
                                sendMobileCode(account, mobile,type,xy2BindPhone.verifyId, captchaToken,uid,token,codeCallback);


                            }

                            @Override
                            public void fail() {
                                codeCallback.fail();
                            }
                        });
                    }else{
                        // On status "0" the callback receives the verifyId rather than the status,
                        // unlike codeverify.
                        ToastUtil.showTipChoice(BaseControlActivity.this, response.body().msg, 3);
                        // 验证成功回调
                        codeCallback.success(xy2BindPhone.verifyId);
                    }
                }else{
                    ToastUtil.showTipChoice(BaseControlActivity.this,response.body().msg,2);
                }
            }
        });
    }


}
