/*
 * Runs the themed login flow as one activity that switches between eight pages: phone login,
 * account login, registration, SMS code entry, saved-account, bind-success, bind-phone and
 * bind-code. showUI stores the page in currType and redraws the top, middle and bottom areas, and
 * showBottom gives btn_action a new click handler for each page. Each network step sends a query
 * string through StringUtils.AESencryption, decrypts the reply's result.o/result.t pair with
 * StringUtils.AESdecrypt and parses it into XYSdk.userInfo or an XY2BindPhone. A non-"0" status
 * sends the user through showCode before the flow goes on. The flow ends in
 * XYLoginCenter.loginSuccess, reached from buttons, from the five-second startTimer or from the
 * three-second mHandler message. The tick, eye and verifyId state set by one handler is read by
 * later ones.
 */
package com.xy.common.xysdk.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.common.xysdk.Interface.XY2CodeCallback;
import com.xy.common.xysdk.Interface.XY2LoginCallBack;
import com.xy.common.xysdk.ThemeManager;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.bean.XY2AESinfo;
import com.xy.common.xysdk.data.ScanLogin;
import com.xy.common.xysdk.data.XY2BindPhone;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.util.AppUtil;
import com.xy.common.xysdk.util.BordUtils;
import com.xy.common.xysdk.util.PreferenceUtil;
import com.xy.common.xysdk.util.PreferenceUtils;
import com.xy.common.xysdk.util.ResourcesId;
import com.xy.common.xysdk.util.ScreenShotUtil;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.widget.toast.ToastUtil;
import com.xy.common.xysdk.widget.SizeFilterWithTextAndLetter;
import com.xy.common.xysdk.widget.XY_CodeView;
import com.ys.soul.Soul;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.model.Response;
import com.ys.soul.request.GetRequest;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class XYLoginThemeActivity extends BaseControlActivity {
    private RelativeLayout layout_top, layout_middle, rl_layout_login, layout_mainUI;
    private View view_bg;
    private LinearLayout layout_bottom, layout_account, layout_phone, layout_succlogin,ll_tab;

    private ImageView iv_logo, btn_back, iv_clear, iv_eye, iv_refresh, iv_phoneGou, iv_accountGou,btn_close,iv_icon_phonelogin;
    private TextView tv_title, tv_version, tv_low, tv_middle, tv_high, tv_phone, tv_logining,tv_tipage_login,
            tv_tip, tv_switch, tv_bindsucc, tv_save, tv_send,tv_zhanghao,tv_mima,tv_title_phonelogin,tv_xieyi_accountlogin,
            tv_xieyi_phonelogin,tv_tipage_phonelogin,tv_phoneaction,tv_registeraction,tv_tipage_register,tv_accountaction, tv_or_code_login, tv_codefasong_login;
    private TextView btn_action, btn_forgetpw, tv_show,btn_bindPhone,btn_other;
    private LinearLayout ll_safeLeveltext_login,btn_phone,btn_account,btn_register;
    private RelativeLayout rl_safeLevel, layout_code,rl_input_accountlogin,rl_input_passwordLogin,ll_phone_xieyi,rl_forgetpw_login;
    private EditText et_account, et_password, et_phone;
    private FrameLayout fl_inputphone;
    private XY_CodeView cv_code;
    private ImageView iv_phoneicon,iv_accounticon,iv_registericon;

    /**
     * Page ids passed to showUI and switched on by showTop, showMiddle, showBottom and
     * showWhichUI. The intent extra "code" picks the first page shown and defaults to 1, the phone
     * page.
     */
    private final int phoneType = 1;    // 手机号登录页面
    private final int accountType = 2;  // 账号密码登录页面
    private final int registerType = 3; // 账号密码注册页面
    private final int codeType = 4;     // 手机验证码登录页面
    private final int saveAccountType = 5;   // 账号保存页面
    private final int succLoginType = 6;  // 绑定手机成功页面
    private final int bindPhoneType = 7;//开始游戏前绑定手机
    private final int bindCodeType = 8;//开始游戏前绑定手机输入验证码

    /**
     * Id of the page now on screen. The value 0 matches no page, so the first showUI call is never
     * skipped by its same-page guard. showBottom reads it again to tell bindCodeType from
     * bindPhoneType, because both share one case.
     */
    private int currType = 0;

    private String age = "16";


    /**
     * Requested with request code 4102 when the scan button finds either permission missing.
     * onRequestPermissionsResult checks only the first entry, CAMERA, to decide whether to open
     * the scanner.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int id = ResourcesId.getResourcesId(this, "layout",
                "activity_xylogin_theme");
        setContentView(id);

        // Order matters here. initView must find every view before initData styles them and calls
        // showUI. initListeren runs last, after initData has set the Boolean tags on iv_eye,
        // iv_phoneGou and iv_accountGou that the click handlers cast without a null check.
        initView();

        initData();

        initListeren();
        StringUtils.openisclick(XYLoginThemeActivity.this,"0","","Open","1");
    }

    private void initListeren(){

        //其他登录方式
        btn_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the whole flow to XYLoginCenter's xyOtherLoginCallback and leaves this
                // activity as it is. The button is only visible when showOtherLogin finds
                // XYSdk.isOtherLogin set.
                XYLoginCenter.instance().xyOtherLoginCallback.onLoginSuccess();
            }
        });
        //协议
        tv_xieyi_accountlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the agreement page also ticks the account agreement image and sets its
                // tag to true, which is the value the register button checks. The loading
                // indicator is dismissed as soon as startActivity returns, not when the agreement
                // page closes.
                showLoading();
                startActivity(new Intent(XYLoginThemeActivity.this,XYUserAgreementPrivacyActivity.class).
                        putExtra("code","1"));
                iv_accountGou.setImageBitmap(ThemeManager.getBitmap(XYLoginThemeActivity.this,"xyyou2_checked.png"));
                iv_accountGou.setTag(true);
                dismissLoading();
            }
        });

        //协议
        tv_xieyi_phonelogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the account-page agreement link, but it ticks iv_phoneGou, which the
                // phone login button checks before sending a code.
                showLoading();
                startActivity(new Intent(XYLoginThemeActivity.this,XYUserAgreementPrivacyActivity.class).
                        putExtra("code","1"));
                iv_phoneGou.setImageBitmap(ThemeManager.getBitmap(XYLoginThemeActivity.this,"xyyou2_checked.png"));
                iv_phoneGou.setTag(true);
                dismissLoading();
            }
        });

        btn_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUI(phoneType);
            }
        });

        btn_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUI(accountType);
            }
        });

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUI(registerType);
            }
        });

        btn_forgetpw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringUtils.openisclick(XYLoginThemeActivity.this,"1","","ForgetPsd","1");
                // Opens the password-recovery page on top of this one. onPause hides
                // rl_layout_login while that page covers this activity.
                startActivity(new Intent(XYLoginThemeActivity.this, XYForgetPWActivity.class));
            }
        });

        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_account.setText("");
            }
        });


        //刷新随机账号密码
        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Asks getRegAccount for a generated trial account with no extra query parameters.
                // The request that runs when the register page opens adds "&imei=" here. On
                // success, both the account and password fields are overwritten with the generated
                // pair.
                showLoading();

                StringBuilder builder = new StringBuilder();
                String url = "https://api.sdkhost.example/sdkv2/account/getRegAccount";
                url = StringUtils.AESencryption(XYLoginThemeActivity.this, builder, url);

                GetRequest<XYCommonResp<XY2AESinfo>> request = Soul.loopGet(url);
                request.execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>() {
                }, XYLoginThemeActivity.this) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {

                        dismissLoading();
                        StringUtils.openisclick(XYLoginThemeActivity.this, "1", "", "AccountRefresh","1");
                        XYCommonResp<XY2AESinfo> xyCommonResp = response.body();
                        if (response.body().isSuccess()) {

                            //解密数据
                            String json = StringUtils.AESdecrypt(xyCommonResp.result.o, xyCommonResp.result.t);

                            final XY2BindPhone xy2BindPhone = new Gson().fromJson(json, XY2BindPhone.class);
                            // A status other than "0" means showCode must succeed before the
                            // generated account is filled in. Its fail callback does nothing, so
                            // the fields keep their old text. status must parse as an integer, for
                            // example "2", or parseInt throws inside the callback.
                            if (!TextUtils.equals(xy2BindPhone.status, "0")) {

                                showCode(Integer.parseInt(xy2BindPhone.status), 0,
                                        xy2BindPhone.verifyId,
                                        new XY2CodeCallback() {
                                            @Override
                                            public void success(String verifyId) {
                                                ToastUtil.show(XYLoginThemeActivity.this, "已随机生成试玩账号，可手动修改。");
                                                et_account.setText(xy2BindPhone.account);
                                                et_password.setText(xy2BindPhone.password);
                                            }

                                            @Override
                                            public void fail() {

                                            }
                                        });
                            } else {
                                ToastUtil.show(XYLoginThemeActivity.this, "已随机生成试玩账号，可手动修改。");
                                et_account.setText(xy2BindPhone.account);
                                et_password.setText(xy2BindPhone.password);
                            }
                        } else {
                            // A reply that is not successful shows the server's msg text. The
                            // fields are left untouched, unlike the register page's request, which
                            // clears them.
                            ToastUtil.showTipChoice(XYLoginThemeActivity.this, response.body().msg, 2);
                        }
                    }
                });


            }
        });

        //密码可见性控制
        iv_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag false means the password is masked. One press flips the icon, the
                // transformation method and the tag together, so they never disagree. initData
                // sets the first value, and showMiddle resets it to true on the register page and
                // false on the account page.
                if (!(boolean) iv_eye.getTag()) {
                    iv_eye.setImageBitmap(ThemeManager.getBitmap(XYLoginThemeActivity.this,"xyyou2_eyesopen.png"));
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_eye.setTag(true);
                } else {
                    iv_eye.setImageBitmap(ThemeManager.getBitmap(XYLoginThemeActivity.this,"xyyou2_eyesclosed.png"));
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_eye.setTag(false);
                }
                // Swapping the transformation method can move the cursor, so it is put back at the
                // end of the text, for example at index 8 for an eight-character password.
                et_password.setSelection(et_password.getText().length());
            }
        });

        //手机号登录点勾
        iv_phoneGou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Agreement tick for the phone page. The tag holds the ticked state read by the
                // phone login button, and the image is swapped to match each time.
                if ((boolean) iv_phoneGou.getTag()) {
                    iv_phoneGou.setImageBitmap(ThemeManager.getBitmap(XYLoginThemeActivity.this,"xyyou2_unchecked.png"));
                    iv_phoneGou.setTag(false);
                } else {
                    iv_phoneGou.setImageBitmap(ThemeManager.getBitmap(XYLoginThemeActivity.this,"xyyou2_checked.png"));
                    iv_phoneGou.setTag(true);
                }
            }
        });


        //账号注册点勾
        iv_accountGou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Agreement tick for the register page. The register button refuses to proceed
                // while this tag is false.
                if ((boolean) iv_accountGou.getTag()) {
                    iv_accountGou.setImageBitmap(ThemeManager.getBitmap(XYLoginThemeActivity.this,"xyyou2_unchecked.png"));
                    iv_accountGou.setTag(false);
                } else {
                    iv_accountGou.setImageBitmap(ThemeManager.getBitmap(XYLoginThemeActivity.this,"xyyou2_checked.png"));
                    iv_accountGou.setTag(true);
                }
            }
        });

        //返回按钮
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes the activity only when the caller asked for it with
                // isNeedBack and one of the three tab pages is showing. From the code, bind-code
                // or any other page, it returns to the phone page instead. Because showUI ignores
                // the current page, pressing it on the phone page without isNeedBack does nothing,
                // and showTop hides the button there anyway.
                if (isNeedBack &&(currType == accountType || currType == registerType || currType == phoneType)) {
                    finish();
                } else {
                    showUI(phoneType);
                }
            }
        });

        //关闭按钮
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button is shown only on the bind-phone page. It skips binding and
                // completes login with the XYSdk.userInfo already held.
                XYLoginCenter.instance().loginSuccess(XYLoginThemeActivity.this, XYSdk.userInfo);
            }
        });


        //绑定手机页面
        btn_bindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the five-second auto-start that saveAccountImage may have begun, so that
                // loginSuccess does not fire while the user is binding a phone.
                startTimer.cancel();
                StringUtils.openisclick(XYLoginThemeActivity.this,"1",XYSdk.userInfo.id,"QuickBindPhone","1");
                showUI(bindPhoneType);
            }
        });


        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Removes spaces as they are typed or pasted. For example, typing a space after
                // "ab" gives "ab " with start 2; the field is reset to "ab" and the cursor to
                // index 2. setText fires this watcher again, and that nested call stops because
                // the new text has no space.
                if (charSequence.toString().contains(" ")) {
                    String[] str = charSequence.toString().split(" ");
                    String noSpaces = "";
                    for (int j = 0; j < str.length; j++) {
                        noSpaces += str[j];
                    }
                    et_account.setText(noSpaces);
                    et_account.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the clear icon only while the account field holds text. showMiddle sets
                // the same rule on entering a page, because this watcher only runs on text
                // changes.
                if (editable.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }
        });


        //发送验证码按钮
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = et_phone.getText().toString().trim();
                // On the bind-code page, resending uses type 4 with the logged-in user's account,
                // id and token, and keeps the returned verifyId for the bindMobile request.
                // Elsewhere, the code is resent with type 1 and no user data.
                if (currType == bindCodeType) {
                    sendMobileCode(XYSdk.userInfo.account, phone, 4, "", "",
                            XYSdk.userInfo.id, XYSdk.userInfo.token, new XY2CodeCallback() {
                                @Override
                                public void success(String verifyId) {
                                    XYLoginThemeActivity.this.verifyId = verifyId;
                                    cv_code.clearCodeText();
                                    cv_code.setFocus(0);
                                    // The timer is cancelled before start so that a resend
                                    // restarts the full 60 seconds instead of running a second
                                    // countdown.
                                    countDownTimer.cancel();
                                    countDownTimer.start();
                                }

                                @Override
                                public void fail() {

                                }
                            });

                } else {
                    sendMobileCode("", phone, 1, "", "", "", "", new XY2CodeCallback() {
                        @Override
                        public void success(String verifyId) {
                            cv_code.clearCodeText();
                            cv_code.setFocus(0);
                            countDownTimer.cancel();
                            countDownTimer.start();
                        }

                        @Override
                        public void fail() {

                        }
                    });
                }
            }
        });

        tv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the bind-success page for the account-switch page. The captcha dialog is
                // dismissed if it is showing, and message 0 is removed, so the three-second auto
                // login queued by the succLoginType page cannot fire after this activity finishes.
                showLoading();
                try {
                    if (mCaptDialog != null && mCaptDialog.isShowing()) {
                        mCaptDialog.dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                mHandler.removeMessages(0);
                startActivity(new Intent(XYLoginThemeActivity.this, XYChangeAccountActivity.class)
                        .putExtra("isBack",true));
                dismissLoading();
                finish();
            }
        });

        //pc扫码登录
        tv_or_code_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target SDK version of this package decides whether runtime permissions
                // apply. If the package lookup fails, apiversion stays 0 and the scanner opens
                // without any permission check.
                int apiversion = 0;
                try {
                    PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                    apiversion = pi.applicationInfo.targetSdkVersion;
                } catch (PackageManager.NameNotFoundException e) {
                }
                //判断 6.0，检查权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && apiversion >= Build.VERSION_CODES.M) {
                    //判断是否拥有权限
                    if (ContextCompat.checkSelfPermission(XYLoginThemeActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(XYLoginThemeActivity.this,
                                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        //申请权限
                        requestPermissions(permissions, 4102);
                    } else {
                        openOrCodeView();
                    }
                } else {
                    openOrCodeView();
                }
            }
        });
    }
    /**
     * 调用扫码二维码功能
     */
    private void openOrCodeView() {
        //打开二维码扫描页面
        Intent intent = new Intent(XYLoginThemeActivity.this, CaptureActivity.class);
        // Request code 20109 is the one onActivityResult matches to read the scanned text.
        startActivityForResult(intent, 20109);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //二维码扫描回调
        if (requestCode == 20109 && resultCode == RESULT_OK) {
            if (data != null) {
                //接收到返回值
                String content = data.getStringExtra("codedContent");
                if (!StringUtils.isEmpty(content)) {
                    //拆分content中的uid，token
                    final String type;
                    String uid;
                    String token;
                    // The "?" is escaped because split takes a regular expression. For example,
                    // "host/x?uid=5&token=ab&type=2" gives the query "uid=5&token=ab&type=2",
                    // which the loop turns into uid 5, token ab and type 2.
                    String[] split = content.split("\\?");
                    if (split != null && split.length > 1) {
                        HashMap<String, String> map = new HashMap<>();
                        String[] pairs = split[1].split("&");
                        try {
                            for (String s : pairs) {
                                // A piece without a value, such as "uid" or "uid=", splits to one
                                // element and is skipped. For "k=a=b", only "a" is kept as the
                                // value.
                                String[] pair = s.split("=");
                                if (pair.length > 1) {
                                    map.put(pair[0], pair[1]);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        uid = map.get("uid");
                        token = map.get("token");
                        // A QR query with no type parameter is sent to the server as type "0".
                        if (map.containsKey("type")) {
                            type = map.get("type");
                        } else {
                            type = "0";
                        }
                        // Both uid and token must be present to attempt the scan login. Returning
                        // here skips the expired-code toast below.
                        if (!StringUtils.isEmpty(uid) && !StringUtils.isEmpty(token)) {
                            //扫码成功，登录Pc登录
                            scanLgoin(type, uid, token);
                            return;
                        }
                    }
                }
            }
            ToastUtil.showTipChoice(XYLoginThemeActivity.this, "二维码已过期，请重新获取", 2);
        }
    }

    private void scanLgoin(String type, final String uid, final String token) {
        //登录
        showLoading();
        // Sends the scanned uid, token and type together with XYSdk.gameId, the IMEI from
        // PreferenceUtils and StringUtils.oaid as plain query parameters. This request is not
        // encrypted like the others in this activity.
        Soul.<XYCommonResp<ScanLogin>>loopGet("https://api.sdkhost.example/h5/account/webadloginn").
                params("uid", uid).params("token", token).
                params("gid", XYSdk.gameId).params("type", type).params("equip", PreferenceUtils.getIMEI(this)).
                params("oaid", StringUtils.oaid).execute(new JsonCallback<XYCommonResp<ScanLogin>>(new TypeToken<XYCommonResp<ScanLogin>>() {
        }) {
            @Override
            public void onSuccess(Response<XYCommonResp<ScanLogin>> response) {

                dismissLoading();
                // errNo "0" is success. Any other code and any network error show the same "QR
                // code expired" toast.
                if (response.body().errNo.equals("0")) {
                    ScanLogin scanLogin = response.body().result;
                    PreferenceUtil.setFirstOpen(XYLoginThemeActivity.this, false);
                    // The new session user gets the scanned uid and the server's mbtoken. Its
                    // other four fields are empty strings.
                    XYUserInfo userInfo = new XYUserInfo(uid, "", "", "", "", scanLogin.mbtoken);
                    XYSdk.userInfo = userInfo;

                    //保存pc状态
                    PreferenceUtil.setPCUid(XYLoginThemeActivity.this, uid);
                    PreferenceUtil.setPCToken(XYLoginThemeActivity.this, scanLogin.token);
                    PreferenceUtil.setPCType(XYLoginThemeActivity.this, "1");

                    XYLoginCenter.instance().loginSuccess(XYLoginThemeActivity.this, XYSdk.userInfo);
                } else {
                    ToastUtil.showTipChoice(XYLoginThemeActivity.this, "二维码已过期，请重新获取", 2);
                }
            }

            @Override
            public void onError(Response<XYCommonResp<ScanLogin>> response) {
                super.onError(response);
                dismissLoading();
                ToastUtil.showTipChoice(XYLoginThemeActivity.this, "二维码已过期，请重新获取", 2);
            }
        });
    }


    private void initData() {
        // The defaults open the phone page with no prefill when the intent has no extras or
        // reading them throws.
        int code = 1;
        boolean isset = false;
        try {
            Intent intent = getIntent();
            code = intent.getIntExtra("code", 1);
            isset = intent.getBooleanExtra("isset", false);
            isNeedBack = intent.getBooleanExtra("isNeedBack", false);
            showAccout = intent.getStringExtra("showAccout");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // showUI runs before the prefill because the accountType branch of showMiddle clears both
        // input fields. Filling the field afterwards keeps showAccout visible.
        showUI(code);

        // showAccout goes into the field matching the first page: the account field for page 2,
        // the phone field for page 1. On other pages it is ignored.
        if (code == accountType && isset) {
            et_account.setText(showAccout);
        } else if (code == phoneType && isset) {
            et_phone.setText(showAccout);
        }

        if (XYSdk.isPCLogin) {
            tv_or_code_login.setVisibility(View.VISIBLE);
        }

        tv_version.setText(AppUtil.getVersionName(this)+"\nv13.19");

        BordUtils.customtextview(tv_title, XYTheme.loginTipSize, XYTheme.primaryColor);
        BordUtils.customtextview(tv_version, XYTheme.giftSize, XYTheme.supportColor);

        //加载远程icon
        if (XYSdk.settings != null && !TextUtils.equals(XYSdk.settings.logoIconSet, "")
                && !TextUtils.equals(XYSdk.settings.logoIconSet, null)) {
            Glide.with(this).load(XYSdk.settings.logoIconSet).into(iv_logo);
        }

        btn_back.setImageBitmap(ThemeManager.getBitmap(this,"xyyou2_gray_back.png"));
        btn_close.setImageBitmap(ThemeManager.getBitmap(this,"xyyou2_new_cloes.png"));
        // The phone tick starts out ticked. Its tag must exist before any click handler casts it
        // to boolean.
        iv_phoneGou.setTag(true);

        BordUtils.customtextview(tv_title_phonelogin,XYTheme.buttonSize, XYTheme.supportColor);
        BordUtils.customtextview(tv_xieyi_phonelogin,XYTheme.buttonSize, XYTheme.secondaryColor);
        BordUtils.customtextview(et_phone,XYTheme.buttonSize, XYTheme.primaryColor,XYTheme.secondaryColor);
        BordUtils.customtextview(tv_send,XYTheme.buttonSize, XYTheme.mainColor);
        BordUtils.customtextview(tv_phone,XYTheme.buttonSize, XYTheme.primaryColor);
        BordUtils.customtextview(tv_tipage_phonelogin,XYTheme.buttonSize, XYTheme.secondaryColor);

        // The age notice shows only when settings exist and game_age_notice is non-empty and not
        // "0". For example, "12" gives "本游戏适合12岁以上玩家". Otherwise it turns INVISIBLE, which keeps
        // its space.
        if (XYSdk.settings != null && !TextUtils.isEmpty(XYSdk.settings.game_age_notice)
                && !TextUtils.equals(XYSdk.settings.game_age_notice,"0")){
            tv_tipage_phonelogin.setText("本游戏适合"
                    + XYSdk.settings.game_age_notice + "岁以上玩家");
        }else {
            tv_tipage_phonelogin.setVisibility(View.INVISIBLE);
        }

        fl_inputphone.setBackground(ThemeManager.getDrawable(this,"xyyou2_inputbox_bg.png"));

        iv_icon_phonelogin.setImageBitmap(ThemeManager.getBitmap(this,"xyyou2_account_bindphone.png"));
        iv_phoneGou.setImageBitmap(ThemeManager.getBitmap(this,"xyyou2_checked.png"));


        BordUtils.customtextview(tv_zhanghao,XYTheme.accountSize, XYTheme.primaryColor);
        BordUtils.customtextview(tv_mima,XYTheme.accountSize, XYTheme.primaryColor);
        BordUtils.customtextview(et_account,XYTheme.buttonSize, XYTheme.primaryColor,XYTheme.secondaryColor);
        BordUtils.customtextview(et_password,XYTheme.buttonSize, XYTheme.primaryColor,XYTheme.secondaryColor);
        BordUtils.customtextview(btn_forgetpw,XYTheme.buttonSize, XYTheme.secondaryColor);
        BordUtils.customtextview(tv_xieyi_accountlogin,XYTheme.buttonSize, XYTheme.secondaryColor);
        BordUtils.customtextview(tv_save,XYTheme.buttonSize, XYTheme.supportColor);
        BordUtils.customtextview(tv_tipage_login,XYTheme.buttonSize, XYTheme.secondaryColor);
        BordUtils.customtextview(tv_tipage_register,XYTheme.buttonSize, XYTheme.secondaryColor);


        // Same rule for the account and register pages. When hidden, the account tip stays
        // INVISIBLE and keeps its space, while the register tip is GONE, which frees the row for
        // the password-strength text.
        if (XYSdk.settings != null && !TextUtils.isEmpty(XYSdk.settings.game_age_notice)
                && !TextUtils.equals(XYSdk.settings.game_age_notice,"0")){
            tv_tipage_login.setText("本游戏适合"
                    + XYSdk.settings.game_age_notice + "岁以上玩家");
            tv_tipage_register.setText("本游戏适合"
                    + XYSdk.settings.game_age_notice + "岁以上玩家");
        }else {
            tv_tipage_login.setVisibility(View.INVISIBLE);
            tv_tipage_register.setVisibility(View.GONE);
        }

        SizeFilterWithTextAndLetter inputFilter = new SizeFilterWithTextAndLetter(20,0);
        et_password.setFilters(new InputFilter[]{inputFilter});


        iv_clear.setImageBitmap(ThemeManager.getBitmap(this,"xyyou2_new_cloes.png"));
        iv_refresh.setImageBitmap(ThemeManager.getBitmap(this,"xyyou2_refresh.png"));
        rl_input_accountlogin.setBackground(ThemeManager.getDrawable(this,"xyyou2_inputbox_bg.png"));
        rl_input_passwordLogin.setBackground(ThemeManager.getDrawable(this,"xyyou2_inputbox_bg.png"));
        // These starting values are the masked eye and the ticked account agreement. Their tags
        // are what the eye and tick handlers cast to boolean.
        iv_eye.setTag(false);
        iv_eye.setImageBitmap(ThemeManager.getBitmap(this,"xyyou2_eyesclosed.png"));
        iv_accountGou.setTag(true);
        iv_accountGou.setImageBitmap(ThemeManager.getBitmap(this,"xyyou2_checked.png"));

        BordUtils.customtextview(tv_codefasong_login,XYTheme.buttonSize, XYTheme.primaryColor);
        BordUtils.customtextview(tv_bindsucc,XYTheme.loginTipSize, XYTheme.primaryColor);
        BordUtils.customtextview(tv_tip,XYTheme.buttonSize, XYTheme.supportColor);
        BordUtils.customtextview(tv_logining,XYTheme.buttonSize, XYTheme.mainColor);
        BordUtils.customtextview(tv_switch,XYTheme.buttonSize, XYTheme.supportColor);
        BordUtils.customtextview(btn_action,XYTheme.buttonSize, XYTheme.buttonColor);

        // btn_action's background is built from the theme's button width, height, main color and
        // radius through BordUtils.getBoder.
        btn_action.setBackground(BordUtils.getBoder(this,btn_action,XYTheme.buttonWidth,XYTheme.buttonHeight,
                XYTheme.mainColor,XYTheme.buttonRadius));


        btn_bindPhone.setText(ResourcesId.getResourcesId(this,"string","xyyou2_bindPhone"));
        // Colors the bind-phone label in the theme's main color from character index 9 to the end.
        // The string resource must be at least 9 characters long, or setSpan throws.
        SpannableStringBuilder builder = new SpannableStringBuilder(btn_bindPhone.getText().toString());

        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor(XYTheme.mainColor));

        builder.setSpan(redSpan, 9, btn_bindPhone.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        btn_bindPhone.setText(builder);
    }


    private void initView() {
        rl_layout_login = findViewById(ResourcesId.getResourcesId(this, "id", "xy_rl_layout_login"));
        view_bg = findViewById(ResourcesId.getResourcesId(this, "id", "xy_view_bg_login"));
        layout_mainUI = findViewById(ResourcesId.getResourcesId(this, "id", "xy_rl_mainui_login"));
        layout_top = findViewById(ResourcesId.getResourcesId(this, "id", "xy_rl_top_login"));
        layout_middle = findViewById(ResourcesId.getResourcesId(this, "id", "xy_rl_middle_login"));
        layout_bottom = findViewById(ResourcesId.getResourcesId(this, "id", "xy_ll_bottom_login"));

        iv_logo = findViewById(ResourcesId.getResourcesId(this, "id", "xy_iv_logo_login"));
        btn_back = findViewById(ResourcesId.getResourcesId(this, "id", "xy_btn_back_login"));
        btn_close = findViewById(ResourcesId.getResourcesId(this, "id", "xy_btn_close_login"));
        tv_title = findViewById(ResourcesId.getResourcesId(this, "id", "xy_tv_title_login"));
        tv_version = findViewById(ResourcesId.getResourcesId(this, "id", "xy_tv_version_login"));
        tv_or_code_login = findViewById(ResourcesId.getResourcesId(this, "id", "tv_or_code_login"));

        layout_phone = findViewById(ResourcesId.getResourcesId(this, "id", "xy_ll_phone_login"));
        fl_inputphone = findViewById(ResourcesId.getResourcesId(this, "id", "xy_fl_inputphone_login"));
        tv_phone = findViewById(ResourcesId.getResourcesId(this, "id", "xy_tv_phone_login"));
        iv_phoneGou = findViewById(ResourcesId.getResourcesId(this, "id", "xy_iv_phoneGou_login"));
        ll_phone_xieyi = findViewById(ResourcesId.getResourcesId(this, "id", "xy_ll_phone_xieyi_login"));
        tv_title_phonelogin = findViewById(ResourcesId.getResourcesId(this, "id","xy_tv_title_phonelogin"));
        iv_icon_phonelogin = findViewById(ResourcesId.getResourcesId(this, "id","xy_iv_icon_phonelogin"));
        tv_xieyi_phonelogin = findViewById(ResourcesId.getResourcesId(this, "id","xy_tv_xieyi_phonelogin"));
        tv_send = findViewById(ResourcesId.getResourcesId(this, "id", "xy_tv_send_login"));
        tv_tipage_phonelogin = findViewById(ResourcesId.getResourcesId(this, "id","xy_tv_tipage_phonelogin"));

        layout_account = findViewById(ResourcesId.getResourcesId(this, "id", "xy_ll_account_login"));
        btn_forgetpw = findViewById(ResourcesId.getResourcesId(this, "id", "xy_btn_forgetpw_login"));

        rl_safeLevel = findViewById(ResourcesId.getResourcesId(this, "id", "xy_rl_safeLevel_login"));
        iv_clear = findViewById(ResourcesId.getResourcesId(this, "id", "xy_iv_clear_login"));
        iv_refresh = findViewById(ResourcesId.getResourcesId(this, "id", "xy_iv_refresh_login"));
        iv_eye = findViewById(ResourcesId.getResourcesId(this, "id", "xy_iv_eye_login"));
        et_account = findViewById(ResourcesId.getResourcesId(this, "id", "xy_et_account_login"));
        et_password = findViewById(ResourcesId.getResourcesId(this, "id", "xy_et_password_login"));
        et_phone = findViewById(ResourcesId.getResourcesId(this, "id", "xy_et_phone_login"));

        iv_accountGou = findViewById(ResourcesId.getResourcesId(this, "id", "xy_iv_accountGou_login"));
        tv_save = findViewById(ResourcesId.getResourcesId(this, "id", "xy_tv_save_login"));
        tv_low = findViewById(ResourcesId.getResourcesId(this, "id", "xy_tv_low_login"));
        tv_middle = findViewById(ResourcesId.getResourcesId(this, "id", "xy_tv_middle_login"));
        tv_high = findViewById(ResourcesId.getResourcesId(this, "id", "xy_tv_high_login"));
        tv_show = findViewById(ResourcesId.getResourcesId(this, "id", "xy_tv_show_login"));

        rl_input_accountlogin = findViewById(ResourcesId.getResourcesId(this, "id", "xy_rl_input_accountLogin"));
        rl_input_passwordLogin = findViewById(ResourcesId.getResourcesId(this, "id", "xy_rl_input_passwordLogin"));
        tv_zhanghao = findViewById(ResourcesId.getResourcesId(this, "id", "xy_tv_zhanghao_login"));
        tv_mima = findViewById(ResourcesId.getResourcesId(this, "id", "xy_tv_mima_login"));
        tv_xieyi_accountlogin = findViewById(ResourcesId.getResourcesId(this, "id","xy_tv_xieyi_accountlogin"));
        rl_forgetpw_login = findViewById(ResourcesId.getResourcesId(this, "id","xy_rl_forgetpw_login"));
        tv_tipage_login = findViewById(ResourcesId.getResourcesId(this, "id","xy_tv_tipage_login"));
        tv_tipage_register = findViewById(ResourcesId.getResourcesId(this, "id","xy_tv_tipage_register"));
        ll_safeLeveltext_login = findViewById(ResourcesId.getResourcesId(this, "id","xy_ll_safeLeveltext_login"));

        layout_code = findViewById(ResourcesId.getResourcesId(this, "id", "xy_rl_code_login"));
        tv_codefasong_login = findViewById(ResourcesId.getResourcesId(this, "id", "xy_tv_codefasong_login"));
        cv_code = findViewById(ResourcesId.getResourcesId(this, "id", "xy_cv_code_login"));

        layout_succlogin = findViewById(ResourcesId.getResourcesId(this, "id", "xy_ll_succlogin_login"));
        tv_bindsucc = findViewById(ResourcesId.getResourcesId(this, "id", "xy_tv_bindsucc_login"));
        tv_tip = findViewById(ResourcesId.getResourcesId(this, "id", "xy_tv_tip_login"));
        tv_logining = findViewById(ResourcesId.getResourcesId(this, "id", "xy_tv_logining_login"));
        tv_switch = findViewById(ResourcesId.getResourcesId(this, "id", "xy_tv_switch_login"));
        btn_action = findViewById(ResourcesId.getResourcesId(this, "id", "xy_btn_action_login"));

        btn_phone = findViewById(ResourcesId.getResourcesId(this, "id", "xy_btn_phone_login"));
        btn_account = findViewById(ResourcesId.getResourcesId(this, "id", "xy_btn_account_login"));
        btn_register = findViewById(ResourcesId.getResourcesId(this, "id", "xy_btn_register_login"));

        iv_phoneicon = findViewById(ResourcesId.getResourcesId(this, "id", "xy_iv_phoneicon_login"));
        tv_phoneaction = findViewById(ResourcesId.getResourcesId(this, "id", "xy_tv_phoneaction_login"));
        iv_accounticon = findViewById(ResourcesId.getResourcesId(this, "id", "xy_iv_accounticon_login"));
        tv_accountaction = findViewById(ResourcesId.getResourcesId(this, "id", "xy_tv_accountaction_login"));
        iv_registericon = findViewById(ResourcesId.getResourcesId(this, "id", "xy_iv_registericon_login"));
        tv_registeraction = findViewById(ResourcesId.getResourcesId(this, "id", "xy_tv_registeraction_login"));
        ll_tab = findViewById(ResourcesId.getResourcesId(this, "id", "xy_ll_tab_login"));
        btn_other = findViewById(ResourcesId.getResourcesId(this, "id", "xy_btn_other_login"));

        btn_bindPhone = findViewById(ResourcesId.getResourcesId(this, "id", "xy_btn_bindPhone_login"));
    }

    private boolean isNeedBack = false;

    private void showUI(int type) {
        // Re-showing the current page is ignored, so its countdowns and requests are not
        // restarted. As a result, showUI(codeType) called twice in a row starts the countdown only
        // once.
        if (currType == type) {
            return;
        }
        currType = type;
        // Each helper resets its own area first, so the three calls can run in any order. currType
        // is set before them because showBottom reads it.
        showTop(type);
        showMiddle(type);
        showBottom(type);
    }

    private void showTop(int type) {
        // The defaults for every page are: top row visible, logo, title, back and close hidden,
        // and version visible. The switch below only turns items on or off from this base.
        layout_top.setVisibility(View.VISIBLE);
        btn_back.setVisibility(View.GONE);
        btn_close.setVisibility(View.GONE);
        iv_logo.setVisibility(View.GONE);
        tv_title.setVisibility(View.GONE);
        tv_version.setVisibility(View.VISIBLE);


        switch (type) {
            // On the three tab pages, back is offered only when the caller set isNeedBack, which
            // matches the back handler that finishes the activity on those pages.
            case phoneType: {
                if (isNeedBack) {
                    btn_back.setVisibility(View.VISIBLE);
                }

                iv_logo.setVisibility(View.VISIBLE);
                break;
            }
            case accountType: {
                if (isNeedBack) {
                    btn_back.setVisibility(View.VISIBLE);
                }

                iv_logo.setVisibility(View.VISIBLE);
                break;
            }

            case registerType: {
                if (isNeedBack) {
                    btn_back.setVisibility(View.VISIBLE);
                }

                iv_logo.setVisibility(View.VISIBLE);
                break;
            }
            // Both SMS code pages always show back, replace the version with the title, and share
            // the same title text.
            case codeType:
            case bindCodeType: {
                tv_title.setText("输入短信验证码");
                tv_title.setVisibility(View.VISIBLE);
                btn_back.setVisibility(View.VISIBLE);
                tv_version.setVisibility(View.GONE);
                break;
            }
            // The bind-success page hides the whole top row.
            case succLoginType: {
                layout_top.setVisibility(View.GONE);
                break;
            }
            case saveAccountType: {
                iv_logo.setVisibility(View.VISIBLE);
                break;
            }
            // The bind-phone page offers close instead of back. Close completes login without
            // binding.
            case bindPhoneType: {
                tv_title.setText("输入手机号");
                tv_title.setVisibility(View.VISIBLE);
                btn_close.setVisibility(View.VISIBLE);
                tv_version.setVisibility(View.GONE);
                break;
            }

        }
    }

    private void showMiddle(int type) {
        // All four middle sections are hidden first, so exactly one (or none for unknown ids) is
        // visible after the switch.
        layout_phone.setVisibility(View.GONE);
        layout_account.setVisibility(View.GONE);
        layout_code.setVisibility(View.GONE);
        layout_succlogin.setVisibility(View.GONE);
        // When the other-login button is enabled, both the outer background and the main panel are
        // drawn 40 units taller than the theme's sizes. The succLoginType branch repeats this with
        // the small dialog sizes.
        if (XYSdk.isOtherLogin){
            BordUtils.getBoder(this, view_bg, XYTheme.bigdialogbackgroundColorWidth,
                    XYTheme.bigdialogbackgroundColorHeight+40, "xyyou2_bigdialogbackground.png");
            layout_mainUI.setBackground(BordUtils.getBoder(this, layout_mainUI, XYTheme.UIWidth,
                    XYTheme.UIHeight+40, XYTheme.backgroundColor, XYTheme.UIRadius));
        }else {
            BordUtils.getBoder(this, view_bg, XYTheme.bigdialogbackgroundColorWidth,
            XYTheme.bigdialogbackgroundColorHeight, "xyyou2_bigdialogbackground.png");
            layout_mainUI.setBackground(BordUtils.getBoder(this, layout_mainUI, XYTheme.UIWidth,
            XYTheme.UIHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        }


        switch (type) {
            case phoneType: {
                showWhichUI(phoneType);
                layout_phone.setVisibility(View.VISIBLE);
                ll_phone_xieyi.setVisibility(View.VISIBLE);
                // The agreement tick and link show only when agreementSet is non-empty and not
                // "0". When hidden, the tick keeps its tag, which is true unless the user unticked
                // it, and the login button still checks that tag.
                if (XYSdk.settings != null && !TextUtils.isEmpty(XYSdk.settings.agreementSet)
                        && !TextUtils.equals(XYSdk.settings.agreementSet,"0")) {
                    iv_phoneGou.setVisibility(View.VISIBLE);
                    tv_xieyi_phonelogin.setVisibility(View.VISIBLE);
                }else {
                    iv_phoneGou.setVisibility(View.GONE);
                    tv_xieyi_phonelogin.setVisibility(View.GONE);
                }

                break;
            }
            case registerType: {
                if (XYSdk.settings != null && !TextUtils.isEmpty(XYSdk.settings.agreementSet)
                        && !TextUtils.equals(XYSdk.settings.agreementSet,"0")) {
                    iv_accountGou.setVisibility(View.VISIBLE);
                    tv_xieyi_accountlogin.setVisibility(View.VISIBLE);
                }else {
                    iv_accountGou.setVisibility(View.GONE);
                    tv_xieyi_accountlogin.setVisibility(View.GONE);
                }

                showWhichUI(registerType);
                et_account.setHint("6~20位字母数字");
                et_password.setHint("6~20位字母数字符号");

                // Password strength is shown with the low, middle and high labels. Once the user
                // edits the password, the age tip gives way to the strength row. The
                // generated-account reply below swaps them back.
                BordUtils.onTextChanged(this, et_password, tv_low, tv_middle, tv_high, tv_show,
                        new BordUtils.TextCallBack() {
                            @Override
                            public void afterTextChanged() {
                                tv_tipage_register.setVisibility(View.GONE);
                                ll_safeLeveltext_login.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void beforeTextChanged() {

                            }

                            @Override
                            public void onTextChanged() {

                            }
                        });

                // On the register page, the password starts in plain text so that the generated
                // password can be read. The eye icon and tag are set to match.
                iv_eye.setImageBitmap(ThemeManager.getBitmap(this,"xyyou2_eyesopen.png"));
                et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                iv_eye.setTag(true);

                // Entering the register page asks for a generated account at once, sending the
                // IMEI. The network reply arrives after the rest of this branch has already laid
                // out the page.
                showLoading();

                StringBuilder builder = new StringBuilder();
                builder.append("&imei=" + PreferenceUtils.getIMEI(this));

                String url = "https://api.sdkhost.example/sdkv2/account/getRegAccount";
                url = StringUtils.AESencryption(this, builder, url);

                GetRequest<XYCommonResp<XY2AESinfo>> request = Soul.loopGet(url);
                request.execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>() {
                }, this) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {

                        dismissLoading();

                        XYCommonResp<XY2AESinfo> xyCommonResp = response.body();
                        if (response.body().isSuccess()) {

                            //解密数据
                            String json = StringUtils.AESdecrypt(xyCommonResp.result.o, xyCommonResp.result.t);

                            final XY2BindPhone xy2BindPhone = new Gson().fromJson(json, XY2BindPhone.class);
                            // As with the refresh icon, a non-"0" status goes through showCode. On
                            // success, the generated account is filled in and the age tip replaces
                            // the strength row.
                            if (!TextUtils.equals(xy2BindPhone.status, "0")) {

                                showCode(Integer.parseInt(xy2BindPhone.status), 0,
                                        xy2BindPhone.verifyId,
                                        new XY2CodeCallback() {
                                            @Override
                                            public void success(String verifyId) {
                                                ToastUtil.show(XYLoginThemeActivity.this, "已随机生成试玩账号，可手动修改。");
                                                et_account.setText(xy2BindPhone.account);
                                                et_password.setText(xy2BindPhone.password);
                                                tv_tipage_register.setVisibility(View.VISIBLE);
                                                ll_safeLeveltext_login.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void fail() {

                                            }
                                        });

                            } else {
                                ToastUtil.show(XYLoginThemeActivity.this, "已随机生成试玩账号，可手动修改。");
                                et_account.setText(xy2BindPhone.account);
                                et_password.setText(xy2BindPhone.password);
                                tv_tipage_register.setVisibility(View.VISIBLE);
                                ll_safeLeveltext_login.setVisibility(View.GONE);
                            }
                        } else {
                            // A refused or failed request leaves both fields empty and shows the
                            // age tip, so the user types their own account.
                            et_account.setText("");
                            et_password.setText("");
                            tv_tipage_register.setVisibility(View.VISIBLE);
                            ll_safeLeveltext_login.setVisibility(View.GONE);
                            ToastUtil.showTipChoice(XYLoginThemeActivity.this, response.body().msg, 2);
                        }

                    }

                    @Override
                    public void onError(Response<XYCommonResp<XY2AESinfo>> response) {
                        super.onError(response);
                        et_account.setText("");
                        et_password.setText("");
                        tv_tipage_register.setVisibility(View.VISIBLE);
                        ll_safeLeveltext_login.setVisibility(View.GONE);
                    }
                });


                layout_account.setVisibility(View.VISIBLE);
                rl_forgetpw_login.setVisibility(View.GONE);
                rl_safeLevel.setVisibility(View.VISIBLE);

                // The clear icon is set from the current text here, because the account watcher
                // only updates it when the text changes.
                if (TextUtils.isEmpty(et_account.getText().toString())) {
                    iv_clear.setVisibility(View.GONE);
                } else {
                    iv_clear.setVisibility(View.VISIBLE);
                }

                // Only the register page offers the refresh icon, the strength area and editable
                // plain fields. The forgot-password row is hidden here.
                iv_refresh.setVisibility(View.VISIBLE);
                iv_eye.setVisibility(View.VISIBLE);
                tv_save.setVisibility(View.GONE);
                et_account.setEnabled(true);
                et_password.setEnabled(true);
                break;
            }
            case accountType: {

                showWhichUI(accountType);
                // On the account page, the password is masked and the eye is reset to closed,
                // whatever state the register page left.
                et_account.setHint("请输入登录用户名");
                et_password.setHint("请输入登录密码");
                iv_eye.setImageBitmap(ThemeManager.getBitmap(this,"xyyou2_eyesclosed.png"));
                et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                iv_eye.setTag(false);

                layout_account.setVisibility(View.VISIBLE);
                rl_safeLevel.setVisibility(View.GONE);
                rl_forgetpw_login.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(et_account.getText().toString())) {
                    iv_clear.setVisibility(View.GONE);
                } else {
                    iv_clear.setVisibility(View.VISIBLE);
                }
                iv_refresh.setVisibility(View.GONE);
                iv_eye.setVisibility(View.VISIBLE);
                tv_save.setVisibility(View.GONE);
                et_account.setEnabled(true);
                et_password.setEnabled(true);
                // Strips spaces from the password the same way the account watcher does, restoring
                // the cursor to start.
                et_password.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                        if (charSequence.toString().contains(" ")) {
                            String[] str = charSequence.toString().split(" ");
                            String noSpaces = "";
                            for (int j = 0; j < str.length; j++) {
                                noSpaces += str[j];
                            }
                            et_password.setText(noSpaces);
                            et_password.setSelection(start);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                // Both fields are emptied whenever the account page is entered. Callers that want
                // a prefill, such as initData and the register fail path, set the text after
                // showUI returns.
                et_account.setText("");
                et_password.setText("");
                break;
            }

            case codeType:
            case bindCodeType: {
                // Both code pages clear the code boxes, focus the first one, and show the entered
                // phone as formatted by StringUtils.getPhone.
                cv_code.clearCodeText();
                cv_code.setFocus(0);
                layout_code.setVisibility(View.VISIBLE);
                tv_phone.setText(StringUtils.getPhone(et_phone.getText().toString().trim()));
                countDownTimer.cancel();
                // Entering a code page restarts the 60-second resend countdown, so tv_send stays
                // unclickable and the phone button's frequency check stays blocked until it ends.
                countDownTimer.start();
                break;
            }
            case succLoginType: {
               if (XYSdk.isOtherLogin){
                   // The bind-success page uses the smaller dialog sizes, again 40 units taller
                   // when the other-login button is enabled.
                   BordUtils.getBoder(this, view_bg, XYTheme.littledialogbackgroundColorWidth,
                           XYTheme.littledialogbackgroundColorHeight+40, "xyyou2_bigdialogbackground.png");
                   layout_mainUI.setBackground(BordUtils.getBoder(this, layout_mainUI, XYTheme.dialogWidth,
                           XYTheme.dialogHeight+40, XYTheme.backgroundColor, XYTheme.UIRadius));
               }else {
                   BordUtils.getBoder(this, view_bg, XYTheme.littledialogbackgroundColorWidth,
                           XYTheme.littledialogbackgroundColorHeight, "xyyou2_bigdialogbackground.png");
                   layout_mainUI.setBackground(BordUtils.getBoder(this, layout_mainUI, XYTheme.dialogWidth,
                           XYTheme.dialogHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
               }


				layout_succlogin.setVisibility(View.VISIBLE);

                // Queues message 0 so that mHandler calls loginSuccess after 3000 ms. tv_switch
                // and onDestroy remove it.
                mHandler.sendEmptyMessageDelayed(0,3000);
                break;
            }
            case saveAccountType: {
                // The saved-account page shows the new credentials read-only, with no clear,
                // refresh or eye icons, so the page can be captured by saveAccountImage.
                layout_account.setVisibility(View.VISIBLE);
                rl_safeLevel.setVisibility(View.GONE);
                rl_forgetpw_login.setVisibility(View.GONE);
                iv_clear.setVisibility(View.GONE);
                iv_refresh.setVisibility(View.GONE);
                iv_eye.setVisibility(View.GONE);
                tv_save.setVisibility(View.VISIBLE);
                et_account.setEnabled(false);
                et_password.setEnabled(false);
                break;
            }
            case bindPhoneType://快速绑定手机
                {
                // The bind-phone page reuses the phone input section without the agreement row.
                ll_phone_xieyi.setVisibility(View.GONE);
                layout_phone.setVisibility(View.VISIBLE);
                break;
            }

        }
    }

    /**
     * Counts 60 seconds in one-second ticks and blocks tv_send meanwhile. The text written by
     * onFinish is also the one the phone login button compares against.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tv_send.setClickable(false);
            // The cast happens before the division, so 59990 ms gives 59990 / 1000 = 59 and the
            // label reads "59秒后重发".
            tv_send.setText(((int)millisUntilFinished / 1000) + "秒后重发");
        }

        @Override
        public void onFinish() {
            tv_send.setText("重发验证码");
            tv_send.setClickable(true);
        }
    };

    /**
     * Account or phone passed by the caller under "showAccout". It is used only when "isset" is
     * true.
     */
    private String showAccout = "";
    /**
     * Set from the send-code callbacks on the bind pages, and sent as verifyId in the bindMobile
     * request.
     */
    private String verifyId = "";

    private void showBottom(int type) {
        // The bottom defaults are: bar and tabs visible, other-login button per settings, and
        // bind-phone button hidden. Some cases below override them.
        layout_bottom.setVisibility(View.VISIBLE);
        ll_tab.setVisibility(View.VISIBLE);
        showOtherLogin(View.VISIBLE);
        btn_bindPhone.setVisibility(View.GONE);
        switch (type) {
            case phoneType: {
                btn_action.setText("一键登录");
                // setOnClickListener replaces the earlier handler, so btn_action always runs the
                // logic of the page now shown.
                btn_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        StringUtils.openisclick(XYLoginThemeActivity.this,"1","","SendSMS","1");
                        final String phone = et_phone.getText().toString().trim();
                        if (TextUtils.isEmpty(phone)) {
                            ToastUtil.showTipChoice(XYLoginThemeActivity.this, "请输入手机号", 1);
                            return;
                        }

                        // Only an 11-character phone number is accepted. No digit check is done
                        // here.
                        if (phone.length() != 11) {
                            ToastUtil.showTipChoice(XYLoginThemeActivity.this, "手机号格式错误", 2);
                            return;
                        }

                        if (!(boolean) iv_phoneGou.getTag()) {
                            ToastUtil.showTipChoice(XYLoginThemeActivity.this, "请先勾选用户协议", 2);
                            return;
                        }

                        // The request goes ahead only when tv_send shows the text set by onFinish.
                        // While the countdown runs, onTick has replaced it, so presses within the
                        // 60 seconds are refused.
                        if (!TextUtils.equals("重发验证码", tv_send.getText().toString())) {
                            ToastUtil.showTipChoice(XYLoginThemeActivity.this, "操作频繁，请一分钟后再试", 1);
                            return;
                        }

                        // Type 1 requests a login code. Its verifyId is not kept, and success
                        // moves to the code page, which starts the countdown.
                        sendMobileCode("", phone, 1, "", "", "", "", new
                                XY2CodeCallback() {
                            @Override
                            public void success(String verifyId) {

                                cv_code.clearCodeText();
                                cv_code.setFocus(0);
                                showUI(codeType);
                            }

                            @Override
                            public void fail() {

                            }
                        });

                    }
                });
                break;
            }
            case accountType: {
                btn_action.setText("登录");
                btn_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String account = et_account.getText().toString().trim();
                        String password = et_password.getText().toString().trim();

                        // The account and password are trimmed before login checks and sends them.
                        login(account, password);
                    }
                });
                break;
            }
            case registerType: {
                btn_action.setText("一键登录");
                btn_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String account = et_account.getText().toString().trim();
                        String password = et_password.getText().toString().trim();

                        // The checks run in order and the first failure wins. Example: an account
                        // "abc" (3 characters) with a valid password fails with "账号格式错误" before
                        // the agreement tick is checked.
                        if (TextUtils.isEmpty(account)) {
                            ToastUtil.showTipChoice(XYLoginThemeActivity.this, "请输入账号", 1);
                            return;
                        }

                        if (TextUtils.isEmpty(password)) {
                            ToastUtil.showTipChoice(XYLoginThemeActivity.this, "请输入密码", 1);
                            return;
                        }

                        if (account.length() > 20 || account.length() < 6) {
                            ToastUtil.showTipChoice(XYLoginThemeActivity.this, "账号格式错误", 2);
                            return;
                        }

                        if (password.length() > 20 || password.length() < 6) {
                            ToastUtil.showTipChoice(XYLoginThemeActivity.this, "密码格式错误", 2);
                            return;
                        }

                        if (!(boolean) iv_accountGou.getTag()) {
                            ToastUtil.showTipChoice(XYLoginThemeActivity.this, "请先勾选用户协议", 1);
                            return;
                        }

                        //请求后台注册
                        showLoading();

                        StringBuilder builder = new StringBuilder();
                        String psw = "", acc = "";
                        try {
                            // Both values are URL-encoded so that characters such as "&" or "="
                            // cannot split the query; for example, "a&b" becomes "a%26b". UTF-8 is
                            // always supported, and if the exception still occurred, both values
                            // would stay empty strings.
                            psw = URLEncoder.encode(password, "UTF-8");
                            acc = URLEncoder.encode(account, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        builder.append("&account=" + acc)
                                .append("&password=" + psw)
                                .append("&bd_vid=" + StringUtils.bdVid)
                                .append("&design_id=" + StringUtils.desginId)
                                .append("&macaddr=" + PreferenceUtils.getMacAddr(XYLoginThemeActivity.this));

                        String url = "https://api.sdkhost.example/sdkv2/account/register";
                        //加密
                        url = StringUtils.AESencryption(XYLoginThemeActivity.this, builder, url);

                        GetRequest<XYCommonResp<XY2AESinfo>> request = Soul.loopGet(url);
                        request.execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>() {
                        }, XYLoginThemeActivity.this) {
                            @Override
                            public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {

                                dismissLoading();

                                XYCommonResp<XY2AESinfo> xyCommonResp = response.body();
                                if (xyCommonResp.isSuccess()) {
                                    String json = StringUtils.AESdecrypt(xyCommonResp.result.o, xyCommonResp.result.t);

                                    // The decrypted user replaces XYSdk.userInfo. The account and
                                    // password are then copied from the fields, and type "0" marks
                                    // an account login.
                                    XYSdk.userInfo = new Gson().fromJson(json, XYUserInfo.class);

                                    XYSdk.userInfo.account = et_account.getText().toString().trim();
                                    XYSdk.userInfo.password = et_password.getText().toString().trim();

                                    XYSdk.userInfo.type = "0";
                                    //注册成功通知
                                    XYLoginCenter.instance().appLogRegister(XYLoginThemeActivity.this,
                                            XYSdk.userInfo,"register");

                                    //绑定手机
                                    if (!TextUtils.equals(XYSdk.userInfo.status, "0")) {
                                        showCode(Integer.parseInt(XYSdk.userInfo.status),
                                                "1", 0, XYSdk.userInfo.verifyId, new XY2LoginCallBack() {
                                                    @Override
                                                    public void success(String token) {
                                                        showUI(saveAccountType);
                                                    }

                                                    @Override
                                                    public void fail() {
                                                        //到登录页
                                                        showUI(accountType);
                                                        et_account.setText(XYSdk.userInfo.account);
                                                        et_password.setText(XYSdk.userInfo.password);
                                                    }
                                                });
                                    } else {
                                        showUI(saveAccountType);
                                    }
                                } else {
                                    ToastUtil.showTipChoice(XYLoginThemeActivity.this, response.body().msg, 2);
                                }
                            }
                        });
                    }
                });
                break;
            }

            case codeType: {
                // The code page hides the tabs but keeps their space, and hides the other-login
                // button.
                ll_tab.setVisibility(View.INVISIBLE);
                showOtherLogin(View.GONE);
                btn_action.setText("完成");
                btn_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final String phone = et_phone.getText().toString().trim();
                        if (TextUtils.isEmpty(phone)) {
                            ToastUtil.showTipChoice(XYLoginThemeActivity.this, "请输入手机号", 2);
                            return;
                        }

                        String code = cv_code.getCodeText();
                        if (TextUtils.isEmpty(code)) {
                            ToastUtil.showTipChoice(XYLoginThemeActivity.this, "请输入短信验证码", 2);
                            return;
                        }


                        showLoading();

                        StringBuilder builder = new StringBuilder();
                        // The phone code login sends an empty token and type=1, with the same
                        // bd_vid and design_id used elsewhere.
                        builder.append("&mobile=" + phone)
                                .append("&token=")
                                .append("&code=" + code)
                                .append("&type=1")
                                .append("&bd_vid=" + StringUtils.bdVid)
                                .append("&design_id=" + StringUtils.desginId);

                        String url = "https://api.sdkhost.example/sdkv2/account/mobileLogin";
                        //加密
                        url = StringUtils.AESencryption(XYLoginThemeActivity.this, builder, url);

                        GetRequest<XYCommonResp<XY2AESinfo>> request = Soul.loopGet(url);
                        request.execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>() {
                        }, XYLoginThemeActivity.this) {
                            @Override
                            public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {

                                dismissLoading();
                                XYCommonResp<XY2AESinfo> xyCommonResp = response.body();
                                if (response.body().isSuccess()) {
                                    //解密
                                    String json = StringUtils.AESdecrypt(xyCommonResp.result.o, xyCommonResp.result.t);
                                    //获取登录信息
                                    XYSdk.userInfo = new Gson().fromJson(json, XYUserInfo.class);

                                    // For phone login, the phone number becomes the account. A new
                                    // user, detected by isRegistered, is also reported as a
                                    // registration.
                                    XYSdk.userInfo.account = phone;
                                    if (XYSdk.userInfo.isRegistered()) {
                                        XYLoginCenter.instance().appLogRegister(XYLoginThemeActivity.this,
                                                XYSdk.userInfo, "register");
                                    }

                                    // Type "1" marks a phone login, where account and password
                                    // logins use "0".
                                    XYSdk.userInfo.type = "1";

                                    //绑定手机
                                    if (!TextUtils.equals(XYSdk.userInfo.status, "0")) {
                                        // A non-"0" status must pass showCode before the
                                        // "PhoneLoginSuc" event and loginSuccess. If showCode
                                        // fails, the user stays on the code page.
                                        showCode(Integer.parseInt(XYSdk.userInfo.status), "0", 0, XYSdk.userInfo.verifyId,
                                                new XY2LoginCallBack() {
                                                    @Override
                                                    public void success(String token) {

                                                        StringUtils.openisclick(XYLoginThemeActivity.this,"1",XYSdk.userInfo.id,
                                                                "PhoneLoginSuc","1");
                                                        XYLoginCenter.instance().loginSuccess(XYLoginThemeActivity.this, XYSdk.userInfo);
                                                    }

                                                    @Override
                                                    public void fail() {

                                                    }
                                                });
                                    } else {
                                        StringUtils.openisclick(XYLoginThemeActivity.this,"1",XYSdk.userInfo.id,
                                                "PhoneLoginSuc","1");
                                        XYLoginCenter.instance().loginSuccess(XYLoginThemeActivity.this, XYSdk.userInfo);
                                    }
                                } else {
                                    ToastUtil.showTipChoice(XYLoginThemeActivity.this, response.body().msg, 2);
                                }
                            }
                        });
                    }
                });
                break;
            }

            case bindPhoneType:
            case bindCodeType: {

                ll_tab.setVisibility(View.INVISIBLE);
                showOtherLogin(View.GONE);
                // Both bind pages share this case. Action 4 sends the code, action 8 submits it,
                // and currType, already set by showUI, decides which. finalType copies the value
                // because the click handler needs a final variable.
                int actionType = 4;
                String title = "确定";
                if (bindCodeType == currType) {
                    actionType = 8;
                    title = "完成";
                    ll_tab.setVisibility(View.INVISIBLE);
                }

                final int finalType = actionType;
                btn_action.setText(title);
                btn_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String phone = et_phone.getText().toString().trim();
                        if (finalType == 4) {

                            if (TextUtils.isEmpty(phone)) {
                                ToastUtil.showTipChoice(XYLoginThemeActivity.this, "请输入手机号", 2);
                                return;
                            }

                            //请求验证码
                            sendMobileCode(XYSdk.userInfo.account, phone, 4,
                                    "", "", XYSdk.userInfo.id, XYSdk.userInfo.token, new XY2CodeCallback() {
                                        @Override
                                        public void success(String verifyIds) {
                                            cv_code.clearCodeText();
                                            cv_code.setFocus(0);
                                            verifyId = verifyIds;
                                            showUI(bindCodeType);
                                        }

                                        @Override
                                        public void fail() {

                                        }
                                    });

                        } else {

                            // An empty phone here returns without a toast. This cannot normally
                            // happen, because the bind-phone step already required one.
                            if (TextUtils.isEmpty(phone)) {
                                return;
                            }
                            String code = cv_code.getCodeText();
                            if (TextUtils.isEmpty(code)) {
                                ToastUtil.showTipChoice(XYLoginThemeActivity.this, "请输入短信验证码", 2);
                                return;
                            }

                            //请求绑定手机
                            showLoading();

                            StringBuilder builder = new StringBuilder();
                            // The bind request combines the current user's account, uid and token
                            // with the entered code, phone and the verifyId kept from the send
                            // step.
                            builder.append("&account=" + XYSdk.userInfo.account)
                                    .append("&code=" + code)
                                    .append("&mobile=" + phone)
                                    .append("&type=4")
                                    .append("&uid=" + XYSdk.userInfo.id)
                                    .append("&token=" + XYSdk.userInfo.token)
                                    .append("&verifyId=" + verifyId);

                            String url = "https://api.sdkhost.example/sdkv2/profile/bindMobile";
                            //加密
                            url = StringUtils.AESencryption(XYLoginThemeActivity.this, builder, url);

                            GetRequest<XYCommonResp<XY2AESinfo>> request = Soul.loopGet(url);
                            request.execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>() {
                            }, XYLoginThemeActivity.this) {
                                @Override
                                public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {

                                    dismissLoading();
                                    XYCommonResp<XY2AESinfo> xyCommonResp = response.body();
                                    if (response.body().isSuccess()) {
                                        //解密
                                        String json = StringUtils.AESdecrypt(xyCommonResp.result.o, xyCommonResp.result.t);
                                        XY2BindPhone bindPhone = new Gson().fromJson(json, XY2BindPhone.class);
                                        // islogin "1" means the phone can also be used for SMS
                                        // login, and the success text says so. Any other value
                                        // reports it as a recovery-only phone.
                                        if (TextUtils.equals(bindPhone.islogin, "1")) {
                                            tv_bindsucc.setText("恭喜，手机绑定成功！");
                                            tv_tip.setText("该手机可用于手机短信登录、密码找回");
                                        } else {
                                            tv_bindsucc.setText("恭喜，密保手机绑定成功！");
                                            tv_tip.setText("该手机可用于密码找回");
                                        }

                                        // A non-"0" status must pass showCode before the success
                                        // page. Its fail callback leaves the user on the bind-code
                                        // page.
                                        if (!TextUtils.equals(bindPhone.status, "0")) {

                                            showCode(Integer.parseInt(bindPhone.status), 0,
                                                    bindPhone.verifyId,
                                                    new XY2LoginCallBack() {
                                                        @Override
                                                        public void success(String token) {
                                                            showUI(succLoginType);
                                                        }

                                                        @Override
                                                        public void fail() {

                                                        }
                                                    });
                                        } else {
                                            showUI(succLoginType);
                                        }
                                    } else {
                                        ToastUtil.showTipChoice(XYLoginThemeActivity.this, response.body().msg, 2);
                                    }
                                }
                            });
                        }
                    }
                });

                break;
            }

            case succLoginType: {
                // The success page has no bottom bar, so its only actions are tv_switch and the
                // three-second auto login.
                layout_bottom.setVisibility(View.GONE);
                break;
            }
            case saveAccountType: {

                btn_action.setText("开始游戏");
                btn_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringUtils.openisclick(XYLoginThemeActivity.this,"1",XYSdk.userInfo.id,"GameStart","1");
                        // The auto-start timer is cancelled first so that its onFinish cannot call
                        // loginSuccess a second time.
                        startTimer.cancel();
                        XYLoginCenter.instance().loginSuccess(XYLoginThemeActivity.this, XYSdk.userInfo);
                    }
                });
                btn_bindPhone.setVisibility(View.VISIBLE);
                ll_tab.setVisibility(View.GONE);
                showOtherLogin(View.GONE);
                //保存账号截图
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        saveAccountImage();
                    } else {
                        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        requestPermissions(perms, 4098);
                    }
                } else {
                    saveAccountImage();
                }
                break;
            }
        }
    }

    private void showWhichUI(int type) {
        // All three tab labels and icons are first reset to the unselected look, then only the
        // current tab is highlighted. Pages outside the three tabs leave all three unselected.
        BordUtils.customtextview(tv_phoneaction,XYTheme.buttonSize, XYTheme.secondaryColor);
        BordUtils.customtextview(tv_accountaction,XYTheme.buttonSize, XYTheme.secondaryColor);
        BordUtils.customtextview(tv_registeraction,XYTheme.buttonSize, XYTheme.secondaryColor);

        iv_phoneicon.setImageBitmap(ThemeManager.getBitmap(this,"xyyou2_phone_uncheck.png"));
        iv_accounticon.setImageBitmap(ThemeManager.getBitmap(this,"xyyou2_account_uncheck.png"));
        iv_registericon.setImageBitmap(ThemeManager.getBitmap(this,"xyyou2_rigster_uncheck.png"));

        switch (type){
            case phoneType:{
                BordUtils.customtextview(tv_phoneaction,XYTheme.buttonSize, XYTheme.mainColor);
                iv_phoneicon.setImageBitmap(ThemeManager.getBitmap(this,"xyyou2_phone_check.png"));
                break;
            }
            case accountType:{
                BordUtils.customtextview(tv_accountaction,XYTheme.buttonSize, XYTheme.mainColor);
                iv_accounticon.setImageBitmap(ThemeManager.getBitmap(this,"xyyou2_account_check.png"));
                break;
            }
            case registerType:{
                BordUtils.customtextview(tv_registeraction,XYTheme.buttonSize, XYTheme.mainColor);
                iv_registericon.setImageBitmap(ThemeManager.getBitmap(this,"xyyou2_rigster_check.png"));
                break;
            }
            default:break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key calls AppUtil.exit instead of following btn_back, so it never
        // returns to the phone page.
        AppUtil.exit(XYLoginThemeActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For the screenshot request, saveAccountImage runs whatever the user answered. When
        // saving fails, its failure toast tells the user to take the screenshot manually.
        if (requestCode == 4098) {
            saveAccountImage();
        }
        if (requestCode == 4102) {
            if (permissions.length > 0) {
                // Only the first result, CAMERA, is checked. A denial opens this app's system
                // settings page in a new task, along with a toast saying scanning needs the
                // permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //允许权限，有调用相机，相册功能
                    openOrCodeView();
                } else {
                    //拒绝权限
                    Uri packageURI = Uri.parse("package:" + getPackageName());
                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    ToastUtil.show(this,"缺少权限无法扫描");
                }
            }

        }
    }

    /**
     * Five-second countdown on the saved-account page, started after the screenshot saves. When it
     * ends, login completes without a button press.
     */
    CountDownTimer startTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // With 3990 ms left, the int cast before the division gives 3, so the label reads
            // "开始游戏（3s）".
            btn_action.setText("开始游戏（" + (int)millisUntilFinished / 1000 + "s）");
        }

        @Override
        public void onFinish() {
            btn_action.setText("开始游戏");
            XYLoginCenter.instance().loginSuccess(XYLoginThemeActivity.this, XYSdk.userInfo);
        }
    };

    private void saveAccountImage() {

        showLoading();
        // The capture waits 1000 ms after the page is laid out. The loading indicator is dismissed
        // before the shot is taken, so it does not appear in the saved image.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                Bitmap bitmap = ScreenShotUtil.shotActivity(XYLoginThemeActivity.this);
                boolean isSucc = false;
                if (bitmap != null) {
                    isSucc = ScreenShotUtil.saveImageToGallery(XYLoginThemeActivity.this, bitmap);
                }
                // Only a saved screenshot starts the five-second auto-start. On failure, the
                // button shows "开始游戏" and waits for a press.
                if (isSucc) {
                    ToastUtil.showTipChoice(XYLoginThemeActivity.this,
                            "保存截图成功", 3);
                    startTimer.cancel();
                    startTimer.start();
                } else {
                    btn_action.setText("开始游戏");
                    ToastUtil.showTipChoice(XYLoginThemeActivity.this,
                            "保存截图失败，请手动截图", 2);
                }
            }
        }, 1000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears XYLoginCenter's isOpening flag, and stops the auto-start timer and the
        // three-second message so that neither calls loginSuccess after the activity is gone.
        XYLoginCenter.instance().isOpening = false;
        startTimer.cancel();
        mHandler.removeMessages(0);
    }

    //账号密码登录
    private void login(String account, String password) {

        // Only the password length (6 to 20) is checked. Any non-empty account is sent, unlike
        // registration, which also limits the account to 6 to 20 characters.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showTipChoice(this, "请输入账号", 1);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil.showTipChoice(this, "请输入密码", 1);
            return;
        }

        if (password.length() > 20 ||
                password.length() < 6) {
            ToastUtil.showTipChoice(this, "密码格式错误", 2);
            return;
        }

        showLoading();

        StringBuilder builder = new StringBuilder();

        String psw = "", acc = "";
        try {
            psw = URLEncoder.encode(password, "UTF-8");
            acc = URLEncoder.encode(account, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The account login query also sends the device model from Build.MODEL.
        builder.append("&account=" + acc)
                .append("&password=" + psw)
                .append("&bd_vid=" + StringUtils.bdVid)
                .append("&design_id=" + StringUtils.desginId)
                .append("&model=" + Build.MODEL);

        String url = "https://api.sdkhost.example/sdkv2/account/login";
        url = StringUtils.AESencryption(this, builder, url);

        GetRequest<XYCommonResp<XY2AESinfo>> request = Soul.loopGet(url);
        request.execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>() {
        }, this) {
            @Override
            public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {

                dismissLoading();

                XYCommonResp<XY2AESinfo> xyCommonResp = response.body();
                if (xyCommonResp.isSuccess()) {
                    //解密
                    String json = StringUtils.AESdecrypt(xyCommonResp.result.o, xyCommonResp.result.t);
                    //json解析
                    XYSdk.userInfo = new Gson().fromJson(json, XYUserInfo.class);
                    //保存用户账号
                    XYSdk.userInfo.account = account;
                    XYSdk.userInfo.password = password;
                    XYSdk.userInfo.type = "0";
                    //需要绑定手机
                    if (!TextUtils.equals(XYSdk.userInfo.status, "0")) {

                        showCode(Integer.parseInt(XYSdk.userInfo.status), "0",
                                0, XYSdk.userInfo.verifyId, new XY2LoginCallBack() {

                                    @Override
                                    public void success(String token) {
                                        XYLoginCenter.instance().loginSuccess(XYLoginThemeActivity.this, XYSdk.userInfo);
                                    }

                                    @Override
                                    public void fail() {
                                    }
                                });

                    } else {
                        XYLoginCenter.instance().loginSuccess(XYLoginThemeActivity.this, XYSdk.userInfo);
                    }
                } else {
                    ToastUtil.showTipChoice(XYLoginThemeActivity.this, response.body().msg, 2);
                }
            }
        });
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // The login panel is hidden while another activity, such as the agreement, recovery or
        // scanner page, is in front, and shown again on return.
        rl_layout_login.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        rl_layout_login.setVisibility(View.VISIBLE);
    }

    private void showOtherLogin(int visibility) {
        // The requested visibility applies only when XYSdk.isOtherLogin is set. Otherwise the
        // button is always GONE.
        if (XYSdk.isOtherLogin) {
            btn_other.setVisibility(visibility);
        } else {
            btn_other.setVisibility(View.GONE);
        }
    }

    /**
     * Every message, in practice only the delayed message 0 from the bind-success page, completes
     * login with the current XYSdk.userInfo.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            XYLoginCenter.instance().loginSuccess(XYLoginThemeActivity.this, XYSdk.userInfo);
          return false;
        }
    });
}
