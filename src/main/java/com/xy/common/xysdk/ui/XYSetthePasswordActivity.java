/*
 * Runs a password screen inside one activity, in one of two modes chosen from the "isetpass"
 * intent extra: setting a password after an SMS code to the phone in StringUtils.bindPhone, or
 * changing it after checking either the old password or an SMS code to the phone in
 * StringUtils.pwdPhone. Each step is a layout that initView shows or hides, and initView pushes
 * each forward step onto old_content_way so that the back icon and the back key can rebuild the
 * previous step. Each server call builds a query string and passes it with an endpoint to
 * StringUtils.AESencryption for Soul.loopGet, then decrypts result.o and result.t into a bean. The
 * verify id from the code check or the old-password check must be stored before newpsw sends it.
 * After a successful change, the account is saved again in XYSdk.userInfo and in the local
 * history, and a dialog offers to log in again.
 */
package com.xy.common.xysdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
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
import com.xy.common.xysdk.bean.XY_HistoryInfo;
import com.xy.common.xysdk.bean.XY_LoginGroup;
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
import com.xy.common.xysdk.widget.SizeFilterWithTextAndLetter;
import com.xy.common.xysdk.widget.XY_AccountDao;
import com.xy.common.xysdk.widget.XY_CodeView;
import com.xy.common.xysdk.widget.toast.ToastUtil;
import com.ys.soul.Soul;
import com.ys.soul.model.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Extends BaseControlActivity and calls its inherited showLoading, dismissLoading, showCode and
 * sendMobileCode. Of these, oldpsw, newpsw and sendcodeverify each call showLoading before the
 * request and dismissLoading as the first step of onSuccess.
 */
public class XYSetthePasswordActivity extends BaseControlActivity {
    /**
     * Each page of the flow is one of these containers, and initView switches pages only by
     * changing their visibility. Two pages left VISIBLE at the same moment would stack on screen,
     * so every branch hides the page it came from.
     */
    private LinearLayout xyyou_ll_tile_bg, xyyou_ll_tile, xyyou_lly_validation_phone, xyyou_lly_securecellphoneverification, xyyou_lly_inputcode,
            xyyou_lly_password_change_options, xyyou_lly_setnewpassword;
    private RelativeLayout xyyou_rl_payquery_title, xyyou_inputbox_bg, xyyou_rl_securitylevel, xyyou_rl_password_change_options_password, xyyou_rl_password_change_options_phone, xyyou_rl_item, xyyou_rl_itemone;
    private TextView xyyou_tv_title, xyyou_tv_originalpassword, xyyou_tv_newpassword, xyyou_tv_inbind_phone, xyyou_verification_code_sent,
            xyyou_tv_code_phone, xyyou_tv_accountsafety_explain,
            xyyou_tv_selectauthenticationmode, xyyou_tv_password_change_options, xyyou_tv_loginphone,
            xyyou_tv_securecellphoneverification, xyyou_tv_phoneverification,
             xyyou_item_tv, xyyou_item_tvone, xyyou_tv_securitylevel, xyyou_tv_securitylevel_bottom, xyyou_tv_securitylevel_centre, xyyou_tv_securitylevel_high, xyyou_tv_securitylevel_explain;
    private ImageView xyyou_iv_close, xyyou_iv_back, xyyou_iv_iphoneicon, xyyou_iv_loginpassword_icon, xyyou_iv_loginpassword_backicon, xyyou_iv_loginphone_icon,
            xyyou_iv_loginphoneback, xyyou_iv_item_cb, xyyou_iv_item_cbone;
    private View xyyou_view_setthe, xyyou_view_loginphone;
    private Button xyyou_bt_inbind_phone, xyyou_bt_complete, xyyou_bt_confirm, xyyou_bt_send_code, xyyou_bt_securecellphoneverification;
    /**
     * One password field serves both the original-password page (2) and the new-password page (1).
     * initView resets its text, hint, label and masking on every switch, and the confirm handler
     * reads it.
     */
    private EditText xyyou_edit_account_setnewpassword;
    /** The original-password page's space remover, added once however often the page opens. */
    private TextWatcher spaceWatcher;
    private XY_CodeView xyyou_verificationcodeview;
    private ImageView xyyou_iv_show_passwords;
    private Context mContext;
    private boolean issetuppassword = true;
    private boolean ischeckoldpass = false;
    private boolean istime = true;
    /**
     * Page history, seeded in onCreate with 20, the entry page. It then takes the codes 0 (SMS
     * code entry), 1 (new password), 2 (original password) and 3 (secure phone check) as those
     * pages open. The last element is always the page on screen.
     */
    private ArrayList<Integer> old_content_way = new ArrayList<Integer>();
    private String verifyId;//验证id
    /**
     * Stays 0 until sendcode stores the type it was called with. The resend button and both
     * showCode calls reuse whatever value was stored last.
     */
    private int typecode;//验证码类型
    /**
     * Holds the code text read when the complete button is pressed. sendcodeverify reads the code
     * view again to build its request instead of using this field.
     */
    private String xyyou_code;
    /**
     * True while the password field shows plain text. The eye icon flips it, page 1 resets it to
     * plain text and page 2 resets it to masked.
     */
    private boolean isShowpassword;
    /**
     * Built by DialogSwitchAccount and dismissed by logout or by the not-now button. logout
     * dereferences it, so logout must be reached only through that dialog.
     */
    private AlertDialog dialog_check;
    /**
     * StringUtils.pwdPhone in change mode, StringUtils.bindPhone in set mode. It is shown on the
     * code pages and sent as the target of sendMobileCode and as the mobile parameter of
     * sendcodeverify. An empty string means no phone, which blocks the secure-phone option.
     */
    private String securePhone = "";
    private ArrayList<XY_LoginGroup> groups;
    private XY_LoginGroup data;
    /**
     * The trimmed password captured by the confirm button. oldpsw and newpsw send it, login and
     * phoneAutoLogin store it in the history record, and logout copies it into
     * XYSdk.userInfo.password.
     */
    private String edit_input_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Seeds the history with the entry page. The back handlers pop only while more than one
        // entry remains, so this entry is never removed and a back press on it finishes the
        // activity.
        old_content_way.add(20);
        // Immersive mode with the navigation bar hidden, so the dialog-style layout keeps the full
        // screen until the user swipes the bars back.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Layouts and view ids are looked up by resource name through ResourcesId, not through a
        // generated R class. A renamed resource therefore fails only at run time, as an invalid
        // id.
        setContentView(ResourcesId.getResourcesId(this, "layout", "xyyou_activity_setthe_password"));
        xyyou_ll_tile_bg = (LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_ll_tile_bg"));
        xyyou_ll_tile = (LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_ll_tile"));
        xyyou_rl_payquery_title = (RelativeLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_rl_payquery_title"));
        xyyou_tv_title = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_title"));
        xyyou_iv_close = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_iv_close"));
        xyyou_iv_back = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "iv_query_back"));
        xyyou_lly_validation_phone = (LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_lly_validation_phone"));
        xyyou_tv_accountsafety_explain = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_accountsafety_explain"));
        xyyou_iv_iphoneicon = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_iv_iphoneicon"));
        xyyou_tv_inbind_phone = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_inbind_phone"));
        xyyou_bt_inbind_phone = (Button) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_bt_inbind_phone"));
        xyyou_lly_inputcode = (LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_lly_inputcode"));
        xyyou_verification_code_sent = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_verification_code_sent"));
        xyyou_tv_code_phone = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_code_phone"));
        xyyou_verificationcodeview = (XY_CodeView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_verificationcodeview"));
        xyyou_bt_send_code = (Button) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_bt_send_code"));
        xyyou_bt_complete = (Button) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_bt_complete"));
        xyyou_lly_setnewpassword = (LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_lly_setnewpassword"));
        xyyou_tv_originalpassword = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_originalpassword"));
        xyyou_tv_newpassword = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_newpassword"));
        xyyou_inputbox_bg = (RelativeLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_inputbox_bg"));
        xyyou_edit_account_setnewpassword = (EditText) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_edit_account_setnewpassword"));
        xyyou_iv_show_passwords = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_iv_show_passwords"));
        xyyou_rl_securitylevel = (RelativeLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_rl_securitylevel"));
        xyyou_tv_securitylevel = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_securitylevel"));
        xyyou_tv_securitylevel_bottom = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_securitylevel_bottom"));
        xyyou_tv_securitylevel_centre = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_securitylevel_centre"));
        xyyou_tv_securitylevel_high = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_securitylevel_high"));
        xyyou_tv_securitylevel_explain = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_securitylevel_explain"));
        xyyou_bt_confirm = (Button) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_bt_confirm"));
        xyyou_lly_password_change_options = (LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_lly_password_change_options"));
        xyyou_tv_selectauthenticationmode = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_selectauthenticationmode"));
        xyyou_rl_password_change_options_password = (RelativeLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_rl_password_change_options_password"));
        xyyou_iv_loginpassword_icon = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_iv_loginpassword_icon"));
        xyyou_tv_password_change_options = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_password_change_options"));
        xyyou_iv_loginpassword_backicon = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_iv_loginpassword_backicon"));
        xyyou_view_setthe = (View) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_view_setthe"));
        xyyou_rl_password_change_options_phone = (RelativeLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_rl_password_change_options_phone"));
        xyyou_iv_loginphone_icon = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_iv_loginphone_icon"));
        xyyou_tv_loginphone = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_loginphone"));
        xyyou_iv_loginphoneback = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_iv_loginphoneback"));
        xyyou_view_loginphone = (View) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_view_loginphone"));
        xyyou_lly_securecellphoneverification = (LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_lly_securecellphoneverification"));
        xyyou_tv_securecellphoneverification = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_securecellphoneverification"));
        xyyou_rl_item = (RelativeLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_rl_item"));
        xyyou_item_tv = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_item_tv"));
        xyyou_iv_item_cb = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_iv_item_cb"));
        xyyou_rl_itemone = (RelativeLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_rl_itemone"));
        xyyou_item_tvone = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_item_tvone"));
        xyyou_iv_item_cbone = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_iv_item_cbone"));
        xyyou_bt_securecellphoneverification = (Button) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_bt_securecellphoneverification"));
        xyyou_tv_phoneverification = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_phoneverification"));
        // Every page types into this field under the same input filter. The hint promises 6 to 20
        // characters, and the confirm handler checks the lower bound itself.
        xyyou_edit_account_setnewpassword.setFilters(new InputFilter[]{new SizeFilterWithTextAndLetter(20, 0)});
        BordUtils.getBoder(this, xyyou_ll_tile_bg, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, "xyyou2_bigdialogbackground.png");
        // Each page panel is UIHeight minus titleHeight tall, so a panel and the titleHeight title
        // bar together fill UIHeight. The title passes UIRadius in the first two radius slots and
        // the panels pass it in the last two, so the pair is rounded at opposite ends.
        xyyou_lly_validation_phone.setBackground(BordUtils.getBoder(this, xyyou_lly_validation_phone, XYTheme.UIWidth, XYTheme.UIHeight - XYTheme.titleHeight, XYTheme.backgroundColor, 0.0F, 0.0F, XYTheme.UIRadius, XYTheme.UIRadius));
        xyyou_lly_inputcode.setBackground(BordUtils.getBoder(this, xyyou_lly_inputcode, XYTheme.UIWidth, XYTheme.UIHeight - XYTheme.titleHeight, XYTheme.backgroundColor, 0.0F, 0.0F, XYTheme.UIRadius, XYTheme.UIRadius));
        xyyou_lly_password_change_options.setBackground(BordUtils.getBoder(this, xyyou_lly_password_change_options, XYTheme.UIWidth, XYTheme.UIHeight - XYTheme.titleHeight, XYTheme.backgroundColor, 0.0F, 0.0F, XYTheme.UIRadius, XYTheme.UIRadius));
        xyyou_lly_setnewpassword.setBackground(BordUtils.getBoder(this, xyyou_lly_setnewpassword, XYTheme.UIWidth, XYTheme.UIHeight - XYTheme.titleHeight, XYTheme.backgroundColor, 0.0F, 0.0F, XYTheme.UIRadius, XYTheme.UIRadius));
        xyyou_lly_securecellphoneverification.setBackground(BordUtils.getBoder(this, xyyou_lly_securecellphoneverification, XYTheme.UIWidth, XYTheme.UIHeight - XYTheme.titleHeight, XYTheme.backgroundColor, 0.0F, 0.0F, XYTheme.UIRadius, XYTheme.UIRadius));
        xyyou_ll_tile.setBackground(BordUtils.getBoder(this, xyyou_ll_tile, XYTheme.UIWidth, XYTheme.titleHeight, XYTheme.titleColor, XYTheme.UIRadius, XYTheme.UIRadius, 0.0F, 0.0F));
        BordUtils.getBoder(this, xyyou_inputbox_bg, "xyyou2_inputbox_bg.png");
        xyyou_iv_back.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_gray_back.png"));
        xyyou_iv_close.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_new_cloes.png"));
        xyyou_iv_iphoneicon.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_account_bindphone.png"));
        xyyou_iv_loginpassword_icon.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_lock.png"));
        xyyou_iv_loginpassword_backicon.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_back_right.png"));
        xyyou_iv_loginphone_icon.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_account_bindphone.png"));
        xyyou_iv_loginphoneback.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_back_right.png"));
        xyyou_iv_item_cb.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_pay_checked.png"));
        xyyou_iv_item_cbone.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_pay_uncheck.png"));
        xyyou_ll_tile.setBackground(BordUtils.getBoder(this, xyyou_ll_tile, XYTheme.UIWidth, XYTheme.titleHeight, XYTheme.titleColor, XYTheme.UIRadius, XYTheme.UIRadius, 0.0F, 0.0F));
        xyyou_bt_securecellphoneverification.setBackground(BordUtils.getBoder(this, xyyou_bt_securecellphoneverification, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));
        BordUtils.customtextview(xyyou_bt_securecellphoneverification, XYTheme.buttonSize, XYTheme.buttonColor);
        xyyou_bt_confirm.setBackground(BordUtils.getBoder(this, xyyou_bt_confirm, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));
        BordUtils.customtextview(xyyou_bt_confirm, XYTheme.buttonSize, XYTheme.buttonColor);
        xyyou_bt_complete.setBackground(BordUtils.getBoder(this, xyyou_bt_complete, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));
        BordUtils.customtextview(xyyou_bt_complete, XYTheme.buttonSize, XYTheme.buttonColor);
        xyyou_bt_inbind_phone.setBackground(BordUtils.getBoder(this, xyyou_bt_inbind_phone, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));
        BordUtils.customtextview(xyyou_bt_inbind_phone, XYTheme.buttonSize, XYTheme.buttonColor);
        BordUtils.customtextview(xyyou_tv_title, XYTheme.loginTipSize, XYTheme.primaryColor);
        BordUtils.customtextview(xyyou_tv_originalpassword, XYTheme.buttonSize, XYTheme.supportColor);
        BordUtils.customtextview(xyyou_tv_accountsafety_explain, XYTheme.buttonSize, XYTheme.supportColor);
        BordUtils.customtextview(xyyou_tv_inbind_phone, XYTheme.buttonSize, XYTheme.primaryColor);
        BordUtils.customtextview(xyyou_verification_code_sent, XYTheme.buttonSize, XYTheme.primaryColor);
        BordUtils.customtextview(xyyou_tv_code_phone, XYTheme.buttonSize, XYTheme.primaryColor);
        BordUtils.customtextview(xyyou_bt_send_code, XYTheme.buttonSize, XYTheme.mainColor);
        BordUtils.customtextview(xyyou_tv_newpassword, XYTheme.buttonSize, XYTheme.primaryColor);
        xyyou_edit_account_setnewpassword.setHintTextColor(Color.parseColor(XYTheme.secondaryColor));
        BordUtils.customtextview(xyyou_edit_account_setnewpassword, XYTheme.buttonSize, XYTheme.primaryColor);
        BordUtils.customtextview(xyyou_tv_selectauthenticationmode, XYTheme.buttonSize, XYTheme.supportColor);
        BordUtils.customtextview(xyyou_tv_password_change_options, XYTheme.buttonSize, XYTheme.primaryColor);
        BordUtils.customtextview(xyyou_tv_loginphone, XYTheme.buttonSize, XYTheme.primaryColor);
        BordUtils.customtextview(xyyou_tv_securitylevel, XYTheme.buttonSize, XYTheme.secondaryColor);
        BordUtils.customtextview(xyyou_tv_securitylevel_explain, XYTheme.buttonSize, XYTheme.secondaryColor);
        BordUtils.customtextview(xyyou_view_setthe, 0, XYTheme.supportColor);
        BordUtils.customtextview(xyyou_view_loginphone, 0, XYTheme.supportColor);
        BordUtils.customtextview(xyyou_tv_securecellphoneverification, XYTheme.buttonSize, XYTheme.supportColor);
        BordUtils.customtextview(xyyou_tv_phoneverification, XYTheme.buttonSize, XYTheme.supportColor);
        // The two selectable rows of the secure-phone page start with the first row highlighted:
        // selector background, main-colour text and a checked icon. The second row starts
        // transparent with an unchecked icon. The click handlers below swap these two looks.
        xyyou_rl_item.setBackground(BordUtils.getBoder(mContext, xyyou_rl_item, 250, 32, XYTheme.selectorbackgroundColor, 5.0F));
        xyyou_rl_itemone.setBackground(BordUtils.getBoder(mContext, xyyou_rl_itemone, 250, 32, XYTheme.transparent, 5.0F));
        BordUtils.customtextview(xyyou_item_tv, XYTheme.buttonSize, XYTheme.mainColor);
        BordUtils.customtextview(xyyou_item_tvone, XYTheme.buttonSize, XYTheme.primaryColor);
        // "1" selects change mode, with the secure phone and the option list. Any other value
        // selects set mode, with the bound phone and its send button.
        String isetpass = getIntent().getStringExtra("isetpass");
        LogUtils.e("===isetpass" + isetpass);
        if (isetpass.equals("1")) {
            securePhone = StringUtils.pwdPhone;
            xyyou_iv_close.setVisibility(View.VISIBLE);
            xyyou_tv_title.setText("修改密码");
            xyyou_lly_password_change_options.setVisibility(View.VISIBLE);
            // With a secure phone, its formatted number fills the first selectable row. Without
            // one, the phone option is relabelled and the click handler refuses it with a toast.
            if (securePhone != null && !securePhone.equals("")) {
                xyyou_item_tv.setText(StringUtils.getPhone(securePhone));
                xyyou_rl_item.setVisibility(View.VISIBLE);
                xyyou_rl_itemone.setVisibility(View.INVISIBLE);
            } else {
                // The colour span starts at index 4, just after the four characters meaning
                // "secure phone". The two spaces and the bracketed "(not set)" take the support
                // colour, and the label keeps the primary colour.
                SpannableStringBuilder style = new SpannableStringBuilder("密保手机  (未设置)");
                style.setSpan(new ForegroundColorSpan(Color.parseColor(XYTheme.supportColor)), 4, style.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                xyyou_tv_loginphone.setText(style);
            }
        } else {
            securePhone = StringUtils.bindPhone;
            xyyou_tv_inbind_phone.setText(StringUtils.getPhone(securePhone));
            xyyou_iv_close.setVisibility(View.VISIBLE);
            xyyou_tv_title.setText("设置密码");
            xyyou_lly_validation_phone.setVisibility(View.VISIBLE);
        }
        //返回
        xyyou_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back rebuilds the page below the top of the history. For example, with [20, 2,
                // 1] the handler reads 2 at size-2, removes the 1 and calls initView(2, true),
                // leaving [20, 2]. The isback flag keeps initView from pushing 2 again.
                if (old_content_way != null && old_content_way.size() > 1) {
                    int way = old_content_way.get(old_content_way.size() - 2);
                    LogUtils.e("way : " + way);
                    old_content_way.remove(old_content_way.size() - 1);
                    SoftKeyboardUtil.hideSoftKeyboard(XYSetthePasswordActivity.this);
                    initView(way, true);
                } else {
                    finish();
                }
            }
        });
        //关闭
        xyyou_iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Hides the keyboard and the code view's focus before finishing. Any exception
                    // from these two calls is printed and ignored, so finish() still runs.
                    SoftKeyboardUtil.closeKeybord(xyyou_edit_account_setnewpassword, mContext);
                    xyyou_verificationcodeview.closeFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
        //绑定手机发送验证码
        xyyou_bt_inbind_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending is allowed only while the resend button reads "resend code", the label
                // the countdown's onFinish writes. During a countdown the label shows the seconds
                // left, so a press gets the "too frequent, try again in a minute" toast.
                if (xyyou_bt_send_code.getText().toString().equals("重发验证码")) {
                    sendcode(2);
                } else {
                    ToastUtil.showTipChoice(mContext, "操作频繁，请一分钟后再试", 1);
                }
            }
        });
        //重新获取验证码
        xyyou_bt_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A resend clears the six cells and puts the cursor back in the first one. It
                // restarts the 60-second countdown and requests a new code of the same type as the
                // last request. Cancelling first drops any pending ticks, so two counts never run
                // together.
                xyyou_verificationcodeview.clearCodeText();
                xyyou_verificationcodeview.setFocus(0);
                countDownTimernew.cancel();
                countDownTimernew.start();
                sendcode(typecode);
            }
        });
        //输入验证码完成
        xyyou_bt_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xyyou_code = xyyou_verificationcodeview.getCodeText();
                // The code must be exactly 6 characters before sendcodeverify(2) is called. An
                // empty, shorter or null code gets the "SMS code wrong" toast without any request.
                if ((xyyou_code != null && !xyyou_code.equals("") && xyyou_code.length() == 6)) {
                    sendcodeverify(2);
                } else {
                    ToastUtil.showTipChoice(mContext, "短信验证码错误", 2);
                }
            }
        });
        //输入原密码或新密码确认
        xyyou_bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing whitespace is dropped before the length check. A password
                // such as " abc12 " therefore counts as 5 characters and is rejected.
                edit_input_password = xyyou_edit_account_setnewpassword.getText().toString().trim();
                // The page title doubles as the page state: only the titles written by initView
                // case 2 ("enter original password") and case 1 ("please set a new password")
                // reach a request. Changing either title string without changing this test makes
                // the button do nothing.
                if (xyyou_tv_title.getText().toString().equals("输入原密码")) {
                    if (TextUtils.isEmpty(edit_input_password)) {
                        ToastUtil.showTipChoice(mContext, "密码不可为空", 1);
                    } else if (edit_input_password.length() < 6) {
                        // 密码格式错误、错误提示
                        ToastUtil.showTipChoice(mContext, "密码格式错误", 2);
                    } else {
                        oldpsw();
                    }
                } else if (xyyou_tv_title.getText().toString().equals("请设置新密码")) {
                    if (TextUtils.isEmpty(edit_input_password)) {
                        ToastUtil.showTipChoice(mContext, "密码不可为空", 1);
                    } else if (edit_input_password.length() < 6) {
                        // 密码格式错误、错误提示
                        ToastUtil.showTipChoice(mContext, "密码格式错误\n6~20位字母数字符号", 2);
                    } else {
                        newpsw();
                    }
                }
            }
        });
        //安全手机
        xyyou_rl_password_change_options_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The secure-phone page opens only when a secure phone number is known. Otherwise
                // the "secure phone not set" toast shows and the history is left untouched.
                if (securePhone != null && !securePhone.equals("")) {
                    initView(3);
                } else {
                    ToastUtil.showTipChoice(mContext, "未设置密保手机", 1);
                }
            }
        });
        //修改密码
        xyyou_rl_password_change_options_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initView(2);
            }
        });
        // Row selection is purely visual. These two handlers swap background, text colour and
        // check icon between the rows, and the send button below still sends to securePhone.
        xyyou_rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xyyou_rl_item.setBackground(BordUtils.getBoder(mContext, xyyou_rl_item, 250, 32, XYTheme.selectorbackgroundColor, 5.0F));
                xyyou_rl_itemone.setBackground(BordUtils.getBoder(mContext, xyyou_rl_itemone, 250, 32, XYTheme.transparent, 5.0F));
                BordUtils.customtextview(xyyou_item_tv, XYTheme.buttonSize, XYTheme.mainColor);
                BordUtils.customtextview(xyyou_item_tvone, XYTheme.buttonSize, XYTheme.primaryColor);
                xyyou_iv_item_cb.setImageBitmap(ThemeManager.getBitmap(mContext, "xyyou2_pay_checked.png"));
                xyyou_iv_item_cbone.setImageBitmap(ThemeManager.getBitmap(mContext, "xyyou2_pay_uncheck.png"));
            }
        });
        xyyou_rl_itemone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xyyou_rl_item.setBackground(BordUtils.getBoder(mContext, xyyou_rl_item, 250, 32, XYTheme.transparent, 5.0F));
                xyyou_rl_itemone.setBackground(BordUtils.getBoder(mContext, xyyou_rl_itemone, 250, 32, XYTheme.selectorbackgroundColor, 5.0F));
                BordUtils.customtextview(xyyou_item_tv, XYTheme.buttonSize, XYTheme.primaryColor);
                BordUtils.customtextview(xyyou_item_tvone, XYTheme.buttonSize, XYTheme.mainColor);
                xyyou_iv_item_cb.setImageBitmap(ThemeManager.getBitmap(mContext, "xyyou2_pay_uncheck.png"));
                xyyou_iv_item_cbone.setImageBitmap(ThemeManager.getBitmap(mContext, "xyyou2_pay_checked.png"));
            }
        });
        //发送验证码
        xyyou_bt_securecellphoneverification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rate-limit test as the bound-phone button. The send uses type 2, and its
                // success opens page 0 through sendcode.
                if (xyyou_bt_send_code.getText().toString().equals("重发验证码")) {
                    //重新获取验证码
                    sendcode(2);
                } else {
                    ToastUtil.showTipChoice(mContext, "操作频繁，请一分钟后再试", 1);
                }
            }
        });
        //是否显示密码
        xyyou_iv_show_passwords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the field between masked and plain text, and the eye icon with it.
                if (isShowpassword) {
                    xyyou_iv_show_passwords.setImageBitmap(ThemeManager.getBitmap(mContext, "xyyou2_eyesclosed.png"));
                    xyyou_edit_account_setnewpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isShowpassword = false;
                } else {
                    xyyou_edit_account_setnewpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    xyyou_iv_show_passwords.setImageBitmap(ThemeManager.getBitmap(mContext, "xyyou2_eyesopen.png"));
                    isShowpassword = true;
                }
                // Puts the cursor back at the end of the text, because changing the transformation
                // method moves it.
                xyyou_edit_account_setnewpassword.setSelection(xyyou_edit_account_setnewpassword.getText().length());
            }
        });
    }

    //设置hint属性
    public void hint(String hinttext) {
        // The span covers the whole hint with an AbsoluteSizeSpan in dp (the second argument is
        // true). The hint is drawn at XYTheme.accountSize while typed text keeps the size set by
        // customtextview.
        SpannableString hint = new SpannableString(hinttext);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(XYTheme.accountSize, true);
        hint.setSpan(sizeSpan, 0, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        xyyou_edit_account_setnewpassword.setHint(new SpannedString(hint));

    }

    @Override
    public void onBackPressed() {
        // Same history pop as the back icon. For example, [20, 3, 0] becomes [20, 3] and page 3 is
        // rebuilt. With only [20] left, the default back behaviour closes the activity.
        if (old_content_way != null && old_content_way.size() > 1) {
            int way = old_content_way.get(old_content_way.size() - 2);
            LogUtils.e("way : " + way);
            old_content_way.remove(old_content_way.size() - 1);
            SoftKeyboardUtil.hideSoftKeyboard(XYSetthePasswordActivity.this);
            initView(way, true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Forward navigation: records the page in the history, then shows it.
     */
    protected void initView(int config) {
        initView(config, false);
    }

    protected void initView(int config, boolean isback) {
        if (!isback) {
            // A page is pushed only when it differs from the current top. A second initView(0)
            // after a resend therefore leaves [.., 0] as it is rather than adding another 0, so a
            // single back press still leaves the code page.
            int way = old_content_way.get(old_content_way.size() - 1);
            LogUtils.e("config : " + config + "    i : " + way);
            if (way != config) {
                LogUtils.e("add : " + config);
                old_content_way.add(config);
            }
        } else {
            LogUtils.e("isBack : " + config);
        }
        switch (config) {
            //输入短信验证码
            case 0:
                // Title, phone and code panel are set on both paths. Only the forward path starts
                // the countdown, because returning from page 1 must not restart the 60 seconds or
                // trigger another send.
                xyyou_lly_inputcode.setVisibility(View.VISIBLE);
                xyyou_tv_title.setText("输入短信验证码");
                xyyou_tv_code_phone.setText(StringUtils.getPhone(securePhone));
                if (!isback) {
                    xyyou_lly_inputcode.setVisibility(View.VISIBLE);
                    xyyou_tv_title.setText("输入短信验证码");
                    xyyou_lly_securecellphoneverification.setVisibility(View.GONE);
                    //启动倒计时
                    countDownTimernew.cancel();
                    countDownTimernew.start();
                    // Focusing the first cell makes the code view ready for typing as soon as the
                    // page appears.
                    xyyou_verificationcodeview.setFocus(0);
                    xyyou_iv_close.setVisibility(View.GONE);
                    xyyou_iv_back.setVisibility(View.VISIBLE);
                    xyyou_lly_validation_phone.setVisibility(View.GONE);
                } else {
                    xyyou_iv_back.setVisibility(View.VISIBLE);
                    xyyou_iv_close.setVisibility(View.GONE);
                    // When returning from page 1, the code entered earlier is cleared, so the user
                    // types it again before the complete button can resubmit.
                    xyyou_verificationcodeview.clearCodeText();
                    xyyou_verificationcodeview.closeFocus();
                    xyyou_lly_setnewpassword.setVisibility(View.GONE);
                }
                break;
            case 1:
                xyyou_tv_title.setText("请设置新密码");
                xyyou_lly_setnewpassword.setVisibility(View.VISIBLE);
                if (!isback) {
                    // The new-password page starts in plain text, with the strength meter shown
                    // and an empty field, so no text from the original-password page carries over.
                    isShowpassword = true;
                    xyyou_iv_show_passwords.setImageBitmap(ThemeManager.getBitmap(mContext, "xyyou2_eyesopen.png"));
                    xyyou_edit_account_setnewpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    hint("支持6~20位数字字母符号");
                    xyyou_tv_newpassword.setText("新密码");
                    xyyou_edit_account_setnewpassword.setText("");
                    xyyou_rl_securitylevel.setVisibility(View.VISIBLE);

                    // The account label shows uname for accounts of type "1" when uname is
                    // non-empty. Every other case shows account.
                    if (TextUtils.equals(XYSdk.userInfo.type, "1")) {
                        if (!TextUtils.isEmpty(XYSdk.userInfo.uname)) {
                            xyyou_tv_originalpassword.setText("登录账号 : " + XYSdk.userInfo.uname);
                        } else {
                            xyyou_tv_originalpassword.setText("登录账号 : " + XYSdk.userInfo.account);
                        }
                    } else {
                        xyyou_tv_originalpassword.setText("登录账号 : " + XYSdk.userInfo.account);
                    }
                    xyyou_iv_close.setVisibility(View.VISIBLE);
                    xyyou_iv_back.setVisibility(View.GONE);
                    xyyou_lly_inputcode.setVisibility(View.GONE);
                    // BordUtils.onTextChanged receives the field and the three strength bars plus
                    // the explanation text. The strength display depends on that helper, not on
                    // code in this activity.
                    BordUtils.onTextChanged(this, xyyou_edit_account_setnewpassword, xyyou_tv_securitylevel_bottom, xyyou_tv_securitylevel_centre, xyyou_tv_securitylevel_high, xyyou_tv_securitylevel_explain);
                }
                break;
            case 2:
                xyyou_tv_title.setText("输入原密码");
                // Removing the previous watcher before adding the new one keeps at most one space
                // remover on the field. The watcher stays attached after leaving page 2, so spaces
                // are stripped on page 1 as well when it follows.
                xyyou_edit_account_setnewpassword.removeTextChangedListener(spaceWatcher);
                xyyou_edit_account_setnewpassword.addTextChangedListener(spaceWatcher = new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // 去掉输入中的空格
                        if (s.toString().contains(" ")) {
                            // Splitting on single spaces and joining the pieces removes every
                            // space. For example, "ab c d" splits into ["ab", "c", "d"] and
                            // becomes "abcd".
                            String[] str = s.toString().split(" ");
                            String noSpaces = "";
                            for (int i = 0; i < str.length; i++) {
                                noSpaces += str[i];
                            }
                            // setText fires this watcher again, but the new text has no spaces, so
                            // the second call changes nothing and the recursion stops after one
                            // level. The cursor goes back to the offset where the edit began.
                            xyyou_edit_account_setnewpassword.setText(noSpaces);
                            xyyou_edit_account_setnewpassword.setSelection(start);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                // Clearing the field on both paths means a password typed earlier never stays in
                // the field after returning to this page.
                xyyou_edit_account_setnewpassword.setText("");
                if (!isback) {
                    xyyou_lly_setnewpassword.setVisibility(View.VISIBLE);
                    // Page 2 always starts masked, which is the opposite of page 1.
                    isShowpassword = false;
                    xyyou_edit_account_setnewpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    xyyou_tv_originalpassword.setText("原密码验证通过后即可设置新密码");
                    xyyou_tv_newpassword.setText("原密码");
                    hint("请输入当前登录密码");
                    xyyou_rl_securitylevel.setVisibility(View.GONE);
                    xyyou_lly_password_change_options.setVisibility(View.GONE);
                    xyyou_iv_close.setVisibility(View.VISIBLE);
                    xyyou_iv_back.setVisibility(View.GONE);
                    xyyou_lly_inputcode.setVisibility(View.GONE);
                } else {
                    xyyou_rl_securitylevel.setVisibility(View.GONE);
                    xyyou_lly_setnewpassword.setVisibility(View.VISIBLE);
                    xyyou_iv_show_passwords.setImageBitmap(ThemeManager.getBitmap(mContext, "xyyou2_eyesclosed.png"));
                    isShowpassword = false;
                    xyyou_edit_account_setnewpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    xyyou_tv_originalpassword.setText("原密码验证通过后即可设置新密码");
                    xyyou_tv_newpassword.setText("原密码");
                    hint("请输入当前登录密码");
                }
                break;
            case 3:
                // The secure-phone page is shown on both paths. Only the return path clears the
                // code view, because the user came back from page 0.
                xyyou_lly_securecellphoneverification.setVisibility(View.VISIBLE);
                xyyou_tv_title.setText("密保手机验证");
                if (!isback) {
                    xyyou_iv_close.setVisibility(View.GONE);
                    xyyou_iv_back.setVisibility(View.VISIBLE);
                    xyyou_lly_password_change_options.setVisibility(View.GONE);
                    xyyou_lly_inputcode.setVisibility(View.GONE);
                } else {
                    xyyou_lly_inputcode.setVisibility(View.GONE);
                    xyyou_verificationcodeview.clearCodeText();
                    xyyou_verificationcodeview.closeFocus();
                }
                break;
            //初始页面
            case 20:
                // The entry page is rebuilt from the static StringUtils.isetpass rather than the
                // intent extra read in onCreate. The two are expected to agree, but only the
                // static value decides here.
                if (StringUtils.isetpass.equals("1")) {
                    xyyou_iv_back.setVisibility(View.GONE);
                    xyyou_iv_close.setVisibility(View.VISIBLE);
                    xyyou_tv_title.setText("修改密码");
                    xyyou_lly_password_change_options.setVisibility(View.VISIBLE);
                    xyyou_lly_securecellphoneverification.setVisibility(View.GONE);
                    xyyou_lly_setnewpassword.setVisibility(View.GONE);
                    if (securePhone != null && !securePhone.equals("")) {
                        xyyou_item_tv.setText(StringUtils.getPhone(securePhone));
                        xyyou_rl_item.setVisibility(View.VISIBLE);
                        xyyou_rl_itemone.setVisibility(View.GONE);
                    } else {
                        SpannableStringBuilder style = new SpannableStringBuilder("密保手机  (未设置)");
                        style.setSpan(new ForegroundColorSpan(Color.parseColor(XYTheme.supportColor)), 4, style.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        xyyou_tv_loginphone.setText(style);
                    }
                } else {
                    xyyou_iv_back.setVisibility(View.GONE);
                    xyyou_iv_close.setVisibility(View.VISIBLE);
                    xyyou_tv_title.setText("设置密码");
                    xyyou_lly_validation_phone.setVisibility(View.VISIBLE);
                    xyyou_lly_inputcode.setVisibility(View.GONE);
                }
                // Leaving for the entry page drops focus from the code view and empties the
                // password field, so nothing typed survives a full return.
                xyyou_verificationcodeview.closeFocus();
                xyyou_edit_account_setnewpassword.setText("");
                break;
            default:
                break;
        }
    }

    public void DialogSwitchAccount() {
        // The dialog is shown before setContentView because the window of an AlertDialog is set up
        // during show. Setting the content earlier would be replaced.
        dialog_check = new AlertDialog.Builder(mContext).create();
        dialog_check.show();
        dialog_check.setContentView(ResourcesId.getResourcesId(mContext, "layout", "xyyou_dialog_select"));
        LinearLayout lly_content = (LinearLayout) dialog_check.getWindow().findViewById(ResourcesId.getResourcesId(mContext, "id", "xyyou_lly_content_dialog"));
        TextView tv_content_dialog = (TextView) dialog_check.getWindow().findViewById(ResourcesId.getResourcesId(mContext, "id", "xyyou_tv_content_dialog"));
        TextView tv_ok_dialog = (TextView) dialog_check.getWindow().findViewById(ResourcesId.getResourcesId(mContext, "id", "xyyou_tv_ok_dialog"));
        TextView xyyou_tv_cancel_dialog = (TextView) dialog_check.getWindow().findViewById(ResourcesId.getResourcesId(mContext, "id", "xyyou_tv_cancel_dialog"));
        // The view with the "ok" id is labelled "not now" and only closes the dialog and this
        // activity. The view with the "cancel" id is labelled "OK" and runs logout.
        tv_ok_dialog.setText("暂不");
        BordUtils.customtextview(xyyou_tv_cancel_dialog, XYTheme.buttonSize, XYTheme.buttonColor);
        xyyou_tv_cancel_dialog.setBackground(BordUtils.getBoder(this, xyyou_tv_cancel_dialog, 0, 0, XYTheme.mainColor, 0.0F, 0.0F, 0.0F, XYTheme.UIRadius));
        xyyou_tv_cancel_dialog.setText("好的");
        tv_content_dialog.setText("是否立即重新登录？");
        // The dialog cannot be dismissed by back or by tapping outside, so one of the two buttons
        // must be chosen.
        dialog_check.setCanceledOnTouchOutside(false);
        dialog_check.setCancelable(false);
        xyyou_tv_cancel_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logout();
            }
        });
        tv_ok_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_check.dismiss();
                finish();
            }
        });
    }

    public void logout() {
        // Records the name to prefill on the next login. For example, a type "1" user with uname
        // "player" gets "player", while a type "1" user with an empty uname, or any other type,
        // gets account.
        StringUtils.changName = TextUtils.equals(XYSdk.userInfo.type, "1") ? (!TextUtils.isEmpty(XYSdk.userInfo.uname) ?
                XYSdk.userInfo.uname : XYSdk.userInfo.account) : XYSdk.userInfo.account;
        StringUtils.loginType = 2;
        // Stores the new password so the login flow started below can use it.
        XYSdk.userInfo.password = edit_input_password;
        // Dismissing before finish() keeps the dialog from outliving the activity's window.
        dialog_check.dismiss();
        // Broadcasts the "activity_control" action with close_all set to 4 so that receivers
        // registered for it can close their screens. Then this activity finishes and XYLoginCenter
        // logs the user out.
        Intent intent = new Intent("activity_control");
        intent.putExtra("close_all", 4);
        sendBroadcast(intent);
        finish();
        XYLoginCenter.instance().logout(mContext);
    }

    /**
     * 验证原密码
     */
    public void oldpsw() {
        // Checks the original password. Status "0" opens page 1 directly. Any other status first
        // goes through the inherited showCode step, and only its success opens page 1.
        showLoading();
        String psw = "";
        try {
            // The password is URL-encoded so characters such as '&' or '=' cannot break the query.
            // UTF-8 is a charset every Java runtime must support, so the catch is not expected to
            // run and psw would stay empty if it did.
            psw = URLEncoder.encode(edit_input_password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Plain query before encryption: password, uid and token taken from XYSdk.userInfo.
        StringBuilder sb = new StringBuilder("password=" + psw).append("&uid=" + XYSdk.userInfo.id).append("&token=" + XYSdk.userInfo.token);
        // StringUtils.AESencryption receives the query and the password-check endpoint, and
        // Soul.loopGet requests what it returns. XYJsonCallback parses the reply as XYCommonResp
        // wrapping XY2AESinfo, the encrypted payload.
        Soul.loopGet(StringUtils.AESencryption(mContext, sb, "https://www.sdkhost.example/sdkv2/profile/verifyPwd")).execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new
                                                                                                                                                   TypeToken<XYCommonResp<XY2AESinfo>>() {
                                                                                                                                                   }, mContext) {

            @Override
            public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {
                dismissLoading();
                XYCommonResp<XY2AESinfo> xyCommonResp = response.body();
                if (response.body().isSuccess()) {
                    // The payload is decrypted from its o and t fields and mapped with Gson onto
                    // XY2BindPhone, which supplies status and verifyId.
                    String decrypt = StringUtils.AESdecrypt(xyCommonResp.result.o, xyCommonResp.result.t);
                    XY2BindPhone xy2BindPhone = new Gson().fromJson(decrypt, XY2BindPhone.class);
                    verifyId = xy2BindPhone.verifyId;
                    // The verify id is kept in both places: the field is read by newpsw, and
                    // XYSdk.userInfo.verifyId serves shared session state.
                    XYSdk.userInfo.verifyId = verifyId;
                    if (TextUtils.equals(xy2BindPhone.status, "0")) {
                        //走业务
                        initView(1);//入设置密码
                        ToastUtil.showTipChoice(mContext, response.body().msg, 3);
                    } else {
                        //需要验证码
                        showCode(Integer.valueOf(xy2BindPhone.status), typecode, verifyId, new XY2CodeCallback() {

                            @Override
                            public void success(String verifyId) {
                                //走业务
                                initView(1);//入设置密码
                                ToastUtil.showTipChoice(mContext, response.body().msg, 3);
                            }

                            @Override
                            public void fail() {
                                //验证失败
                                ToastUtil.showTipChoice(mContext, response.body().msg, 2);
                            }
                        });
                    }

                } else {
                    //验证失败
                    ToastUtil.showTipChoice(mContext, response.body().msg, 2);
                }
            }
        });
    }

    /**
     * 设置新密码
     */
    public void newpsw() {
        // Sends the new password. On status "0", or on a successful showCode step, it shows the
        // re-login dialog and saves the session with the new token through login or
        // phoneAutoLogin.
        showLoading();
        String psw = "";
        try {
            psw = URLEncoder.encode(edit_input_password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // type is fixed at 2, and verifyId is the value stored by the preceding oldpsw or
        // sendcodeverify. Calling newpsw without either step sends whatever the field held,
        // including null.
        StringBuilder sb = new StringBuilder("password=" + psw).append("&uid=" + XYSdk.userInfo.id).append("&token=" + XYSdk.userInfo
                .token).append("&account=" + XYSdk.userInfo.account).append("&type=2").append("&verifyId=" + verifyId);
        Soul.loopGet(StringUtils.AESencryption(mContext, sb, "https://www.sdkhost.example/sdkv2/profile/pwdEdit")).execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new
                                                                                                                                                     TypeToken<XYCommonResp<XY2AESinfo>>() {
                                                                                                                                                     }, mContext) {

            @Override
            public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {
                dismissLoading();
                final XYCommonResp<XY2AESinfo> xyCommonResp = response.body();
                if (response.body().isSuccess()) {
                    String decrypt = StringUtils.AESdecrypt(xyCommonResp.result.o, xyCommonResp.result.t);
                    final XY2BindPhone xy2BindPhone = new Gson().fromJson(decrypt, XY2BindPhone.class);
                    if (TextUtils.equals(xy2BindPhone.status, "0")) {
                        //走业务
                        DialogSwitchAccount();
                        ToastUtil.showTipChoice(mContext, response.body().msg, 3);
                        // Type "0" accounts are saved with account and password by login. Every
                        // other type goes through phoneAutoLogin, which needs an auto token.
                        if (TextUtils.equals(XYSdk.userInfo.type, "0")) {
                            login(XYSdk.userInfo.account, edit_input_password, xy2BindPhone.access_token);
                        } else {
                            phoneAutoLogin(XYSdk.userInfo.account, xy2BindPhone.access_token);
                        }
                    } else {
                        //需要验证码
                        showCode(Integer.valueOf(xy2BindPhone.status), typecode, verifyId, new XY2CodeCallback() {

                            @Override
                            public void success(String verifyId) {
                                //走业务
                                DialogSwitchAccount();
                                ToastUtil.showTipChoice(mContext, response.body().msg, 3);
                                if (TextUtils.equals(XYSdk.userInfo.type, "0")) {
                                    login(XYSdk.userInfo.account, XYSdk.userInfo.password, xy2BindPhone.access_token);
                                } else {
                                    phoneAutoLogin(XYSdk.userInfo.account, xy2BindPhone.access_token);
                                }
                            }

                            @Override
                            public void fail() {
                                //验证失败
                                ToastUtil.showTipChoice(mContext, response.body().msg, 2);
                            }
                        });
                    }
                } else {
                    //设置失败
                    ToastUtil.showTipChoice(mContext, response.body().msg, 2);
                }
            }
        });
    }

    private void login(String account, String password, String accessToken) {
        // Replaces the session token with the access token returned by the password change, and
        // marks the session as type "0".
        XYSdk.userInfo.token = accessToken;
        XYSdk.userInfo.account = account;
        XYSdk.userInfo.password = password;
        XYSdk.userInfo.type = "0";
        // type was set to "0" just above, so this branch runs on every call.
        if (!TextUtils.equals(XYSdk.userInfo.type, "3")) {
            XY_AccountDao dao = new XY_AccountDao(mContext);
            // The history record stores account, the new password, the current time in
            // milliseconds, uid, token and type, and the auto token is attached before the insert.
            XY_HistoryInfo info = new XY_HistoryInfo(XYSdk.userInfo.account, edit_input_password, System.currentTimeMillis(), XYSdk.userInfo.id,
                    XYSdk.userInfo.token, XYSdk.userInfo.type);
            info.setAutoToken(XYSdk.userInfo.autotoken);
            dao.insert(info);
            XYSdk.userInfo.password = edit_input_password;
        }
        etuserstatus();
    }

    private void phoneAutoLogin(String account, String access_token) {
        // Returns with no change if account or autotoken is empty. In that case no history record
        // is written and etuserstatus does not run.
        if (TextUtils.isEmpty(account)) {
            return;
        }
        if (TextUtils.isEmpty(XYSdk.userInfo.autotoken)) {
            return;
        }
        XYSdk.userInfo.token = access_token;
        XYSdk.userInfo.account = account;
        // Marks the session as type "1" before the history record is built, so the record carries
        // type "1".
        XYSdk.userInfo.type = "1";
        if (!TextUtils.equals(XYSdk.userInfo.type, "3")) {
            XY_AccountDao dao = new XY_AccountDao(mContext);
            XY_HistoryInfo info = new XY_HistoryInfo(XYSdk.userInfo.account, edit_input_password, System.currentTimeMillis(), XYSdk.userInfo.id,
                    XYSdk.userInfo.token, XYSdk.userInfo.type);
            info.setAutoToken(XYSdk.userInfo.autotoken);
            dao.insert(info);
            XYSdk.userInfo.password = edit_input_password;
        }
        etuserstatus();
    }

    /**
     * 发送验证码
     */
    public void sendcode(int type) {
        // Remembers the type for later resends and showCode calls, then sends a code to
        // securePhone through the inherited sendMobileCode. The two empty strings are passed
        // through unchanged.
        this.typecode = type;
        sendMobileCode(XYSdk.userInfo.account, securePhone, type, "", "", XYSdk.userInfo.id, XYSdk.userInfo.token, new XY2CodeCallback() {

            @Override
            public void success(String verifyId) {
                // A successful send stores the new verify id in both places and opens the code
                // page. That page starts the countdown, which also rate-limits the send buttons.
                XYSdk.userInfo.verifyId = verifyId;
                XYSetthePasswordActivity.this.verifyId = verifyId;
                initView(0);//入验证码
            }

            @Override
            public void fail() {
                //发送失败
            }
        });
    }

    /**
     * 短信验证码校验接口
     */
    public void sendcodeverify(int type) {
        // Checks the six-digit code against the server. Success stores the returned verify id and
        // opens page 1. Failure shows the server message and stays on the code page.
        showLoading();
        // Query fields: the code (read fresh from the code view), uid, token, securePhone as
        // mobile, the type passed in, and the verify id stored by sendcode.
        StringBuilder builder = new StringBuilder("verifyToken=" + xyyou_verificationcodeview.getCodeText())
                .append("&uid=" + XYSdk.userInfo.id).append("&token=" + XYSdk.userInfo.token).append("&mobile=" + securePhone)
                .append("&type=" + type).append("&verifyId=" + verifyId);
        Soul.loopGet(StringUtils.AESencryption(mContext, builder, "https://www.sdkhost.example/sdkv2/profile/verifyCode")).execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new
                                                                                                                                                      TypeToken<XYCommonResp<XY2AESinfo>>() {
                                                                                                                                                      }, mContext) {
            @Override
            public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {
                dismissLoading();
                final XYCommonResp<XY2AESinfo> xyCommonResp = response.body();
                if (response.body().isSuccess()) {
                    String decrypt = StringUtils.AESdecrypt(xyCommonResp.result.o, xyCommonResp.result.t);
                    XY2BindPhone xy2BindPhone = new Gson().fromJson(decrypt, XY2BindPhone.class);
                    // The field is updated but XYSdk.userInfo.verifyId is not. The newpsw call
                    // that follows reads the field.
                    verifyId = xy2BindPhone.verifyId;
                    initView(1);//转设置密码
                    ToastUtil.showTipChoice(mContext, response.body().msg, 3);
                } else {
                    ToastUtil.showTipChoice(mContext, response.body().msg, 2);
                }
            }
        });
    }

    /**
     * 获取用户状态信息
     */
    private void etuserstatus() {
        // Refreshes the account status flags, with no loading indicator. bd_vid and design_id come
        // from StringUtils alongside the new token and uid.
        StringBuilder sb = new StringBuilder("bd_vid=" + StringUtils.bdVid).append("&design_id=" + StringUtils.desginId).append("&token=" +
                XYSdk.userInfo.token).append("&uid=" + XYSdk.userInfo.id);
        Soul.loopGet(StringUtils.AESencryption(this, sb, "https://www.sdkhost.example/sdkv2/profile/getUserStatus")).execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new
                                                                                                                                                       TypeToken<XYCommonResp<XY2AESinfo>>() {
                                                                                                                                                       }, mContext) {
            @Override
            public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {
                XYCommonResp<XY2AESinfo> xyCommonResp = response.body();
                // On success the six StringUtils flags are overwritten from the decrypted
                // XY2AccountManagement. On failure they keep their previous values and no message
                // is shown.
                if (response.body().isSuccess()) {
                    String decrypt = StringUtils.AESdecrypt(xyCommonResp.result.o, xyCommonResp.result.t);
                    XY2AccountManagement xy2AccountManagement = new Gson().fromJson(decrypt, XY2AccountManagement.class);
                    StringUtils.bindPhone = xy2AccountManagement.bindPhone;
                    StringUtils.pwdPhone = xy2AccountManagement.pwdPhone;
                    StringUtils.ismodify = xy2AccountManagement.ismodify;
                    StringUtils.isetpass = xy2AccountManagement.isetpass;
                    StringUtils.isbang = xy2AccountManagement.isbang;
                    StringUtils.islogin = xy2AccountManagement.islogin;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks, which would otherwise keep writing to the send button
        // after the activity is destroyed.
        if (countDownTimernew != null) {
            countDownTimernew.cancel();
        }
    }

    /**
     * Counts 60 seconds in one-second steps. It is built with the activity, but it touches
     * xyyou_bt_send_code only once started, which happens after onCreate has found the button.
     */
    private CountDownTimer countDownTimernew = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Disables the resend button for the whole count. The label also changes to the
            // seconds left, which the two send buttons read as "still waiting".
            xyyou_bt_send_code.setEnabled(false);
            istime = false;
            // The span start skips the number and the seconds character. For example, 59 seconds
            // gives "59秒后重发" coloured from index 3, and 9 seconds gives "9秒后重发" coloured from
            // index 2, so only the digits and that character keep the default colour.
            if (millisUntilFinished / 1000 < 10) {
                SpannableStringBuilder style = new SpannableStringBuilder((millisUntilFinished / 1000) + "秒后重发");
                style.setSpan(new ForegroundColorSpan(Color.parseColor(XYTheme.secondaryColor)), 2, style.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                xyyou_bt_send_code.setText(style);
            } else {
                SpannableStringBuilder style = new SpannableStringBuilder((millisUntilFinished / 1000) + "秒后重发");
                style.setSpan(new ForegroundColorSpan(Color.parseColor(XYTheme.secondaryColor)), 3, style.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                xyyou_bt_send_code.setText(style);
            }
        }

        @Override
        public void onFinish() {
            // Re-enables the button and writes the exact "resend code" label that the send buttons
            // compare against, which makes sending possible again.
            xyyou_bt_send_code.setEnabled(true);
            xyyou_bt_send_code.setText("重发验证码");
            istime = true;
        }
    };
}
