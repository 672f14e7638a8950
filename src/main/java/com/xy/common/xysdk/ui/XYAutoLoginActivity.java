/*
 * Signs the player back in automatically with the most recently used saved account, then hands the
 * session to the login center. On creation it styles the views from the theme, loads the saved
 * history, sorts it newest first, shows a greeting for the top entry and chooses a request.
 * Accounts of type "0" use password login; any other type uses a mobile number with a stored
 * auto-login token. A successful response replaces the global XYSdk.userInfo and may first require
 * a verification dialog. succ() then saves the account and posts a delayed message that finishes
 * the login. The switch button cancels that message and opens the account-change screen instead.
 */
package com.xy.common.xysdk.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.common.xysdk.Interface.XY2LoginCallBack;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.bean.XY2AESinfo;
import com.xy.common.xysdk.bean.XY_HistoryInfo;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.util.BordUtils;
import com.xy.common.xysdk.util.ResourcesId;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.widget.XY_AccountDao;
import com.xy.common.xysdk.widget.toast.ToastUtil;
import com.ys.soul.Soul;
import com.ys.soul.model.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class XYAutoLoginActivity extends BaseControlActivity {
    private TextView tv_account, tv_logining, btn_switch;
    private RelativeLayout layout_mainUI;
    private View view_bg;
    /**
     * Receives only the delayed message posted by succ() and completes the login with whatever
     * XYSdk.userInfo holds at that moment; returning false means the callback does not claim the
     * message as handled.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message message) {
            XYLoginCenter.instance().loginSuccess(XYAutoLoginActivity.this, XYSdk.userInfo);
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name at runtime, so they must exist under these
        // exact names in the host's resources.
        setContentView(ResourcesId.getResourcesId(this, "layout", "activity_xyauto_login"));
        initView();
        initData();
        initListeren();
    }

    private void initListeren() {
        btn_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                try {
                    // Closes any verification dialog left open by showCode, so it does not stay on
                    // screen after this activity finishes.
                    if (mCaptDialog != null) {//调用主动切换关闭验证码弹窗
                        if (mCaptDialog.isShowing()) {
                            mCaptDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Drops the pending success message from succ(), so loginSuccess cannot fire once
                // the player has chosen to switch accounts during the 2000 ms wait.
                mHandler.removeMessages(0);
                startActivity(new Intent(XYAutoLoginActivity.this, XYChangeAccountActivity.class));
                dismissLoading();
                finish();
            }
        });
    }

    private void initData() {
        // Applies the theme's sizes and colours to the background, the main panel, both text
        // labels and the switch button.
        BordUtils.getBoder(this, view_bg, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, "xyyou2_bigdialogbackground.png");
        layout_mainUI.setBackground(BordUtils.getBoder(this, layout_mainUI, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        BordUtils.customtextview(tv_account, XYTheme.loginTipSize, XYTheme.primaryColor);
        BordUtils.customtextview(tv_logining, XYTheme.loginTipSize, XYTheme.mainColor);
        BordUtils.customtextview(btn_switch, XYTheme.buttonSize, XYTheme.secondaryColor);
        XY_AccountDao accountDao = new XY_AccountDao(this);
        // When the history is null or empty, no request is sent and the screen stays idle; because
        // back is blocked, the switch button is then the only way out.
        List<XY_HistoryInfo> list = accountDao.queryAll();
        if (list != null && list.size() > 0) {
            // Sorts by time, newest first, so entry 0 is the most recently used account. Equal
            // times return 1, so ties have no fixed order.
            Collections.sort(list, new Comparator<XY_HistoryInfo>() {
                public int compare(XY_HistoryInfo o1, XY_HistoryInfo o2) {
                    return (o1.getTime() > o2.getTime()) ? -1 : 1;
                }
            });
            XY_HistoryInfo info = list.get(0);

            String accountName;
            final String type = info.getType();
            // Only a non-empty type other than "0" passes the number through StringUtils.getPhone
            // for display. Type "0" and an empty type both show the stored value as it is.
            if (!TextUtils.isEmpty(type) && !TextUtils.equals(type, "0")) {
                accountName = "亲爱的玩家 " + StringUtils.getPhone(info.getPhone());
            } else {
                accountName = "亲爱的玩家 " + info.getPhone();
            }
            SpannableStringBuilder style = new SpannableStringBuilder(accountName);
            // The prefix "亲爱的玩家 " is five characters plus a space, six in total. Starting the span
            // at index 6 therefore colours only the account part.
            style.setSpan(new ForegroundColorSpan(Color.parseColor(XYTheme.mainColor)), 6, accountName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_account.setText(style);
            // Only type exactly "0" takes password login. A null or empty type falls to
            // phoneAutoLogin, which returns at once if the phone or the token is empty.
            if (TextUtils.equals(type, "0")) {
                login(info.getPhone(), info.getPassword());
            } else {
                phoneAutoLogin(info.getPhone(), info.getAutoToken());
            }
        }
    }

    private void initView() {
        view_bg = findViewById(ResourcesId.getResourcesId(this, "id", "xy_view_bg_autologin"));
        layout_mainUI = findViewById(ResourcesId.getResourcesId(this, "id", "xy_rl_mainui_autologin"));
        tv_account = findViewById(ResourcesId.getResourcesId(this, "id", "xy_tv_account_autologin"));
        tv_logining = findViewById(ResourcesId.getResourcesId(this, "id", "xy_tv_logining_autologin"));
        btn_switch = findViewById(ResourcesId.getResourcesId(this, "id", "xy_btn_switch_autologin"));
    }

    private void login(final String account, final String pw) {
        showLoading();
        String password = "";
        try {
            // If encoding throws, the password stays the empty string and the request is still
            // sent.
            password = URLEncoder.encode(pw, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder builder = new StringBuilder();
        builder.append("&account=" + account);
        builder.append("&password=" + password);
        builder.append("&bd_vid=" + StringUtils.bdVid);
        builder.append("&design_id=" + StringUtils.desginId);
        // AESencryption turns the parameter string and the endpoint into the final request URL.
        String url = StringUtils.AESencryption(this, builder, "https://www.sdk-service.example/sdkv2/account/login");
        Soul.loopGet(url).execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>() {
        }, this) {
            @Override
            public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {
                dismissLoading();
                XYCommonResp<XY2AESinfo> xyCommonResp = response.body();
                // Only onSuccess is overridden here, so a failed transport does not reach these
                // branches.
                if (response.body().isSuccess()) {
                    // The payload arrives encrypted in result.o and is decrypted together with
                    // result.t into JSON for XYUserInfo.
                    String jsonstr = StringUtils.AESdecrypt(xyCommonResp.result.o, xyCommonResp.result.t);
                    Gson gson = new Gson();
                    XYSdk.userInfo = gson.fromJson(jsonstr, XYUserInfo.class);
                    // The parsed response replaces the global user. Account, password and type are
                    // set locally, because succ() copies them into the saved history.
                    XYSdk.userInfo.account = account;
                    XYSdk.userInfo.password = pw;
                    XYSdk.userInfo.type = "0";
                    // Any status other than "0" asks for verification. Integer.parseInt requires
                    // the status to be a numeric string and throws otherwise.
                    if (!TextUtils.equals(XYSdk.userInfo.status, "0")) {//分支2 需要验证
                        showCode(Integer.parseInt(XYSdk.userInfo.status), "0", 0, XYSdk.userInfo.verifyId, new XY2LoginCallBack() {
                            @Override
                            public void success(String msg) {
                                succ();
                            }

                            @Override
                            public void fail() {
                                //跳手动登录界面
                                startActivity(new Intent(XYAutoLoginActivity.this, XYChangeAccountActivity.class));
                                finish();
                            }
                        });
                    } else {
                        succ();
                    }
                } else {//分支3 正常流程走密码错误 ui界面 或锁定流程
                    // On a rejected login the server message is shown. The login screen then opens
                    // with code 2, isset true and the account prefilled, and this screen closes.
                    ToastUtil.showTipChoice(XYAutoLoginActivity.this, response.body().msg, 2);
                    Intent intent = new Intent(XYAutoLoginActivity.this, XYLoginThemeActivity.class);
                    intent.putExtra("code", 2).putExtra("isset", true).putExtra("showAccout", account);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    //自动账号登录
    private void phoneAutoLogin(final String phone, final String token) {
        // Both values must be non-empty; otherwise nothing is requested and no loading indicator
        // appears.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        if (TextUtils.isEmpty(token)) {
            return;
        }
        showLoading();
        StringBuilder builder = new StringBuilder();
        builder.append("&mobile=" + phone);
        builder.append("&token=" + token);
        // code is sent empty, because this route relies on the stored token rather than a fresh
        // SMS code.
        builder.append("&code=");
        builder.append("&bd_vid=" + StringUtils.bdVid);
        builder.append("&design_id=" + StringUtils.desginId);
        String url = StringUtils.AESencryption(this, builder, "https://www.sdk-service.example/sdkv2/account/autoMobileLogin");
        Soul.loopGet(url).execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>() {
        }, this) {
            @Override
            public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {
                dismissLoading();
                XYCommonResp<XY2AESinfo> xyCommonResp = response.body();
                if (response.body().isSuccess()) {
                    String jsonstr = StringUtils.AESdecrypt(xyCommonResp.result.o, xyCommonResp.result.t);
                    Gson gson = new Gson();
                    XYSdk.userInfo = gson.fromJson(jsonstr, XYUserInfo.class);
                    XYSdk.userInfo.account = phone;
                    // Marks the user as a mobile login, so the saved entry takes the token route
                    // and a masked number next time.
                    XYSdk.userInfo.type = "1";
                    if (!TextUtils.equals(XYSdk.userInfo.status, "0")) {//分支2
                        showCode(Integer.parseInt(XYSdk.userInfo.status), "0", 0, XYSdk.userInfo.verifyId, new XY2LoginCallBack() {
                            @Override
                            public void success(String msg) {
                                succ();
                            }

                            @Override
                            public void fail() {
                                //跳手动登录界面
                                startActivity(new Intent(XYAutoLoginActivity.this, XYChangeAccountActivity.class));
                                finish();
                            }
                        });
                    } else {
                        succ();
                    }
                } else {//分支3
                    ToastUtil.showTipChoice(XYAutoLoginActivity.this, response.body().msg, 2);
                    Intent intent = new Intent(XYAutoLoginActivity.this, XYLoginThemeActivity.class);
                    // Same fallback as password login, but with code 1 so the login screen opens
                    // in its mobile mode with the number prefilled.
                    intent.putExtra("code", 1).putExtra("isset", true).putExtra("showAccout", phone);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Saves the account with the current time so it sorts first next time, keeping the new
     * autotoken for later token logins.
     */
    private void succ() {
        XY_AccountDao accountDao = new XY_AccountDao(this);
        XY_HistoryInfo historyInfo = new XY_HistoryInfo(XYSdk.userInfo.account, XYSdk.userInfo.password, System.currentTimeMillis(), XYSdk.userInfo.id, XYSdk.userInfo.token, XYSdk.userInfo.type);
        historyInfo.setAutoToken(XYSdk.userInfo.autotoken);
        accountDao.insert(historyInfo);
        // The 2000 ms delay leaves the greeting visible and gives the switch button a window to
        // cancel through removeMessages(0).
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    //屏蔽返回按钮
    @Override
    public void onBackPressed() {
    }
}
