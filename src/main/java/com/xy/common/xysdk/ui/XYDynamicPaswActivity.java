/*
 * A screen where the user enters a dynamic code from a separate token app and submits it to a
 * secure-login request. onCreate looks up the views by resource name, then initDatas styles them
 * from XYTheme and fills in the account, then setListeners wires the back, confirm and get-code
 * buttons. Confirming sends an encrypted query, decrypts the reply and updates the shared
 * XYSdk.userInfo. It then either finishes and reports success through StringUtils.loginCallBack or
 * starts another verification step via showCode. Get-code opens the token app or hands off to a
 * download, which begins in onRequestPermissionsResult once read permission is held.
 */
package com.xy.common.xysdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.common.xysdk.version.ApkDownLoad;
import com.xy.common.xysdk.Interface.XY2CodeCallback;
import com.xy.common.xysdk.ThemeManager;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.bean.XY2AESinfo;
import com.xy.common.xysdk.bean.XY2SecureLogin;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.util.AutomaticInstallation;
import com.xy.common.xysdk.util.BordUtils;
import com.xy.common.xysdk.util.ResourcesId;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.widget.XY_CodeView;
import com.xy.common.xysdk.widget.toast.ToastUtil;
import com.ys.soul.Soul;
import com.ys.soul.model.Response;

public class XYDynamicPaswActivity extends BaseControlActivity {
    /**
     * Created lazily on the first permission grant and reused on later grants, so a second grant
     * re-executes the same downloader.
     */
    private ApkDownLoad mApkDownLoad;
    private RelativeLayout xyyou_rl_xydynamic_bg;
    private Button xyyou_bt_get_pasw;
    private LinearLayout xyyou_lly_xydynamic_bg;
    private XY_CodeView xyyou_verification_codeview;
    private TextView tv_account;
    private TextView tv_prompt;
    private ImageView iv_query_back,xyyou_iv_close;
    /**
     * Holds this activity once onCreate runs, and is used for toasts and the installed-app check.
     */
    private Context context;
    private Button bt_ok;
    private TextView xyyou_tv_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id are resolved by name at runtime through ResourcesId, so
        // these strings must match resource names in the app package exactly.
        setContentView(ResourcesId.getResourcesId(this, "layout", "activity_dynamic_pasw"));
        context = this;
        xyyou_lly_xydynamic_bg = (LinearLayout) this.findViewById(
                ResourcesId.getResourcesId(this, "id", "xyyou_lly_xydynamic_bg"));
        xyyou_rl_xydynamic_bg = (RelativeLayout) this.findViewById(
                ResourcesId.getResourcesId(this, "id", "xyyou_rl_xydynamic_bg"));
        tv_prompt = (TextView) this.findViewById(ResourcesId.getResourcesId(this, "id", "tv_prompt"));
        xyyou_verification_codeview = (XY_CodeView) this.findViewById(
                ResourcesId.getResourcesId(this, "id", "xyyou_verification_codeview"));
        xyyou_tv_title = (TextView) this.findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_title"));
        tv_account = (TextView) this.findViewById(ResourcesId.getResourcesId(this, "id", "tv_account"));
        xyyou_bt_get_pasw = (Button) this.findViewById(
                ResourcesId.getResourcesId(this, "id", "xyyou_bt_get_pasw"));
        bt_ok = (Button) this.findViewById(ResourcesId.getResourcesId(this, "id", "bt_ok"));

        iv_query_back = (ImageView) this.findViewById(ResourcesId.getResourcesId(this, "id", "iv_query_back"));
        xyyou_iv_close = (ImageView) this.findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_iv_close"));

        // Must come after every findViewById call, because initDatas styles these fields and ends
        // by calling setListeners.
        initDatas();
    }

    @Override
    public void initDatas() {
        //边框
        BordUtils.getBoder(this, xyyou_lly_xydynamic_bg, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, "xyyou2_bigdialogbackground.png");
        xyyou_rl_xydynamic_bg.setBackground(BordUtils.getBoder(this, xyyou_rl_xydynamic_bg, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        // Draws a fixed 60 by 20 border in mainColor over a transparent fill, unlike bt_ok, which
        // takes its size and radius from XYTheme.
        xyyou_bt_get_pasw.setBackground(BordUtils.getBoder(this, xyyou_bt_get_pasw, 60, 20, 1, XYTheme.mainColor, XYTheme.transparent, 2.0F, 2.0F, 2.0F, 2.0F));
        BordUtils.customtextview(xyyou_bt_get_pasw, XYTheme.buttonSize, XYTheme.mainColor);
        xyyou_tv_title.setText(getString(ResourcesId.getResourcesId(this, "string", "xyyou_dynamic_code")));
        iv_query_back.setImageBitmap(ThemeManager.getBitmap(this,"xyyou2_gray_back.png"));
        // The back arrow is shown and close is hidden, so back is the only way out of the screen.
        iv_query_back.setVisibility(View.VISIBLE);
        xyyou_iv_close.setVisibility(View.GONE);

        BordUtils.customtextview(xyyou_tv_title, XYTheme.loginTipSize, XYTheme.primaryColor);
        BordUtils.customtextview(tv_prompt, XYTheme.buttonSize, XYTheme.supportColor);
        BordUtils.customtextview(tv_account, XYTheme.buttonSize, XYTheme.primaryColor);

        //按钮
        bt_ok.setBackground(BordUtils.getBoder(this, bt_ok, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));
        BordUtils.customtextview(bt_ok, XYTheme.buttonSize, XYTheme.buttonColor);
        // The account label stays empty when no user info is loaded.
        if (XYSdk.userInfo != null) {
            tv_account.setText("当前帐号：" + XYSdk.userInfo.account);
        }
        setListeners();
    }
    @Override
    public void setListeners() {
        iv_query_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports failure to the shared login callback before closing, so whoever started
                // this screen gets an answer when the user backs out.
                StringUtils.loginCallBack.fail();
                finish();
            }
        });
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secureLogin();
            }
        });
        xyyou_bt_get_pasw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
    }


    public void getCode() {
        // Open the token app when it is installed, otherwise offer its download
        if (AutomaticInstallation.getInstance().isAvilible(context, "com.xy.mobiletoken")) {
            AutomaticInstallation.getInstance().launchApp(this, "com.xy.mobiletoken");
            // Logs the click through openisclick with the "CodeClick" tag, using the current
            // user's id.
            StringUtils.openisclick(context, "1", XYSdk.userInfo.id, "CodeClick", "1");
        } else {
            // The download path. If permission has to be requested, the download continues in
            // onRequestPermissionsResult.
            XYLoginCenter.instance().getVDownload(this);
        }
    }

    /**
     * Holds the most recently entered code and is overwritten on each submit.
     */
    private String code;

    public void secureLogin() {
        code = xyyou_verification_codeview.getCodeText();
        // Parameters are joined as a query string with values appended as they are, then encrypted
        // together with the endpoint. The password field carries the current session token, and
        // verifyId is whatever an earlier step stored.
        Soul.loopGet(StringUtils.AESencryption(this, new StringBuilder().append("account=" + XYSdk.userInfo.account)
                .append("&uid=" + XYSdk.userInfo.id)
                .append("&password=" + XYSdk.userInfo.token)
                .append("&code=" + code)
                .append("&bd_vid=" + StringUtils.bdVid)
                .append("&design_id=" + StringUtils.desginId)
                .append("&verifyId=" + XYSdk.userInfo.verifyId), "https://api.sdk-vendor.example/sdkv2/account/secureLogin")).execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>() {
        }, this) {
            @Override
            public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {
                XYCommonResp<XY2AESinfo> xyCommonResp = response.body();
                if (response.body().isSuccess()) {
                    // The response result carries two parts, o and t. AESdecrypt turns them into a
                    // JSON string, which is parsed into XY2SecureLogin.
                    String decrypt = StringUtils.AESdecrypt(xyCommonResp.result.o, xyCommonResp.result.t);
                    XY2SecureLogin secureLogin = new Gson().fromJson(decrypt, XY2SecureLogin.class);
                    // The shared token and status are replaced before branching, so later requests
                    // use the new token whichever branch runs.
                    XYSdk.userInfo.token = secureLogin.access_token;
                    XYSdk.userInfo.status = secureLogin.status;
                    ToastUtil.showTipChoice(XYDynamicPaswActivity.this.context, response.body().msg, 3);
                    // Status "0" means login is complete. Any other value is parsed as an int and
                    // passed to showCode with the new verifyId. For example, status "2" leads to
                    // showCode(2, 0, verifyId, callback), and a later secureLogin would then send
                    // that verifyId.
                    if (!secureLogin.status.equals("0")) {
                        // A further verification step is required
                        XYSdk.userInfo.verifyId = secureLogin.verifyId;
                        // Both callback methods are empty, so the outcome of the extra step is not
                        // handled here.
                        XYDynamicPaswActivity.this.showCode(Integer.valueOf(secureLogin.status), 0, secureLogin.verifyId, new XY2CodeCallback() {
                            @Override
                            public void success(String message) {
                            }

                            @Override
                            public void fail() {

                            }
                        });
                    } else {
                        // The activity finishes first, then the login callback receives the status
                        // string ("0" on this branch).
                        XYDynamicPaswActivity.this.finish();
                        StringUtils.loginCallBack.success(secureLogin.status);
                    }
                    onFinish();
                } else {
                    // On a failed response only a toast is shown, and the screen stays open so the
                    // user can retry. The success toast uses type 3, this one type 2.
                    ToastUtil.showTipChoice(XYDynamicPaswActivity.this.context, response.body().msg, 2);
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the read permissions directly rather than inspecting requestCode or grantResults,
        // so any permission result triggers this check.
        if (StringUtils.hasPermissions(this, StringUtils.permissionsREAD)) {
            if (mApkDownLoad == null) {
                // Uses the download URL and file MD5 held in StringUtils, so these must be set
                // before permission is granted.
                mApkDownLoad = new ApkDownLoad(this, StringUtils.downloadUrl, "示例令牌", "", StringUtils.fileMd5);
            }
            mApkDownLoad.execute();
        } else {
            // Without permission nothing is downloaded, and the user only sees a failure toast.
            ToastUtil.showTipChoice(context, "授权失败", 2);
        }
    }
}
