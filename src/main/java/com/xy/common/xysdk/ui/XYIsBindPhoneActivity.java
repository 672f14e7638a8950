/*
 * Binds a phone number to the logged-in account, or replaces an already bound number, using SMS
 * verification codes. onCreate chooses the first panel from the shared StringUtils.bindPhone and
 * wires every button. After that, each panel change goes through initView, which records panel ids
 * in old_content_way so that back navigation can return to the previous panel. Each network step
 * sends an AES-encrypted GET through StringUtils.AESencryption and Soul, decrypts the reply's
 * result, then moves to another panel and updates static account fields in StringUtils. A
 * 60-second CountDownTimer throttles code requests: handlers only send when the resend button
 * reads "重发验证码", the text its onFinish restores.
 */
package com.xy.common.xysdk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.common.xysdk.Interface.XY2CodeCallback;
import com.xy.common.xysdk.ThemeManager;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.bean.XY2AESinfo;
import com.xy.common.xysdk.data.XY2AccountManagement;
import com.xy.common.xysdk.data.XY2BindPhone;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.util.BordUtils;
import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.util.ResourcesId;
import com.xy.common.xysdk.util.SoftKeyboardUtil;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.widget.XY_CodeView;
import com.xy.common.xysdk.widget.toast.ToastUtil;
import com.ys.soul.Soul;
import com.ys.soul.model.Response;

import java.util.ArrayList;

/**
 * 绑定手机 / 手机换绑界面.
 */

public class XYIsBindPhoneActivity extends BaseControlActivity {
    /**
     * Title bar container; only its views are changed by this class, never the container itself.
     */
    private RelativeLayout xyyou_rl_payquery_title;
    private TextView xyyou_tv_title;
    private ImageView xyyou_iv_close;
    private View xyyou_view;
    private ImageView xyyou_iv_back;
    private LinearLayout xyyou_ll_tile;
    private LinearLayout xyyou_lly_isbindphone_bg_shape;
    //绑定手机
    private LinearLayout xyyou_lly_input_mobile;
    /**
     * Explanation line on the number-entry panel; its text also acts as a flag that tells the
     * complete button which request to send.
     */
    private TextView xyyou_tv_bindphone_explain;
    private ImageView xyyou_iv_account_phone;
    private RelativeLayout xyyou_rl_gray_input_shape_phone;
    private EditText xyyou_edit_input_mobile;
    private Button xyyou_bt_input_mobile;
    //输入验证码
    private LinearLayout xyyou_lly_inputcode;
    private TextView xyyou_tv_verification_code_sent;
    private TextView xyyou_tv_code_phone;
    /**
     * Six-cell code input; the complete button accepts only a six-character result from
     * getCodeText.
     */
    private XY_CodeView xyyou_verificationcodeview;
    /**
     * Resend button; it is disabled with a countdown label while the timer runs, and its label
     * text is checked by other handlers to allow new requests.
     */
    private Button xyyou_bt_send_code;
    private Button xyyou_bt_complete;


    private String xyyou_code;
    //绑定成功
    private LinearLayout xyyou_lly_inbind_phone;
    private TextView xyyou_tv_bindphone_instructions;
    private ImageView xyyou_iv_account_bindphone;
    private TextView xyyou_tv_inbind_phone;
    private TextView xyyou_tv_bindphone_successfully;
    private TextView xyyou_tv_bindphone_update_successfully;
    private Button xyyou_bt_inbind_phone;
    /**
     * Number the current step works on. It starts as the bindPhone extra, is replaced by the
     * trimmed entry when the number button is tapped, is sent as mobile in code, bind and change
     * requests, and is shown masked on the code and success panels.
     */
    private String input_mobile;
    private Boolean isphone = false;
    private Context mContext;
    /**
     * Code type of the last sendcode call, reused by the resend button and handed to showCode.
     * Type 4 is used for a first bind and type 5 for changing a bound number.
     */
    private int typecode = 0;
    /**
     * Bound number from the launching intent; null or empty means the account has none, which
     * selects type 4 over type 5 in the handlers.
     */
    private String bindPhone;
    /**
     * Intent extra. "1" switches the first panel to a post-recharge prompt and, on close or after
     * a bind, may reopen the floating window when StringUtils.isPayShowWindow is set.
     */
    private String code;

    //记录上一页的状态数组
    private ArrayList<Integer> old_content_way = new ArrayList<>();
    /**
     * Verification id from the last successful code send, replaced by the id that verifyCode
     * returns. It is sent with the typed code to the bind, change and verify endpoints.
     */
    private String verifyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = XYIsBindPhoneActivity.this;
        // Seeds the panel stack with 20, the entry panel. Back navigation never removes the last
        // entry, so initView can always read the top, and back with only 20 left ends the
        // activity.
        old_content_way.add(20);
        // Hides the navigation bar in sticky immersive mode, so the bar returns only briefly after
        // a swipe.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setContentView(ResourcesId.getResourcesId(this, "layout", "xyyou_activity_isbind_phone"));
        xyyou_rl_payquery_title = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_rl_payquery_title"));
        xyyou_tv_title = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_title"));
        xyyou_iv_close = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_iv_close"));
        xyyou_view = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_view"));
        xyyou_iv_back = findViewById(ResourcesId.getResourcesId(this, "id", "iv_query_back"));
        // The divider view stays hidden in this screen, while the title bar is forced visible.
        xyyou_view.setVisibility(View.GONE);
        xyyou_ll_tile = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_ll_tile"));
        xyyou_lly_isbindphone_bg_shape = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_lly_isbindphone_bg_shape"));
        xyyou_ll_tile.setVisibility(View.VISIBLE);
        //绑定手机
        xyyou_lly_input_mobile = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_lly_input_mobile"));
        xyyou_tv_bindphone_explain = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_bindphone_explain"));
        xyyou_iv_account_phone = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_iv_account_phone"));
        xyyou_rl_gray_input_shape_phone = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_rl_gray_input_shape_phone"));
        xyyou_edit_input_mobile = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_edit_input_mobile"));
        xyyou_bt_input_mobile = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_bt_input_mobile"));
        //验证码
        xyyou_lly_inputcode = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_lly_inputcode"));
        xyyou_tv_verification_code_sent = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_verification_code_sent"));
        xyyou_tv_code_phone = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_code_phone"));
        xyyou_verificationcodeview = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_verificationcodeview"));
        xyyou_bt_send_code = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_bt_send_code"));
        xyyou_bt_complete = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_bt_complete"));
        //绑定成功
        xyyou_lly_inbind_phone = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_lly_inbind_phone"));
        xyyou_tv_bindphone_instructions = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_bindphone_instructions"));
        xyyou_iv_account_bindphone = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_iv_account_bindphone"));
        xyyou_tv_inbind_phone = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_inbind_phone"));
        xyyou_tv_bindphone_update_successfully = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_bindphone_update_successfully"));
        xyyou_bt_inbind_phone = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_bt_inbind_phone"));
        xyyou_tv_bindphone_successfully = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_bindphone_successfully"));
        BordUtils.getBoder(this, xyyou_lly_isbindphone_bg_shape, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight,"xyyou2_bigdialogbackground.png");
        BordUtils.getBoder(this, xyyou_rl_gray_input_shape_phone,"xyyou2_inputbox_bg.png");
        xyyou_iv_back.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_gray_back.png"));
        xyyou_iv_close.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_new_cloes.png"));
        xyyou_iv_account_phone.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_account_bindphone.png"));
        xyyou_iv_account_bindphone.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_account_bindphone.png"));
        // All three content panels get the same background size and color. Their height is
        // UIHeight minus titleHeight, so body and title bar together fill UIHeight; for example,
        // 300 and 50 give a 250-high body under a 50-high title.
        xyyou_lly_input_mobile.setBackground(BordUtils.getBoder(this, xyyou_lly_input_mobile, XYTheme.UIWidth, (XYTheme.UIHeight - XYTheme.titleHeight), XYTheme.backgroundColor, 0.0F, 0.0F, XYTheme.UIRadius, XYTheme.UIRadius));
        xyyou_lly_inputcode.setBackground(BordUtils.getBoder(this, xyyou_lly_inputcode, XYTheme.UIWidth, (XYTheme.UIHeight - XYTheme.titleHeight), XYTheme.backgroundColor, 0.0F, 0.0F, XYTheme.UIRadius, XYTheme.UIRadius));
        xyyou_lly_inbind_phone.setBackground(BordUtils.getBoder(this, xyyou_lly_inbind_phone, XYTheme.UIWidth, (XYTheme.UIHeight - XYTheme.titleHeight), XYTheme.backgroundColor, 0.0F, 0.0F, XYTheme.UIRadius, XYTheme.UIRadius));
        xyyou_ll_tile.setBackground(BordUtils.getBoder(this, xyyou_ll_tile, XYTheme.UIWidth, XYTheme.titleHeight, XYTheme.titleColor, XYTheme.UIRadius, XYTheme.UIRadius, 0.0F, 0.0F));
        // The three action buttons share one style: mainColor fill with buttonRadius corners, and
        // buttonSize text in buttonColor.
        xyyou_bt_input_mobile.setBackground(BordUtils.getBoder(this, xyyou_bt_input_mobile, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));
        BordUtils.customtextview(xyyou_bt_input_mobile, XYTheme.buttonSize, XYTheme.buttonColor);
        xyyou_bt_complete.setBackground(BordUtils.getBoder(this, xyyou_bt_complete, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));
        BordUtils.customtextview(xyyou_bt_complete, XYTheme.buttonSize, XYTheme.buttonColor);
        xyyou_bt_inbind_phone.setBackground(BordUtils.getBoder(this, xyyou_bt_inbind_phone, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));
        BordUtils.customtextview(xyyou_bt_inbind_phone, XYTheme.buttonSize, XYTheme.buttonColor);
        BordUtils.customtextview(xyyou_tv_title, XYTheme.loginTipSize, XYTheme.primaryColor);
        BordUtils.customtextview(xyyou_tv_bindphone_explain, XYTheme.buttonSize, XYTheme.supportColor);
        BordUtils.customtextview(xyyou_edit_input_mobile, XYTheme.buttonSize, XYTheme.primaryColor);
        xyyou_edit_input_mobile.setHintTextColor(Color.parseColor(XYTheme.secondaryColor));
        BordUtils.customtextview(xyyou_tv_verification_code_sent, XYTheme.buttonSize, XYTheme.primaryColor);
        BordUtils.customtextview(xyyou_tv_code_phone, XYTheme.buttonSize, XYTheme.primaryColor);
        // The resend button uses mainColor text; the countdown later recolors part of its label
        // with secondaryColor.
        BordUtils.customtextview(xyyou_bt_send_code, XYTheme.buttonSize, XYTheme.mainColor);
        BordUtils.customtextview(xyyou_tv_bindphone_instructions, XYTheme.buttonSize, XYTheme.secondaryColor);
        BordUtils.customtextview(xyyou_tv_inbind_phone, XYTheme.buttonSize, XYTheme.primaryColor);
        BordUtils.customtextview(xyyou_tv_bindphone_update_successfully, XYTheme.buttonSize, XYTheme.supportColor);
        BordUtils.customtextview(xyyou_tv_bindphone_successfully, XYTheme.buttonSize, XYTheme.supportColor);


        final Intent intent = getIntent();
        // input_mobile starts as the bound number, so on the change flow the first code request
        // goes to the old phone before any new number is typed.
        bindPhone = intent.getStringExtra("bindPhone");
        code = intent.getStringExtra("code");
        input_mobile = bindPhone;
        LogUtils.e("===bindPhone" + bindPhone + "input_mobile" + StringUtils.bindPhone);
        // The static StringUtils.bindPhone, not the intent extra, picks the start panel. When it
        // is empty, the number-entry panel appears with a title chosen by code; otherwise the
        // bound-phone panel shows the masked current number.
        if (StringUtils.bindPhone == null || StringUtils.bindPhone.equals("")) {
            xyyou_iv_close.setVisibility(View.VISIBLE);
            xyyou_iv_back.setVisibility(View.GONE);
            xyyou_lly_input_mobile.setVisibility(View.VISIBLE);
            // code "1" gives the post-recharge wording, which asks the user to bind for account
            // and funds safety.
            if (TextUtils.equals(code,"1")){
                xyyou_tv_title.setText("充值成功请升级账号");
                xyyou_tv_bindphone_explain.setText("请绑定手机，以防账号遗失，确保资金安全。");
            }else {
                xyyou_tv_title.setText("绑定手机");
                xyyou_tv_bindphone_explain.setText("绑定手机不怕忘记密码，给账号多一道保护。");
            }
        } else {
            // Back is hidden on both start panels; only close is offered until a later panel is
            // shown.
            xyyou_iv_back.setVisibility(View.GONE);
            xyyou_lly_input_mobile.setVisibility(View.GONE);
            xyyou_iv_close.setVisibility(View.VISIBLE);

            xyyou_tv_title.setText("手机换绑");
            xyyou_tv_inbind_phone.setText(StringUtils.getPhone(bindPhone));
            xyyou_lly_inbind_phone.setVisibility(View.VISIBLE);
            // The hint is set now because the entry panel reappears later in this flow to take the
            // new number.
            SpannableString ss = new SpannableString("请输入新手机号");//定义hint的值
            xyyou_edit_input_mobile.setHint(ss);
            // islogin "1" means the bound phone can also be used to log in; otherwise the text
            // says it serves only for account security.
            if (TextUtils.equals(StringUtils.islogin, "1")) {
                xyyou_tv_bindphone_successfully.setText("当前手机可用于登录和密保。");
            } else {
                xyyou_tv_bindphone_successfully.setText("当前手机号可用于密保。");
            }
        }

        // Pops the current panel and reshows the one below it with isBack true, so initView does
        // not push it again. For example, stack [20,1] removes 1 and shows panel 20. With one
        // entry left, the activity finishes.
        xyyou_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (old_content_way != null && old_content_way.size() > 1) {
                    int way = old_content_way.get(old_content_way.size() - 2);
                    LogUtils.e("way : " + way);
                    old_content_way.remove(old_content_way.size() - 1);
                    //跳转后隐藏键盘
                    SoftKeyboardUtil.hideSoftKeyboard(XYIsBindPhoneActivity.this);
                    initView(way, true);
                } else {
                    finish();
                }
            }
        });
        // Close hides the keyboard and ends the activity.
        xyyou_iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftKeyboardUtil.closeKeybord(xyyou_edit_input_mobile, mContext);
                // After a recharge prompt, the floating window is reopened through
                // StringUtils.gameActivity, because this activity is already finishing.
                if (TextUtils.equals(code,"1")){
                    finish();
                    if (StringUtils.isPayShowWindow){
                        XYLoginCenter.isShowWindow(StringUtils.gameActivity, "2");
                    }
                }else {
                    finish();
                }
            }
        });
        // Validates the typed number: empty shows a prompt, and any length other than 11 is a
        // format error, so a 10-digit entry is rejected. A code is then requested only while the
        // resend button is idle.
        xyyou_bt_input_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input_mobile = xyyou_edit_input_mobile.getText().toString().trim();
                if ("".equals(input_mobile) || input_mobile == null) {
                    ToastUtil.showTipChoice(mContext, "请输入手机号", 1);
                } else if (TextUtils.isEmpty(input_mobile) || input_mobile.length() != 11) {
                    ToastUtil.showTipChoice(mContext, "手机号格式错误", 2);
                } else {
                    if (xyyou_bt_send_code.getText().toString().equals("重发验证码")) {
                        // With no bound number this is a first bind (type 4). Otherwise it is a
                        // change (type 5), which refuses a new number equal to the old one.
                        if (TextUtils.equals(bindPhone, null) || TextUtils.equals(bindPhone, "")) {
                            sendcode(4);
                        } else {
                            if (input_mobile.equals(bindPhone)) {
                                ToastUtil.showTipChoice(mContext, "新手机不能与老手机相同", 2);
                            } else {
                                sendcode(5);
                            }
                        }
                    } else {
                        // The countdown is still running, so the request is refused with a
                        // try-again-in-a-minute message.
                        ToastUtil.showTipChoice(mContext, "操作频繁，请一分钟后再试", 1);
                    }

                }
            }
        });
        // Clears the typed code, restarts the 60-second countdown from the top (cancel before
        // start resets it) and resends using the last recorded code type.
        xyyou_bt_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xyyou_verificationcodeview.clearCodeText();
                xyyou_verificationcodeview.setFocus(0);
                countDownTimernew.cancel();
                countDownTimernew.start();
                sendcode(typecode);
            }
        });
        // Needs exactly six characters. The routing works as follows: the "verification passes,
        // binding completes" text is set only by initView(2), so it marks the new-number step and
        // goes to changeMobile. Otherwise a missing bound number means a first bind, and a bound
        // number means the old phone's code is verified first.
        xyyou_bt_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("====", "isphone" + isphone + xyyou_verificationcodeview.getCodeText());
                if (xyyou_verificationcodeview.getCodeText().length() == 6) {
                    if (xyyou_tv_bindphone_explain.getText().toString().equals("短信验证通过后，即自动绑定成功。")) {
                        //typecode 必须是5是修改的验证码
                        changeMobile(5);
                    } else if (TextUtils.equals(bindPhone, null) || TextUtils.equals(bindPhone, "")) {
                        mobilebind(4);
                    } else {
                        //修改验证码
                        sendcodeverify(5);
                    }
                } else {
                    ToastUtil.showTipChoice(mContext, "短信验证码错误", 2);
                }
            }
        });
        // On the success panel the button reads "好的" and closes. On the bound-phone panel it sends
        // a type 5 code to input_mobile, which on first entry still holds the bound number, gated
        // by the countdown.
        xyyou_bt_inbind_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (xyyou_bt_inbind_phone.getText().toString().equals("好的")) {
                    finish();
                } else {
                    if (xyyou_bt_send_code.getText().toString().equals("重发验证码")) {
                        sendcode(5);
                    } else {
                        ToastUtil.showTipChoice(mContext, "操作频繁，请一分钟后再试", 1);
                    }

                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (old_content_way != null && old_content_way.size() > 1) {
            int way = old_content_way.get(old_content_way.size() - 2);
            LogUtils.e("way : " + way);
            old_content_way.remove(old_content_way.size() - 1);
            //跳转后隐藏键盘
            SoftKeyboardUtil.hideSoftKeyboard(XYIsBindPhoneActivity.this);
            initView(way, true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Forward navigation: the panel is pushed onto the stack.
     */
    protected void initView(int config) {
        initView(config, false);
    }

    /**
     * Shows panel config: 1 is code entry, 2 is new-number entry, 3 is change success and 20 is
     * the start panel. The number and code panels are hidden first, so an unknown config leaves
     * both hidden. A forward call pushes config unless it is already on top: with [20,1],
     * initView(1) after a resend leaves the stack unchanged, while initView(2) gives [20,1,2].
     */
    protected void initView(int config, boolean isBack) {

        if (!isBack) {
            int way = old_content_way.get(old_content_way.size() - 1);
            LogUtils.e("config : " + config + "    i : " + way);
            if (way != config) {
                LogUtils.e("add : " + config);
                old_content_way.add(config);
            }
        } else {
            LogUtils.e("isBack : " + config);
        }

        xyyou_lly_input_mobile.setVisibility(View.GONE);
        xyyou_lly_inputcode.setVisibility(View.GONE);

        switch (config) {
            // Code panel: it shows the masked target number and swaps close for back.
            case 1:
                xyyou_tv_code_phone.setText(StringUtils.getPhone(input_mobile));
                xyyou_iv_close.setVisibility(View.GONE);
                xyyou_iv_back.setVisibility(View.VISIBLE);
                xyyou_lly_inputcode.setVisibility(View.VISIBLE);
                xyyou_tv_title.setText("输入短信验证码");
                // Forward arrival: clears the code cells, focuses the first cell and starts the
                // countdown that matches the code just sent.
                if (!isBack) {
                    xyyou_verificationcodeview.clearCodeText();
                    xyyou_lly_inbind_phone.setVisibility(View.GONE);
                    xyyou_verificationcodeview.setFocus(0);
                    countDownTimernew.cancel();
                    countDownTimernew.start();
                } else {
                    // Returning from the new-number panel: the timer is stopped and onFinish is
                    // called directly to re-enable resend. The old number and the bound panel's
                    // send text are restored, and the explain text is reset so the complete button
                    // stops routing to changeMobile.
                    countDownTimernew.cancel();
                    countDownTimernew.onFinish();
                    xyyou_verificationcodeview.clearCodeText();
                    xyyou_tv_code_phone.setText(StringUtils.getPhone(bindPhone));
                    xyyou_verificationcodeview.closeFocus();
                    xyyou_tv_bindphone_update_successfully.setVisibility(View.GONE);
                    xyyou_lly_inbind_phone.setVisibility(View.GONE);
                    xyyou_bt_inbind_phone.setText("发送验证码");
                    xyyou_tv_bindphone_instructions.setVisibility(View.VISIBLE);
                    xyyou_tv_bindphone_explain.setText("绑定手机不怕忘记密码，给账号多一道保护。");
                }
                break;
            case 2:
                // New-number panel after the old phone is verified. The change-step explain text
                // set here is what routes the complete button to changeMobile.
                if (!isBack) {
                    xyyou_lly_input_mobile.setVisibility(View.VISIBLE);
                    xyyou_tv_title.setText("设置新手机");
                    xyyou_tv_bindphone_explain.setText("短信验证通过后，即自动绑定成功。");
                    // Stops the countdown and resets the resend label right away, so the new
                    // number can get a code without waiting for the old phone's timer.
                    countDownTimernew.cancel();
                    countDownTimernew.onFinish();
                    xyyou_verificationcodeview.clearCodeText();
                    xyyou_lly_inputcode.setVisibility(View.GONE);
                    xyyou_iv_close.setVisibility(View.VISIBLE);
                    // Back is hidden on this panel in both directions; only the hardware back key
                    // can still pop the stack from here.
                    xyyou_iv_back.setVisibility(View.GONE);
                } else {
                    xyyou_lly_input_mobile.setVisibility(View.VISIBLE);
                    xyyou_tv_title.setText("设置新手机");
                    xyyou_tv_bindphone_explain.setText("短信验证通过后，即自动绑定成功。");
                    xyyou_verificationcodeview.clearCodeText();
                    xyyou_lly_inputcode.setVisibility(View.GONE);
                    xyyou_iv_close.setVisibility(View.VISIBLE);

                    xyyou_iv_back.setVisibility(View.GONE);
                }

                break;
            // Change success: the button becomes "好的", which closes the screen, and onKeyDown
            // blocks the back key while this title is shown.
            case 3:
                xyyou_tv_title.setText("绑定手机更新成功");
                xyyou_tv_inbind_phone.setText(StringUtils.getPhone(input_mobile));
                xyyou_bt_inbind_phone.setText("好的");
                xyyou_lly_inbind_phone.setVisibility(View.VISIBLE);
                xyyou_iv_close.setVisibility(View.VISIBLE);
                xyyou_iv_back.setVisibility(View.GONE);
                xyyou_tv_bindphone_instructions.setVisibility(View.GONE);

                xyyou_tv_bindphone_update_successfully.setVisibility(View.VISIBLE);
                xyyou_tv_bindphone_successfully.setVisibility(View.GONE);
                // The message depends on account type and islogin. For type "1" with islogin other
                // than "1", the text is left as it already was.
                if (TextUtils.equals(XYSdk.userInfo.type, "1")) {
                    if (TextUtils.equals(StringUtils.islogin, "1")) {
                        xyyou_tv_bindphone_update_successfully.setText("可使用该手机号登录本账号。");
                    }
                } else {
                    if (TextUtils.equals(StringUtils.islogin, "1")) {
                        xyyou_tv_bindphone_update_successfully.setText("当前手机可用于登录和密保。");
                    } else {
                        xyyou_tv_bindphone_update_successfully.setText("当前手机号可用于密保。");
                    }
                }
                break;
            // Start panel rebuilt from the intent's bindPhone: number entry when none is bound,
            // otherwise the bound-phone panel with the masked number.
            case 20:
                if (TextUtils.equals(bindPhone, null) || TextUtils.equals(bindPhone, "")) {
                    xyyou_tv_title.setText("绑定手机");
                    xyyou_iv_close.setVisibility(View.VISIBLE);
                    xyyou_iv_back.setVisibility(View.GONE);
                    xyyou_ll_tile.setVisibility(View.VISIBLE);
                    xyyou_lly_input_mobile.setVisibility(View.VISIBLE);
                } else {
                    xyyou_lly_input_mobile.setVisibility(View.GONE);
                    xyyou_iv_close.setVisibility(View.VISIBLE);
                    xyyou_iv_back.setVisibility(View.GONE);
                    xyyou_tv_title.setText("手机换绑");
                    xyyou_lly_inbind_phone.setVisibility(View.VISIBLE);
                    xyyou_tv_inbind_phone.setText(StringUtils.getPhone(bindPhone));
                }
                xyyou_verificationcodeview.clearCodeText();
                xyyou_verificationcodeview.closeFocus();
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (xyyou_tv_title.getText().toString().equals("绑定手机更新成功")) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 60-second countdown with 1-second ticks that keeps the resend button disabled. Other
     * handlers read its label to decide whether a new code may be sent.
     */
    private CountDownTimer countDownTimernew = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            xyyou_bt_send_code.setEnabled(false);
            // Integer division truncates, so 9500 ms remaining shows as 9.
            long second = millisUntilFinished / 1000;
            // The color span starts right after "秒" in both cases: "9秒后重发" starts it at index 2
            // and "59秒后重发" at index 3, so only "后重发" takes secondaryColor.
            if (second < 10) {
                SpannableStringBuilder spannable = new SpannableStringBuilder(second + "秒后重发");
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor(XYTheme.secondaryColor)), 2, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                xyyou_bt_send_code.setText(spannable);
            } else {
                SpannableStringBuilder spannable = new SpannableStringBuilder(second + "秒后重发");
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor(XYTheme.secondaryColor)), 3, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                xyyou_bt_send_code.setText(spannable);
            }
        }

        @Override
        public void onFinish() {
            xyyou_bt_send_code.setEnabled(true);
            xyyou_bt_send_code.setText("重发验证码");
        }
    };

    /**
     * Records the type for later resends, then asks the inherited sendMobileCode to text a code to
     * input_mobile. On success the returned verifyId is stored both in userInfo and here, and the
     * code panel opens; on failure nothing is done here.
     */
    public void sendcode(int type) {
        this.typecode = type;
        sendMobileCode(XYSdk.userInfo.account, input_mobile, type, "", "", XYSdk.userInfo.id, XYSdk.userInfo.token, new XY2CodeCallback() {
            @Override
            public void success(String verifyId) {
                XYSdk.userInfo.verifyId = verifyId;
                XYIsBindPhoneActivity.this.verifyId = verifyId;
                initView(1);
            }

            @Override
            public void fail() {
            }
        });

    }


    /**
     * Completes a first bind: sends verifyId, the six typed characters, the user's credentials,
     * the type and the new number, encrypted, to the bindMobile endpoint. The decrypted result's
     * status picks the outcome.
     */
    public void mobilebind(int typecode) {
        showLoading();
        StringBuilder parms = new StringBuilder()
                .append("verifyId=" + verifyId)
                .append("&code=" + xyyou_verificationcodeview.getCodeText())
                .append("&uid=" + XYSdk.userInfo.id)
                .append("&token=" + XYSdk.userInfo.token)
                .append("&type=" + typecode)
                .append("&mobile=" + input_mobile)
                .append("&account=" + XYSdk.userInfo.account);
        String url = StringUtils.AESencryption(mContext, parms, "https://sdk.example/sdkv2/profile/bindMobile");
        Soul.loopGet(url)
                .execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(
                        new TypeToken<XYCommonResp<XY2AESinfo>>() {
                        }, mContext) {
                    @Override
                    public void onSuccess(final Response<XYCommonResp<XY2AESinfo>> response) {
                        dismissLoading();
                        XYCommonResp<XY2AESinfo> xyCommonResp = response.body();
                        // isSuccess covers only the outer envelope. The bind result itself is read
                        // from the decrypted status.
                        if (response.body().isSuccess()) {
                            String decrypt = StringUtils.AESdecrypt(xyCommonResp.result.o, xyCommonResp.result.t);
                            final XY2BindPhone xy2BindPhone = new Gson().fromJson(decrypt, XY2BindPhone.class);
                            if (TextUtils.equals(xy2BindPhone.status, "0")) {
                                // Status "0" means bound. etuserstatus(2) finishes the activity
                                // once its response arrives, and that response also overwrites the
                                // static bindPhone and islogin set here with server values.
                                initView(2);
                                etuserstatus(2);
                                StringUtils.islogin = xy2BindPhone.islogin;
                                // islogin "1" records the new number as the shared bound phone;
                                // otherwise the shared value is cleared, because that phone cannot
                                // be used to log in.
                                if (xy2BindPhone.islogin.equals("1")) {
                                    //重新赋值的绑定手机号(从绑定手机放入)
                                    StringUtils.bindPhone = input_mobile;
                                    ToastUtil.showTipChoice(mContext, "绑定成功，该手机可用于登录或找回密码。", 3);
                                } else {
                                    StringUtils.bindPhone = "";
                                    ToastUtil.showTipChoice(mContext, "绑定成功，该手机可用于找回密码。", 3);

                                }
                                StringUtils.isbindPhone = true;
                            } else {
                                // A nonzero status is parsed as a number and handed to the
                                // inherited showCode with the last code type and the server's
                                // verifyId. Its success runs the same bind follow-up, and its
                                // failure shows the server message.
                                int checkType = Integer.valueOf(xy2BindPhone.status).intValue();
                                showCode(checkType, XYIsBindPhoneActivity.this.typecode, xy2BindPhone.verifyId, new XY2CodeCallback() {
                                    @Override
                                    public void success(String time) {
                                        initView(2);
                                        etuserstatus(2);
                                        StringUtils.isbindPhone = true;
                                        StringUtils.islogin = xy2BindPhone.islogin;
                                        if (TextUtils.equals(xy2BindPhone.islogin, "1")) {
                                            //重新赋值的绑定手机号(从绑定手机放入)
                                            StringUtils.bindPhone = input_mobile;
                                            ToastUtil.showTipChoice(mContext, "绑定成功，该手机可用于登录或找回密码。", 3);
                                        } else {
                                            StringUtils.bindPhone = "";
                                            ToastUtil.showTipChoice(mContext, "绑定成功，该手机可用于找回密码。", 3);
                                        }
                                    }

                                    @Override
                                    public void fail() {
                                        ToastUtil.showTipChoice(mContext, response.body().msg, 2);
                                    }
                                });

                            }
                            // This check runs after either status branch, as long as the outer
                            // response succeeded.
                            if (TextUtils.equals(code,"1")){
                                if (StringUtils.isPayShowWindow){
                                    XYLoginCenter.isShowWindow(XYIsBindPhoneActivity.this, "2");
                                    finish();
                                }
                            }
                        } else {
                            // Outer failure: the server message is shown and the panel stays as it
                            // is.
                            ToastUtil.showTipChoice(mContext, response.body().msg, 2);
                        }
                    }
                });
    }


    /**
     * Finishes a number change. It posts the code typed for the new number, together with the
     * verifyId returned by the old-phone verification, to the changeMobile endpoint and applies
     * the decrypted status like mobilebind does.
     */
    public void changeMobile(final int typecode) {
        showLoading();
        StringBuilder parms = new StringBuilder()
                .append("verifyId=" + verifyId)
                .append("&code=" + xyyou_verificationcodeview.getCodeText())
                .append("&uid=" + XYSdk.userInfo.id)
                .append("&token=" + XYSdk.userInfo.token)
                .append("&type=" + typecode)
                .append("&mobile=" + input_mobile)
                .append("&account=" + XYSdk.userInfo.account);
        String url = StringUtils.AESencryption(mContext, parms, "https://sdk.example/sdkv2/profile/changeMobile");
        Soul.loopGet(url)
                .execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(
                        new TypeToken<XYCommonResp<XY2AESinfo>>() {
                        }, mContext) {
                    @Override
                    public void onSuccess(final Response<XYCommonResp<XY2AESinfo>> response) {
                        dismissLoading();
                        XYCommonResp<XY2AESinfo> xyCommonResp = response.body();
                        if (response.body().isSuccess()) {
                            String decrypt = StringUtils.AESdecrypt(xyCommonResp.result.o, xyCommonResp.result.t);
                            final XY2BindPhone xy2BindPhone = new Gson().fromJson(decrypt, XY2BindPhone.class);
                            // Status "0" shows the success panel and refreshes the account status.
                            // Type 3 keeps the activity open on the success panel, while type 4
                            // finishes it when the status response arrives.
                            if (TextUtils.equals(xy2BindPhone.status, "0")) {
                                initView(3);
                                etuserstatus(3);
                                StringUtils.islogin = xy2BindPhone.islogin;
                                // For type "1" accounts, a new number that cannot log in clears
                                // the shared bound phone and closes the screen through
                                // etuserstatus(4). Other accounts always stay on the success
                                // panel.
                                if (TextUtils.equals(XYSdk.userInfo.type, "1")) {
                                    if (TextUtils.equals(xy2BindPhone.islogin, "1")) {
                                        //重新赋值的绑定手机号(从绑定手机放入)
                                        StringUtils.bindPhone = input_mobile;
                                        initView(3);
                                        etuserstatus(3);
                                    } else {
                                        StringUtils.bindPhone = "";
                                        etuserstatus(4);
                                    }
                                } else {
                                    etuserstatus(3);
                                    initView(3);
                                    if (TextUtils.equals(xy2BindPhone.islogin, "1")) {
                                        StringUtils.bindPhone = input_mobile;
                                    } else {
                                        StringUtils.bindPhone = "";
                                    }
                                }

                                StringUtils.isbindPhone = true;
                                ToastUtil.showTipChoice(mContext, response.body().msg, 3);
                            } else {
                                // A nonzero status goes through showCode like in mobilebind, then
                                // applies the same success handling.
                                int checkType = Integer.valueOf(xy2BindPhone.status).intValue();
                                showCode(checkType, XYIsBindPhoneActivity.this.typecode, xy2BindPhone.verifyId, new XY2CodeCallback() {
                                    @Override
                                    public void success(String time) {
                                        StringUtils.islogin = xy2BindPhone.islogin;
                                        if (TextUtils.equals(XYSdk.userInfo.type, "1")) {
                                            if (TextUtils.equals(xy2BindPhone.islogin, "1")) {
                                                StringUtils.bindPhone = input_mobile;
                                                initView(3);
                                                etuserstatus(3);
                                            } else {
                                                StringUtils.bindPhone = "";
                                                etuserstatus(4);
                                            }
                                        } else {
                                            etuserstatus(3);
                                            initView(3);
                                            if (TextUtils.equals(xy2BindPhone.islogin, "1")) {
                                                StringUtils.bindPhone = input_mobile;
                                            } else {
                                                StringUtils.bindPhone = "";
                                            }
                                        }
                                        StringUtils.isbindPhone = true;
                                        ToastUtil.showTipChoice(mContext, response.body().msg, 3);
                                    }

                                    @Override
                                    public void fail() {
                                        ToastUtil.showTipChoice(mContext, response.body().msg, 2);
                                    }
                                });

                            }
                        } else {
                            ToastUtil.showTipChoice(mContext, response.body().msg, 2);
                        }
                    }
                });
    }

    /**
     * Checks the code sent to the currently bound phone: the typed code goes as verifyToken and
     * StringUtils.bindPhone as mobile, to the verifyCode endpoint. On success the returned
     * verifyId replaces the stored one for changeMobile, and the new-number panel opens.
     */
    public void sendcodeverify(int type) {
        showLoading();
        StringBuilder parms = new StringBuilder()
                .append("verifyId=" + verifyId)
                .append("&verifyToken=" + xyyou_verificationcodeview.getCodeText())
                .append("&uid=" + XYSdk.userInfo.id)
                .append("&token=" + XYSdk.userInfo.token)
                .append("&type=" + type)
                .append("&mobile=" + StringUtils.bindPhone);
        String url = StringUtils.AESencryption(mContext, parms, "https://sdk.example/sdkv2/profile/verifyCode");
        Soul.loopGet(url)
                .execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(
                        new TypeToken<XYCommonResp<XY2AESinfo>>() {
                        }, mContext) {
                    @Override
                    public void onSuccess(final Response<XYCommonResp<XY2AESinfo>> response) {
                        dismissLoading();
                        XYCommonResp<XY2AESinfo> xyCommonResp = response.body();
                        if (response.body().isSuccess()) {
                            String decrypt = StringUtils.AESdecrypt(xyCommonResp.result.o, xyCommonResp.result.t);
                            final XY2BindPhone xy2BindPhone = new Gson().fromJson(decrypt, XY2BindPhone.class);
                            verifyId = xy2BindPhone.verifyId;
                            initView(2);
                            ToastUtil.showTipChoice(mContext, response.body().msg, 3);
                        } else {
                            ToastUtil.showTipChoice(mContext, response.body().msg, 2);
                        }
                    }
                });
    }

    /**
     * Reloads account status after a bind or change and copies it into StringUtils statics for
     * other screens to read. Types 2 and 4 finish the activity; finish only schedules closing, so
     * the assignments below still run. A failed response changes nothing.
     */
    private void etuserstatus(final int type) {
        StringBuilder builder = new StringBuilder();
        builder
                .append("bd_vid=" + StringUtils.bdVid)
                .append("&design_id=" + StringUtils.desginId)
                .append("&token=" + XYSdk.userInfo.token)
                .append("&uid=" + XYSdk.userInfo.id);
        String url = StringUtils.AESencryption(this, builder, "https://sdk.example/sdkv2/profile/getUserStatus");
        Soul.loopGet(url).execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>() {
        }, mContext) {
            @Override
            public void onSuccess(Response<XYCommonResp<XY2AESinfo>> xyCommonRespResponse) {
                XYCommonResp<XY2AESinfo> xyCommonResp = xyCommonRespResponse.body();
                if (xyCommonRespResponse.body().isSuccess()) {
                    String decrypt = StringUtils.AESdecrypt(xyCommonResp.result.o, xyCommonResp.result.t);
                    XY2AccountManagement accountManagement = new Gson().fromJson(decrypt, XY2AccountManagement.class);
                    if (type == 2 || type == 4) {
                        finish();
                    }
                    StringUtils.bindPhone = accountManagement.bindPhone;
                    StringUtils.pwdPhone = accountManagement.pwdPhone;
                    StringUtils.ismodify = accountManagement.ismodify;
                    StringUtils.isetpass = accountManagement.isetpass;
                    StringUtils.isbang = accountManagement.isbang;
                    StringUtils.islogin = accountManagement.islogin;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimernew != null) {
            countDownTimernew.cancel();
        }
    }
}
