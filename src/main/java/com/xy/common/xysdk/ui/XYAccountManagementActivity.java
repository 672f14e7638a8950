/*
 * Shows the signed-in user's account panel and runs an in-place flow for changing the login name.
 * onCreate binds views by resource name, styles them from XYTheme and wires the listeners, then
 * etuserstatus fetches the account status and fills the panel. onResume repaints the same rows
 * from the values etuserstatus stored in StringUtils statics. The rename flow goes sendcode to
 * page 4 (code entry), sendcodeverify to page 5 (new name), newaccount to page 6, and then
 * finishes after two seconds; verifyId is carried from each step to the next. initView switches
 * between pages and records them in old_content_way, whose bottom entry is the root page 20; back
 * and the back icon pop that stack.
 */
package com.xy.common.xysdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.common.xysdk.Interface.XY2CodeCallback;
import com.xy.common.xysdk.ThemeManager;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.bean.XY2AESinfo;
import com.xy.common.xysdk.bean.XY_HistoryInfo;
import com.xy.common.xysdk.data.XY2AccountManagement;
import com.xy.common.xysdk.data.XY2BindPhone;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.util.BordUtils;
import com.xy.common.xysdk.util.DensityUtil;
import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.util.ResourcesId;
import com.xy.common.xysdk.util.SoftKeyboardUtil;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.widget.GlideCircleImageView;
import com.xy.common.xysdk.widget.XY_AccountDao;
import com.xy.common.xysdk.widget.XY_CodeView;
import com.xy.common.xysdk.widget.toast.ToastUtil;
import com.ys.soul.Soul;
import com.ys.soul.model.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class XYAccountManagementActivity extends BaseControlActivity {
    /**
     * Holds the trimmed text from the new-name box, captured when the save button is tapped.
     * newaccount sends it, writes it into XYSdk.userInfo, and page 6 displays it.
     */
    private String newloginaccount;
    /**
     * Set to this activity in onCreate so the anonymous listeners and network callbacks can pass a
     * Context.
     */
    private Context mContext;
    private ImageView xyyou_iv_back, xyyou_iv_close, xyyou_iv_username_icon, xyyou_iv_head, xyyou_iv_iphoneaccount_name_icon
            , xyyou_iv_modify_username, xyyou_iv_triangle, xyyou_iv_iphoneicon_account, xyyou_iv_triangleone, xyyou_iv_server_icon;
    private Button xyyou_bt_switch_account, xyyou_bt_inbind_phone_account, xyyou_bt_complete_account, xyyou_bt_send_code_account, xyyou_bt_newaccount_login;
    /**
     * Filled from the status response in etuserstatus; bindPhone is copied on into
     * StringUtils.bindPhone, which is what the rest of the class reads.
     */
    private String ischild, isetpass, bindPhone, islogin;
    private TextView xyyou_tv_account_management_title, xyyou_tv_name, xyyou_tv_username, xyyou_tv_iphoneaccount_name,
            xyyou_tv_iphoneaccount, xyyou_tv_triangle, xyyou_tv_triangleone, xyyou_tv_wordaccount, xyyou_tv_uid;
    private TextView xyyou_tv_realname, xyyou_tv_idnumber, xyyou_tv_identitycard_name, xyyou_tv_identitycard_id;
    private TextView xyyou_tv_inbind_phone_account, xyyou_tv_accountsafety_explain_account, xyyou_tv_code_phone_account;
    private TextView xyyou_tv_modify_password, xyyou_tv_switchaccount, xyyou_tv_xyyou_inbind_phone, xyyou_tv_verificationcodesent_account;
    /**
     * isshowusernameicon and isshowphoneicon track whether each tooltip pair is showing, so a tap
     * on the icon toggles it. isSubPageOpen decides whether the close icon returns to the main
     * panel or finishes the activity.
     */
    private boolean isshowphoneicon = false, isshowusernameicon = false, isSubPageOpen = false, isbindphone = false, ispassword = false, ishaverealname = true, iswordaccount = false;
    private EditText xyyou_et_newloginaccount;
    private TextView xyyou_tv_newloginaccount, xyyou_tv_loginaccount, xyyou_tv_setloginaccount_explain, xyyou_tv_originalusername, xyyou_tv_modifyaccount_explain, xyyou_tv_new_loginname,
            xyyou_tv_new_loginaccount, xyyou_tv_automation;
    private LinearLayout xyyou_lly_management, xyyou_lly_xyyou_inbind_phone, xyyou_lly_modify_password, xyyou_lly_switch_account, xyyou_lly_identitycard, xyyou_lly_validation_phone_account,
            xyyou_lly_inputcode_account, xyyou_lly_setlogin_account, xyyou_lly_newlogin_account, xyyou_lly_account_management, xyyou_lly_account_management_bg, xyyou_lly_account_management_titlbg, xyyou_orange_input_shape_bg;
    private ImageView xyyou2_iv_inbind_phone, xyyou2_iv_setup_password, xyyou2_iv_switch_account, xyyou_iv_haverealname;
    private RelativeLayout xyyou_rl_payquery_title, xyyou_rl_newloginaccount;
    private XY_CodeView xyyou_verificationcodeview_account;
    /**
     * Server-issued id that chains the rename steps. sendcode stores the id returned with the SMS,
     * sendcodeverify sends it with the typed code and replaces it with the id in its response, and
     * newaccount sends that last id with the new name.
     */
    private String verifyId;
    /**
     * Type of the last sendcode call, reused by the resend button so a resend asks for the same
     * kind of code.
     */
    private int typecode;
    /**
     * Stack of page numbers with 20 at the bottom. Example: the rename icon sets [20] and opens 3,
     * a sent code opens 4, giving [20,3,4]; back reads 3, removes 4 and shows page 3 with isBack
     * true, leaving [20,3].
     */
    private ArrayList<Integer> old_content_way = new ArrayList<>();//保存用户操作历史记录

    /**
     * Builds and styles every view, wires all listeners, then starts the status request; the panel
     * shows placeholder content until that response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Seeds the history with the root page before any listener can run, so back on the main
        // panel sees one entry and leaves the activity.
        old_content_way.add(20);
        // Hides the navigation bar in sticky immersive mode, so a swipe shows it only briefly.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Layout and view ids are resolved from their names at run time through ResourcesId, so a
        // renamed resource must be renamed in these strings too.
        setContentView(ResourcesId.getResourcesId(this, "layout", "xyyou_activity_account_management"));
        xyyou_lly_account_management_bg = (LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_lly_account_management_bg"));
        xyyou_lly_account_management_titlbg = (LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_lly_account_management_titlbg"));
        xyyou_rl_payquery_title = (RelativeLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_rl_payquery_title"));
        xyyou_tv_account_management_title = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_title"));
        xyyou_iv_close = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_iv_close"));
        xyyou_iv_back = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "iv_query_back"));
        xyyou_lly_account_management = (LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_lly_account_management"));
        // The main panel starts with only the close icon; page 4 later swaps it for the back arrow
        // and pages 3, 5 and 20 swap it back.
        xyyou_iv_back.setVisibility(View.GONE);
        xyyou_iv_close.setVisibility(View.VISIBLE);

        xyyou_iv_head = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_iv_head"));
        xyyou_tv_name = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_name"));
        xyyou_tv_username = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_username"));
        xyyou_iv_username_icon = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_iv_username_icon"));
        xyyou_iv_modify_username = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_iv_modify_username"));
        xyyou_iv_triangle = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_iv_triangle"));
        xyyou_tv_triangle = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_triangle"));
        xyyou_tv_iphoneaccount = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_iphoneaccount"));//手机账号
        xyyou_tv_iphoneaccount_name = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_iphoneaccount_name"));//手机账号的号码
        xyyou_iv_iphoneaccount_name_icon = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_iv_iphoneaccount_name_icon"));//手机账号的icon
        xyyou_iv_triangleone = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_iv_triangleone"));
        xyyou_tv_triangleone = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_triangleone"));
        xyyou_tv_uid = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_uid"));
        xyyou_bt_switch_account = (Button) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_bt_switch_account"));
        xyyou_tv_wordaccount = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_wordaccount"));
        xyyou_iv_server_icon = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_iv_server_icon"));
        xyyou_iv_haverealname = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_iv_haverealname"));
        xyyou2_iv_switch_account = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou2_iv_switch_account"));
        xyyou2_iv_setup_password = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou2_iv_setup_password"));
        xyyou2_iv_inbind_phone = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou2_iv_inbind_phone"));

        //绑定手机
        xyyou_lly_management = (LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_lly_management"));
        xyyou_tv_xyyou_inbind_phone = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_xyyou_inbind_phone"));
        xyyou_lly_xyyou_inbind_phone = (LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_lly_xyyou_inbind_phone"));
        //设置密码
        xyyou_tv_modify_password = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_modify_password"));
        xyyou_lly_modify_password = (LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_lly_modify_password"));
        //切换账号
        xyyou_lly_switch_account = (LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_lly_switch_account"));
        xyyou_tv_switchaccount = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_switchaccount"));
        //身份认证弹窗
        xyyou_lly_identitycard = (LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_lly_identitycard"));
        xyyou_tv_identitycard_name = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_identitycard_name"));
        xyyou_tv_identitycard_id = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_identitycard_id"));
        xyyou_tv_realname = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_realname"));
        xyyou_tv_idnumber = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_idnumber"));
        //验证手机号码
        xyyou_lly_validation_phone_account = (LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_lly_validation_phone_account"));
        xyyou_tv_accountsafety_explain_account = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_accountsafety_explain_account"));
        xyyou_iv_iphoneicon_account = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_iv_iphoneicon_account"));
        xyyou_tv_inbind_phone_account = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_inbind_phone_account"));
        xyyou_bt_inbind_phone_account = (Button) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_bt_inbind_phone_account"));
        //手机验证码
        xyyou_lly_inputcode_account = (LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_lly_inputcode_account"));
        xyyou_tv_verificationcodesent_account = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_verificationcodesent_account"));
        xyyou_tv_code_phone_account = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_code_phone_account"));
        xyyou_verificationcodeview_account = (XY_CodeView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_verificationcodeview_account"));
        xyyou_bt_send_code_account = (Button) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_bt_send_code_account"));
        xyyou_bt_complete_account = (Button) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_bt_complete_account"));
        //设置登录用户名
        xyyou_lly_setlogin_account = (LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_lly_setlogin_account"));
        xyyou_tv_loginaccount = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_loginaccount"));
        xyyou_tv_setloginaccount_explain = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_setloginaccount_explain"));
        xyyou_tv_originalusername = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_originalusername"));
        xyyou_tv_newloginaccount = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_newloginaccount"));
        xyyou_et_newloginaccount = (EditText) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_et_newloginaccount"));
        xyyou_rl_newloginaccount = (RelativeLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_rl_newloginaccount"));
        xyyou_bt_newaccount_login = (Button) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_bt_newaccount_login"));
        //用户名更新
        xyyou_lly_newlogin_account = (LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_lly_newlogin_account"));
        xyyou_orange_input_shape_bg = (LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_orange_input_shape_bg"));
        xyyou_tv_modifyaccount_explain = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_modifyaccount_explain"));
        xyyou_tv_new_loginname = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_new_loginname"));
        xyyou_tv_new_loginaccount = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_new_loginaccount"));
        xyyou_tv_automation = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_automation"));

        // Icons come from ThemeManager by file name. The real-name icon set here is replaced once
        // the status response or onResume reads isbang.
        xyyou_iv_iphoneicon_account.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_account_bindphone.png"));
        xyyou_iv_haverealname.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_haverealname.png"));
        xyyou_iv_close.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_new_cloes.png"));
        xyyou_iv_back.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_gray_back.png"));
        xyyou_iv_username_icon.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_safety.png"));
        xyyou_iv_modify_username.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_modify_username.png"));
        xyyou_iv_head.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_account_head.png"));
        xyyou_iv_iphoneaccount_name_icon.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_account_phone.png"));
        xyyou_iv_server_icon.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_server_icon.png"));
        xyyou2_iv_switch_account.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_switch_account.png"));
        xyyou2_iv_setup_password.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_lock.png"));
        xyyou2_iv_inbind_phone.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_inbind_phone.png"));
        xyyou_iv_triangle.setImageBitmap(ThemeManager.getBitmap(this, "xyyuo2_triangle_icon.png"));
        xyyou_iv_triangleone.setImageBitmap(ThemeManager.getBitmap(this, "xyyuo2_triangle_icon.png"));

        // The body panel sits below the title bar, so its height is the dialog height minus
        // titleHeight. The title background at the end of this block passes UIRadius in the
        // opposite corner arguments, so title and body join into one rounded frame.
        xyyou_lly_account_management.setBackground(BordUtils.getBoder(this, xyyou_lly_account_management, XYTheme.dialogWidth, XYTheme.dialogHeight - XYTheme.titleHeight, XYTheme.backgroundColor, 0, 0, XYTheme.UIRadius, XYTheme.UIRadius));
        // Both tooltip labels get a filled mainColor box one dp wide at the border with radius 5.
        xyyou_tv_triangle.setBackground(BordUtils.getBoder(mContext, DensityUtil.dip2px(mContext, 1f), XYTheme.mainColor, XYTheme.mainColor, 5));
        xyyou_tv_triangleone.setBackground(BordUtils.getBoder(mContext, DensityUtil.dip2px(mContext, 1f), XYTheme.mainColor, XYTheme.mainColor, 5));
        xyyou_lly_identitycard.setBackground(BordUtils.getBoder(this, xyyou_lly_identitycard, XYTheme.systemWidth, XYTheme.systemHeight - XYTheme.titleHeight, XYTheme.backgroundColor, 0, 0, XYTheme.UIRadius, XYTheme.UIRadius));
        xyyou_lly_validation_phone_account.setBackground(BordUtils.getBoder(this, xyyou_lly_validation_phone_account, XYTheme.UIWidth, XYTheme.UIHeight - XYTheme.titleHeight, XYTheme.backgroundColor, 0, 0, XYTheme.UIRadius, XYTheme.UIRadius));
        xyyou_lly_inputcode_account.setBackground(BordUtils.getBoder(this, xyyou_lly_inputcode_account, XYTheme.UIWidth, XYTheme.UIHeight - XYTheme.titleHeight, XYTheme.backgroundColor, 0, 0, XYTheme.UIRadius, XYTheme.UIRadius));
        xyyou_lly_setlogin_account.setBackground(BordUtils.getBoder(this, xyyou_lly_setlogin_account, XYTheme.UIWidth, XYTheme.UIHeight - XYTheme.titleHeight, XYTheme.backgroundColor, 0, 0, XYTheme.UIRadius, XYTheme.UIRadius));
        xyyou_lly_newlogin_account.setBackground(BordUtils.getBoder(this, xyyou_lly_newlogin_account, XYTheme.UIWidth, XYTheme.UIHeight - XYTheme.titleHeight, XYTheme.backgroundColor, 0, 0, XYTheme.UIRadius, XYTheme.UIRadius));
        xyyou_lly_account_management_titlbg.setBackground(BordUtils.getBoder(this, xyyou_lly_account_management_titlbg, XYTheme.UIWidth, XYTheme.titleHeight, XYTheme.titleColor, XYTheme.UIRadius, XYTheme.UIRadius, 0, 0));

        // customtextview applies a text size and a colour from XYTheme to each label.
        BordUtils.customtextview(xyyou_tv_account_management_title, XYTheme.loginTipSize, XYTheme.primaryColor);
        BordUtils.customtextview(xyyou_tv_name, XYTheme.buttonSize, XYTheme.primaryColor);
        BordUtils.customtextview(xyyou_tv_username, XYTheme.buttonSize, XYTheme.secondaryColor);
        BordUtils.customtextview(xyyou_tv_iphoneaccount, XYTheme.buttonSize, XYTheme.primaryColor);
        BordUtils.customtextview(xyyou_tv_iphoneaccount_name, XYTheme.buttonSize, XYTheme.secondaryColor);
        BordUtils.customtextview(xyyou_tv_uid, XYTheme.buttonSize, XYTheme.secondaryColor);
        BordUtils.customtextview(xyyou_tv_xyyou_inbind_phone, XYTheme.buttonSize, XYTheme.secondaryColor);
        BordUtils.customtextview(xyyou_tv_modify_password, XYTheme.buttonSize, XYTheme.secondaryColor);
        BordUtils.customtextview(xyyou_tv_switchaccount, XYTheme.buttonSize, XYTheme.secondaryColor);

        //保存修改
        BordUtils.getBoder(this, xyyou_rl_newloginaccount, "xyyou2_inputbox_bg.png");
        // Each action button gets a rounded mainColor background and buttonColor text. The
        // send-code button gets only coloured text, since onTick replaces its label with a span
        // every second.
        xyyou_bt_switch_account.setBackground(BordUtils.getBoder(this, xyyou_bt_switch_account, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));
        BordUtils.customtextview(xyyou_bt_switch_account, XYTheme.buttonSize, XYTheme.buttonColor);
        xyyou_bt_inbind_phone_account.setBackground(BordUtils.getBoder(this, xyyou_bt_inbind_phone_account, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));
        BordUtils.customtextview(xyyou_bt_inbind_phone_account, XYTheme.buttonSize, XYTheme.buttonColor);
        xyyou_bt_complete_account.setBackground(BordUtils.getBoder(this, xyyou_bt_complete_account, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));
        BordUtils.customtextview(xyyou_bt_complete_account, XYTheme.buttonSize, XYTheme.buttonColor);
        xyyou_bt_newaccount_login.setBackground(BordUtils.getBoder(this, xyyou_bt_newaccount_login, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));
        BordUtils.customtextview(xyyou_bt_newaccount_login, XYTheme.buttonSize, XYTheme.buttonColor);
        BordUtils.customtextview(xyyou_tv_triangle, 12, XYTheme.buttonColor);
        BordUtils.customtextview(xyyou_tv_triangleone, 12, XYTheme.buttonColor);
        BordUtils.customtextview(xyyou_bt_send_code_account, XYTheme.buttonSize, XYTheme.mainColor);
        BordUtils.customtextview(xyyou_tv_wordaccount, XYTheme.buttonSize, XYTheme.supportColor);
        BordUtils.customtextview(xyyou_tv_setloginaccount_explain, XYTheme.buttonSize, XYTheme.mainColor);
        BordUtils.customtextview(xyyou_tv_originalusername, XYTheme.accountSize, XYTheme.primaryColor);
        BordUtils.customtextview(xyyou_tv_newloginaccount, XYTheme.accountSize, XYTheme.primaryColor);
        BordUtils.customtextview(xyyou_tv_loginaccount, XYTheme.buttonSize, XYTheme.secondaryColor);
        BordUtils.customtextview(xyyou_et_newloginaccount, XYTheme.buttonSize, XYTheme.primaryColor);
        xyyou_et_newloginaccount.setHintTextColor(Color.parseColor(XYTheme.secondaryColor));
        // The confirmation box behind the new name uses a fixed 260 by 30 size rather than XYTheme
        // dimensions.
        xyyou_orange_input_shape_bg.setBackground(BordUtils.getBoder(mContext, xyyou_orange_input_shape_bg, 260, 30,
                XYTheme.selectorbackgroundColor, 5f));
        BordUtils.customtextview(xyyou_tv_modifyaccount_explain, XYTheme.buttonSize, XYTheme.secondaryColor);
        BordUtils.customtextview(xyyou_tv_new_loginname, XYTheme.buttonSize, XYTheme.primaryColor);
        BordUtils.customtextview(xyyou_tv_new_loginaccount, XYTheme.buttonSize, XYTheme.mainColor);
        BordUtils.customtextview(xyyou_tv_automation, XYTheme.loginTipSize, XYTheme.mainColor);
        //验证手机号码
        BordUtils.customtextview(xyyou_tv_accountsafety_explain_account, XYTheme.buttonSize, XYTheme.supportColor);
        BordUtils.customtextview(xyyou_tv_inbind_phone_account, XYTheme.buttonSize, XYTheme.primaryColor);
        BordUtils.customtextview(xyyou_tv_verificationcodesent_account, XYTheme.buttonSize, XYTheme.primaryColor);
        BordUtils.customtextview(xyyou_tv_code_phone_account, XYTheme.buttonSize, XYTheme.primaryColor);

        // Starts on the main panel with the identity panel hidden; initviewbg(0) later in onCreate
        // gives the frame its large size.
        xyyou_lly_account_management.setVisibility(View.VISIBLE);
        xyyou_lly_identitycard.setVisibility(View.GONE);

        // The back arrow pops the history in the same way as onBackPressed, but with only the root
        // left it calls finish directly.
        xyyou_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // More than one entry means there is a page below the current one. The second
                // entry from the top is read before the top is removed, so initView receives the
                // page being returned to.
                if (old_content_way != null && old_content_way.size() > 1) {
                    //获取历史上上一级的位置
                    int way = old_content_way.get(old_content_way.size() - 2);
                    LogUtils.e("way : " + way);
                    //回退后，把目前这个（老是上一级）给删掉，否则，无法回退上上级
                    old_content_way.remove(old_content_way.size() - 1);
                    //隐藏掉软键盘
                    SoftKeyboardUtil.hideSoftKeyboard(XYAccountManagementActivity.this);
                    // isBack true stops initView from pushing the page again and picks the branch
                    // that restores a page instead of opening it fresh.
                    initView(way, true);
                } else {
                    finish();
                }
            }
        });
        //退出账号管理
        xyyou_iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSubPageOpen is set once a sub-page (the rename flow or the identity dialog) has
                // been opened. While it is set, close returns to the main panel and clears the
                // typed name and code instead of finishing. The keyboard is closed on both paths.
                if (isSubPageOpen) {
                    // Rebuilds the main panel by hand: large frame, empty code and name boxes,
                    // account title. It does not stop the countdown, unlike case 20 of initView.
                    initviewbg(0);
                    xyyou_verificationcodeview_account.clearCodeText();
                    BordUtils.customtextview(xyyou_tv_account_management_title, XYTheme.loginTipSize, XYTheme.primaryColor);
                    xyyou_lly_account_management.setVisibility(View.VISIBLE);
                    xyyou_lly_identitycard.setVisibility(View.GONE);
                    xyyou_lly_setlogin_account.setVisibility(View.GONE);
                    xyyou_tv_account_management_title.setText("账号管理");
                    xyyou_et_newloginaccount.setText("");
                    xyyou_lly_validation_phone_account.setVisibility(View.GONE);
                    isSubPageOpen = false;
                    // Resetting the history to just the root means a following back press finishes
                    // the activity instead of reopening a page of the rename flow.
                    old_content_way.clear();
                    old_content_way.add(20);
                } else {
                    finish();
                }
                // Runs on both paths, so the keyboard closes whether the tap went back to the
                // panel or ended the activity.
                SoftKeyboardUtil.closeKeybord(xyyou_et_newloginaccount, mContext);
            }
        });
        //发送短信验证码
        xyyou_bt_send_code_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the code cells and focuses the first one, then restarts the 60 second
                // countdown before the request goes out. A successful sendcode calls initView(4),
                // which cancels and starts the countdown once more.
                xyyou_verificationcodeview_account.clearCodeText();
                xyyou_verificationcodeview_account.setFocus(0);
                countDownTimernew.cancel();
                countDownTimernew.start();
                sendcode(typecode);
            }
        });
        // The switch-account row and the switch button both open the same confirmation dialog.
        xyyou_lly_switch_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogSwitchAccount();
            }
        });
        xyyou_bt_switch_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogSwitchAccount();
            }
        });
        //联系客服
        xyyou_iv_server_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, XYServiceActivity.class));
            }
        });
        // Opens the phone binding screen and passes the current bound number; an empty value there
        // stands for no phone yet.
        xyyou_lly_xyyou_inbind_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, XYIsBindPhoneActivity.class).putExtra("bindPhone", StringUtils.bindPhone));
            }
        });
        xyyou_lly_modify_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users of type "3" can reach the password screen only after binding a phone,
                // otherwise a toast asks them to bind one. Every other type goes straight to the
                // screen with the current isetpass flag.
                if (TextUtils.equals(XYSdk.userInfo.type, "3")) {
                    if (StringUtils.bindPhone.isEmpty()) {
                        ToastUtil.showTip(mContext, "请先绑定手机");
                    } else {
                        startActivity(new Intent(mContext, XYSetthePasswordActivity.class).putExtra("isetpass", StringUtils.isetpass));
                    }
                } else {
                    startActivity(new Intent(mContext, XYSetthePasswordActivity.class).putExtra("isetpass", StringUtils.isetpass));
                }
            }
        });
        // Each tap flips the tooltip under the safety icon. onTouchEvent also hides it when the
        // user touches the activity outside a child view.
        xyyou_iv_username_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isshowusernameicon) {
                    xyyou_tv_triangle.setVisibility(View.GONE);
                    xyyou_iv_triangle.setVisibility(View.GONE);
                    isshowusernameicon = false;
                } else {
                    xyyou_tv_triangle.setVisibility(View.VISIBLE);
                    xyyou_iv_triangle.setVisibility(View.VISIBLE);
                    isshowusernameicon = true;
                }

            }
        });

        // Same toggle for the tooltip under the phone icon, tracked by isshowphoneicon.
        xyyou_iv_iphoneaccount_name_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isshowphoneicon) {
                    xyyou_tv_triangleone.setVisibility(View.GONE);
                    xyyou_iv_triangleone.setVisibility(View.GONE);
                    isshowphoneicon = false;
                } else {
                    xyyou_tv_triangleone.setVisibility(View.VISIBLE);
                    xyyou_iv_triangleone.setVisibility(View.VISIBLE);
                    isshowphoneicon = true;
                }
            }
        });

        xyyou_iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when userInfo.ischild is "0". With isbang "1" it shows the identity
                // dialog, otherwise it opens the login centre's agreement dialog and sets
                // isFromManger.
                if (TextUtils.equals(XYSdk.userInfo.ischild, "0")) {
                    if (TextUtils.equals(StringUtils.isbang, "1")) {
                        DialogIdentitycard();
                    } else {
                        XYLoginCenter.instance().agreementDialog(XYAccountManagementActivity.this);
                        StringUtils.isFromManger = true;
                    }
                }
            }
        });

        xyyou_iv_haverealname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the head tap, except the agreement path also sets antiAddictionType to 4
                // before returning.
                if (TextUtils.equals(XYSdk.userInfo.ischild, "0")) {
                    if (TextUtils.equals(StringUtils.isbang, "1")) {
                        DialogIdentitycard();
                    } else {
                        XYLoginCenter.instance().agreementDialog(XYAccountManagementActivity.this);
                        StringUtils.isFromManger = true;
                        StringUtils.antiAddictionType = 4;
                    }
                }
            }
        });
        //修改用户名
        xyyou_iv_modify_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting the rename flow always rebuilds the history as [20], so initView(3)
                // leaves it as [20,3] however the user got here.
                old_content_way.clear();
                old_content_way.add(20);
                initView(3);
            }
        });
        xyyou_bt_inbind_phone_account.setOnClickListener(new View.OnClickListener() {//验证手机号
            @Override
            public void onClick(View view) {
                // Sends a code only when the resend button shows the label that onFinish writes,
                // which happens once the countdown has run out; otherwise it warns about frequent
                // requests. It always asks for type 3, and that becomes typecode for later
                // resends.
                if (TextUtils.equals("重发验证码", xyyou_bt_send_code_account.getText().toString())) {
                    sendcode(3);//重新发送短信发送类型
                } else {
                    ToastUtil.showTipChoice(mContext, "操作频繁，请一分钟后再试", 1);
                }
            }
        });
        xyyou_bt_complete_account.setOnClickListener(new View.OnClickListener() {//输入验证码
            @Override
            public void onClick(View view) {
                // Checks only the length: exactly six characters go to the server check, any other
                // count shows the wrong-code toast without a request.
                int length = xyyou_verificationcodeview_account.getCodeText().length();
                if (length == 6) {
                    sendcodeverify(3);//验证短信检测
                } else {
                    ToastUtil.showTipChoice(mContext, "短信验证码错误", 2);
                }
            }
        });

        //保存登录用户名
        xyyou_bt_newaccount_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is trimmed first, so "  abc  " is checked as "abc". Empty text gets the
                // fill-in toast, six or more characters call newaccount(6), and one to five
                // characters (such as "abc" of length 3) get the format toast.
                newloginaccount = xyyou_et_newloginaccount.getText().toString().trim();

                if ("".equals(newloginaccount) || newloginaccount == null) {//为空
                    ToastUtil.showTipChoice(mContext, "请填写账号", 1);
                } else if (!TextUtils.isEmpty(newloginaccount) && newloginaccount.length() >= 6) {//完美
                    newaccount(6);
                } else {
                    ToastUtil.showTipChoice(mContext, "账号格式错误\n6~20位字母数字组合", 2);
                }
            }
        });
        // Applies the large frame and starts the status request. Password management is made
        // INVISIBLE rather than GONE for type "3", so the row keeps its space in the layout.
        initviewbg(0);
        etuserstatus();
        if (TextUtils.equals(XYSdk.userInfo.type, "3")) {
            xyyou_lly_modify_password.setVisibility(View.INVISIBLE);
        } else {
            xyyou_lly_modify_password.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Type 0 is the large frame used by the main panel, 1 the small one, and 2 the medium one used
     * by the rename flow. Cases 0 and 2 draw the frame from a themed image when either size of
     * that image (little for 0, big for 2) is non-zero, and from a rounded shape in the
     * background colour otherwise.
     */
    public void initviewbg(int type) {
        // The frame's layout params are changed only in the colour fallbacks, where the height
        // becomes WRAP_CONTENT; the image branches leave them alone.
        ViewGroup.LayoutParams params = xyyou_lly_account_management_bg.getLayoutParams();
        switch (type) {
            case 0://大
                xyyou_lly_account_management.setBackground(BordUtils.getBoder(this, xyyou_lly_account_management, XYTheme.dialogWidth, XYTheme.dialogHeight - XYTheme.titleHeight, XYTheme.backgroundColor, 0, 0, XYTheme.UIRadius, XYTheme.UIRadius));
                xyyou_lly_account_management_titlbg.setBackground(BordUtils.getBoder(this, xyyou_lly_account_management_titlbg, XYTheme.UIWidth, XYTheme.titleHeight, XYTheme.titleColor, XYTheme.UIRadius, XYTheme.UIRadius, 0, 0));
                if (XYTheme.littledialogbackgroundColorWidth != 0 || XYTheme.littledialogbackgroundColorHeight != 0) {
                    // Draws the frame from the themed small-dialog image at the theme's stored
                    // size when either dimension is non-zero.
                    BordUtils.getBoder(this, xyyou_lly_account_management_bg, XYTheme.littledialogbackgroundColorWidth, XYTheme.littledialogbackgroundColorHeight, "xyyou2_littledialogbackground.png");
                } else {
                    // getBoder sizes the frame in dp; its height then follows the content.
                    xyyou_lly_account_management_bg.setBackground(BordUtils.getBoder(this, xyyou_lly_account_management_bg, XYTheme.dialogWidth, XYTheme.dialogHeight, XYTheme.backgroundColor, 10f));
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                break;
            case 1://小
                // The small frame always uses a white rounded shape at the system dialog size and
                // resizes the title bar to that width.
                xyyou_lly_account_management_bg.setBackground(BordUtils.getBoder(this, xyyou_lly_account_management_bg, XYTheme.systemWidth, XYTheme.systemHeight, "#FFFFFF", XYTheme.UIRadius));
                xyyou_lly_account_management_titlbg.setBackground(BordUtils.getBoder(this, xyyou_lly_account_management_titlbg, XYTheme.systemWidth, XYTheme.titleHeight, XYTheme.titleColor, XYTheme.UIRadius, XYTheme.UIRadius, 0, 0));
                break;
            case 2://中
                xyyou_lly_account_management_titlbg.setBackground(BordUtils.getBoder(this, xyyou_lly_account_management_titlbg, XYTheme.UIWidth, XYTheme.titleHeight, XYTheme.titleColor, XYTheme.UIRadius, XYTheme.UIRadius, 0, 0));
                if (XYTheme.bigdialogbackgroundColorWidth != 0 || XYTheme.bigdialogbackgroundColorHeight != 0) {
                    // Draws the frame from the themed big-dialog image when either of its
                    // dimensions is non-zero, otherwise falls back to the background colour at
                    // UIWidth by UIHeight.
                    BordUtils.getBoder(this, xyyou_lly_account_management_bg, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, "xyyou2_bigdialogbackground.png");
                } else {
                    xyyou_lly_account_management_bg.setBackground(BordUtils.getBoder(this, xyyou_lly_account_management_bg, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.backgroundColor, 10f));
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                break;
        }
    }

    /**
     * The hardware back key pops the history like the back arrow. With only the root left it falls
     * through to the default behaviour, which ends the activity.
     */
    @Override
    public void onBackPressed() {
        if (old_content_way != null && old_content_way.size() > 1) {
            //获取历史上上一级的位置
            int way = old_content_way.get(old_content_way.size() - 2);
            LogUtils.e("way : " + way);
            //回退后，把目前这个（老是上一级）给删掉，否则，无法回退上上级
            old_content_way.remove(old_content_way.size() - 1);
            //隐藏掉软键盘
            SoftKeyboardUtil.hideSoftKeyboard(this);
            initView(way, true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 选择界面（返回时断定界面去向）
     *
     * @param config 选择场景
     */
    protected void initView(int config) {
        // Forward navigation: the page is pushed onto the history unless it is already on top.
        initView(config, false);
    }

    /**
     * 选择界面（返回时断定界面去向）
     *
     * @param config 选择场景
     */
    protected void initView(int config, boolean isBack) {
        // Forward calls compare the new page with the top of the history and push it only when
        // they differ, so a resend that calls initView(4) while on page 4 does not stack a second
        // 4.
        if (!isBack) {
            //获取历史上一级的位置
            int way = old_content_way.get(old_content_way.size() - 1);
            LogUtils.e("config : " + config + "    i : " + way);
            if (way != config) {
                LogUtils.e("add : " + config);
                //当历史记录里记录跟当前页面不是同一张页面，则记录下
                old_content_way.add(config);
            }
        } else {
            LogUtils.e("isBack : " + config);
        }

        // Every panel is hidden first, so each case shows only its own. Cases 0 to 2 show no panel
        // and hand over to a dialog or another activity.
        xyyou_lly_account_management.setVisibility(View.GONE);
        xyyou_lly_validation_phone_account.setVisibility(View.GONE);
        xyyou_lly_inputcode_account.setVisibility(View.GONE);
        xyyou_lly_setlogin_account.setVisibility(View.GONE);
        xyyou_lly_newlogin_account.setVisibility(View.GONE);
        switch (config) {
            case 0://切换账号
                DialogSwitchAccount();
                break;
            case 1://绑定手机
                startActivity(new Intent(this, XYIsBindPhoneActivity.class));
                break;
            case 2://修改密码
                startActivity(new Intent(this, XYSetthePasswordActivity.class));
                break;
            case 3://修改用户名

                xyyou_tv_account_management_title.setText("修改用户名");
                // Forward entry comes from the rename icon. It switches to the medium frame, shows
                // the phone-verification panel with the masked bound number, and sets isSubPageOpen
                // so close returns to the main panel.
                if (!isBack) {
                    // The phone-verification panel appears with the bound number masked by
                    // getPhone; the user sends a code from its button.
                    initviewbg(2);
                    isSubPageOpen = true;
                    xyyou_tv_inbind_phone_account.setText(StringUtils.getPhone(StringUtils.bindPhone));
                    xyyou_lly_validation_phone_account.setVisibility(View.VISIBLE);
                    xyyou_lly_account_management.setVisibility(View.GONE);
                } else {
                    // Coming back from page 4 restores the verification panel and the close icon,
                    // so close again leaves the flow.
                    xyyou_lly_validation_phone_account.setVisibility(View.VISIBLE);
                    xyyou_lly_inputcode_account.setVisibility(View.GONE);
                    xyyou_iv_close.setVisibility(View.VISIBLE);
                    xyyou_iv_back.setVisibility(View.GONE);
                }
                break;
            case 4://输入短信验证码
                // Forward entry shows the masked number, restarts the countdown and focuses the
                // first code cell. The back arrow replaces close so the user can step back to page
                // 3.
                xyyou_tv_account_management_title.setText("输入短信验证码");
                if (!isBack) {
                    xyyou_tv_code_phone_account.setText(StringUtils.getPhone(StringUtils.bindPhone));
                    countDownTimernew.cancel();
                    countDownTimernew.start();
                    xyyou_verificationcodeview_account.setFocus(0);
                    xyyou_lly_validation_phone_account.setVisibility(View.GONE);
                    xyyou_lly_inputcode_account.setVisibility(View.VISIBLE);
                    xyyou_iv_close.setVisibility(View.GONE);
                    xyyou_iv_back.setVisibility(View.VISIBLE);
                } else {
                    // Returning from page 5 clears the focus of the code view and shows the code
                    // panel again with the back arrow.
                    xyyou_verificationcodeview_account.closeFocus();
                    xyyou_lly_inputcode_account.setVisibility(View.VISIBLE);
                    xyyou_lly_setlogin_account.setVisibility(View.GONE);
                    xyyou_iv_close.setVisibility(View.GONE);
                    xyyou_iv_back.setVisibility(View.VISIBLE);
                }
                break;
            case 5://设置登陆账号
                // Shows the current login name: the account for type "0", otherwise uname, or the
                // masked account when uname is empty.
                xyyou_tv_account_management_title.setText("设置登录账号");
                if (TextUtils.equals(XYSdk.userInfo.type, "0")) {
                    xyyou_tv_loginaccount.setText(XYSdk.userInfo.account);
                } else {
                    if (!TextUtils.isEmpty(XYSdk.userInfo.uname)) {
                        xyyou_tv_loginaccount.setText(XYSdk.userInfo.uname);
                    } else {
                        xyyou_tv_loginaccount.setText(StringUtils.getPhone(XYSdk.userInfo.account));
                    }
                }
                if (!isBack) {
                    // Moving on from the code page drops the code view's focus and shows close
                    // again, so page 5 offers no back arrow.
                    xyyou_verificationcodeview_account.closeFocus();
                    xyyou_lly_inputcode_account.setVisibility(View.GONE);
                    xyyou_lly_setlogin_account.setVisibility(View.VISIBLE);
                    xyyou_iv_close.setVisibility(View.VISIBLE);
                    xyyou_iv_back.setVisibility(View.GONE);
                } else {
                    xyyou_lly_setlogin_account.setVisibility(View.VISIBLE);
                    xyyou_lly_newlogin_account.setVisibility(View.GONE);
                    xyyou_iv_close.setVisibility(View.VISIBLE);
                    xyyou_iv_back.setVisibility(View.GONE);
                }
                break;
            case 6://登陆用户名更新成功
                // Only the forward entry shows the result; close is hidden and onKeyDown swallows
                // the back key while this title is showing, so the delayed finish in newaccount
                // ends the activity.
                if (!isBack) {
                    xyyou_tv_account_management_title.setText("登录用户名更新成功");
                    xyyou_lly_setlogin_account.setVisibility(View.GONE);
                    xyyou_tv_new_loginaccount.setText(newloginaccount);
                    xyyou_lly_newlogin_account.setVisibility(View.VISIBLE);
                    xyyou_iv_close.setVisibility(View.GONE);
                }
                break;
            // 20 is the root page and the bottom history entry. This case clears the typed name
            // and code, stops the countdown, and resets isSubPageOpen so close finishes the
            // activity again.
            case 20:
                initviewbg(0);
                xyyou_et_newloginaccount.setText("");
                xyyou_verificationcodeview_account.clearCodeText();
                xyyou_verificationcodeview_account.closeFocus();
                countDownTimernew.cancel();
                xyyou_iv_back.setVisibility(View.GONE);
                xyyou_lly_account_management.setVisibility(View.VISIBLE);
                xyyou_iv_close.setVisibility(View.VISIBLE);
                xyyou_tv_account_management_title.setText("账号管理");
                xyyou_lly_validation_phone_account.setVisibility(View.GONE);
                isSubPageOpen = false;
                xyyou_lly_identitycard.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Checks the title text: while the rename-success title is showing, only the back key is
     * consumed, returning true so onBackPressed never runs; other keys keep their normal handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (xyyou_tv_account_management_title.getText().toString().equals("登录用户名更新成功")) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Does nothing without a signed-in user. The query is built from the stored ids and token,
     * encrypted together with the endpoint by AESencryption, and sent as a GET request.
     */
    private void etuserstatus() {
        if (XYSdk.userInfo == null) {
            return;
        }
        showLoading();
        StringBuilder params = new StringBuilder();
        params.append("bd_vid=" + StringUtils.bdVid)
                .append("&design_id=" + StringUtils.desginId)
                .append("&token=" + XYSdk.userInfo.token)
                .append("&uid=" + XYSdk.userInfo.id);
        String url = StringUtils.AESencryption(mContext, params, "https://sdk.example/sdkv2/profile/getUserStatus");
        Soul.loopGet(url).execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>() {
        }, mContext) {
            @Override
            public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {
                try {
                    // Loading is dismissed first inside the try, so it closes even when decoding
                    // or a view update throws; exceptions are only printed.
                    dismissLoading();
                    XYCommonResp<XY2AESinfo> resp = response.body();
                    if (response.body().isSuccess()) {
                        // The result holds an encrypted payload in two parts that AESdecrypt turns
                        // back into JSON, which Gson maps onto XY2AccountManagement.
                        String result = StringUtils.AESdecrypt(resp.result.o, resp.result.t);
                        Gson gson = new Gson();
                        XY2AccountManagement accountManagement = gson.fromJson(result, XY2AccountManagement.class);
                        // The status values go into StringUtils statics so onResume and other
                        // screens can read them without another request.
                        ischild = accountManagement.ischild;
                        StringUtils.realcard = accountManagement.realcard;
                        StringUtils.realname = accountManagement.realname;
                        isetpass = accountManagement.isetpass;
                        bindPhone = accountManagement.bindPhone;
                        islogin = accountManagement.islogin;
                        StringUtils.pwdPhone = accountManagement.pwdPhone;
                        LogUtils.e("=====user" + String.valueOf(response.body().result));
                        xyyou_tv_uid.setText("UID  :   " + accountManagement.uid);
                        // With no bound phone the row reads bind phone and the phone line is
                        // hidden. With a phone it reads change phone, and the masked number shows
                        // unless islogin is "0".
                        if (TextUtils.equals(accountManagement.bindPhone, "") || TextUtils.equals(accountManagement.bindPhone, null)) {
                            StringUtils.bindPhone = bindPhone;
                            xyyou_tv_xyyou_inbind_phone.setText("绑定手机");
                            //登陆后手机
                            xyyou_iv_iphoneaccount_name_icon.setVisibility(View.GONE);
                            xyyou_tv_iphoneaccount_name.setVisibility(View.GONE);
                            xyyou_tv_iphoneaccount.setVisibility(View.GONE);
                            StringUtils.islogin = accountManagement.islogin;
                        } else {
                            StringUtils.bindPhone = bindPhone;
                            xyyou_tv_xyyou_inbind_phone.setText("换绑手机");
                            StringUtils.islogin = accountManagement.islogin;
                            if (TextUtils.equals(accountManagement.islogin, "0")) {
                                xyyou_iv_iphoneaccount_name_icon.setVisibility(View.GONE);
                                xyyou_tv_iphoneaccount_name.setVisibility(View.GONE);
                                xyyou_tv_iphoneaccount.setVisibility(View.GONE);
                            } else {
                                xyyou_iv_iphoneaccount_name_icon.setVisibility(View.VISIBLE);
                                xyyou_tv_iphoneaccount_name.setVisibility(View.VISIBLE);
                                xyyou_tv_iphoneaccount.setVisibility(View.VISIBLE);
                                xyyou_tv_iphoneaccount_name.setText(StringUtils.getPhone(accountManagement.bindPhone));
                            }

                        }

                        // The password row reads modify password when isetpass is "1" and set
                        // password otherwise.
                        if (TextUtils.equals(accountManagement.isetpass, "1")) {
                            xyyou_tv_modify_password.setText("修改密码");
                            StringUtils.isetpass = accountManagement.isetpass;
                        } else {
                            xyyou_tv_modify_password.setText("设置密码");
                            StringUtils.isetpass = accountManagement.isetpass;
                        }
                        // The rename icon is shown only when ismodify is "1" and the user type is
                        // not "3".
                        if (TextUtils.equals(accountManagement.ismodify, "1")) {
                            if (TextUtils.equals(XYSdk.userInfo.type, "3")) {
                                xyyou_iv_modify_username.setVisibility(View.GONE);
                            } else {
                                xyyou_iv_modify_username.setVisibility(View.VISIBLE);
                                StringUtils.ismodify = accountManagement.ismodify;
                            }
                        } else {
                            xyyou_iv_modify_username.setVisibility(View.GONE);
                            StringUtils.ismodify = accountManagement.ismodify;
                        }
                        // isbang picks the real-name icon and is also what the head and real-name
                        // taps check before opening the identity dialog.
                        if (TextUtils.equals(accountManagement.isbang, "1")) {
                            StringUtils.isbang = accountManagement.isbang;
                            xyyou_iv_haverealname.setImageBitmap(ThemeManager.getBitmap(mContext, "xyyou2_haverealname.png"));
                        } else {
                            StringUtils.isbang = accountManagement.isbang;
                            xyyou_iv_haverealname.setImageBitmap(ThemeManager.getBitmap(mContext, "xyyou2_norealname.png"));
                        }
                        // The safety icon needs both a set password and a bound phone; missing
                        // either hides it.
                        if (!TextUtils.equals(accountManagement.isetpass, "1") || TextUtils.isEmpty(accountManagement.bindPhone)) {
                            xyyou_iv_username_icon.setVisibility(View.GONE);
                        } else {
                            xyyou_iv_username_icon.setVisibility(View.VISIBLE);
                        }
                        //账号
                        if (TextUtils.equals(XYSdk.userInfo.ischild, "1")) {
                            xyyou_bt_switch_account.setVisibility(View.VISIBLE);
                            xyyou_tv_wordaccount.setVisibility(View.VISIBLE);
                            xyyou_iv_server_icon.setVisibility(View.VISIBLE);
                            xyyou_tv_iphoneaccount.setVisibility(View.GONE);
                            xyyou_tv_iphoneaccount_name.setVisibility(View.GONE);
                            xyyou_iv_iphoneaccount_name_icon.setVisibility(View.GONE);
                            xyyou_iv_haverealname.setVisibility(View.GONE);
                            xyyou_lly_management.setVisibility(View.GONE);
                            xyyou_iv_modify_username.setVisibility(View.GONE);
                            xyyou_iv_username_icon.setVisibility(View.GONE);
                            iswordaccount = true;
                            if (TextUtils.equals(XYSdk.userInfo.type, "0")) {
                                xyyou_tv_username.setText(XYSdk.userInfo.account);
                            } else {
                                if (!TextUtils.isEmpty(XYSdk.userInfo.uname)) {
                                    xyyou_tv_username.setText(XYSdk.userInfo.uname);
                                } else {
                                    xyyou_tv_username.setText(StringUtils.getPhone(XYSdk.userInfo.account));
                                }
                            }
                        } else {
                            iswordaccount = false;
                            if (TextUtils.equals(XYSdk.userInfo.type, "0")) {
                                // Names longer than 16 characters are split after the sixteenth
                                // character. Example: a 20 character account shows 16 characters,
                                // a line break, then the last 4.
                                if (XYSdk.userInfo.account.length() > 16) {
                                    String firstLine = XYSdk.userInfo.account.substring(0, 16);
                                    String secondLine = XYSdk.userInfo.account.substring(16, XYSdk.userInfo.account.length());
                                    xyyou_tv_username.setText(firstLine + "\n" + secondLine);
                                } else {
                                    xyyou_tv_username.setText(XYSdk.userInfo.account);
                                }
                            } else {
                                if (!TextUtils.isEmpty(XYSdk.userInfo.uname)) {
                                    if (XYSdk.userInfo.uname.length() > 16) {
                                        String firstLine = XYSdk.userInfo.uname.substring(0, 16);
                                        String secondLine = XYSdk.userInfo.uname.substring(16, XYSdk.userInfo.uname.length());
                                        xyyou_tv_username.setText(firstLine + "\n" + secondLine);
                                    } else {
                                        xyyou_tv_username.setText(XYSdk.userInfo.uname);
                                    }
                                } else {
                                    if (XYSdk.userInfo.account.length() > 16) {
                                        String firstLine = XYSdk.userInfo.account.substring(0, 16);
                                        String secondLine = XYSdk.userInfo.account.substring(16, XYSdk.userInfo.account.length());
                                        xyyou_tv_username.setText(firstLine + "\n" + secondLine);
                                    } else {
                                        // Short accounts of type "3" are shown as they are; other
                                        // types are masked with getPhone.
                                        if (TextUtils.equals(XYSdk.userInfo.type, "3")) {
                                            xyyou_tv_username.setText(XYSdk.userInfo.account);
                                        } else {
                                            xyyou_tv_username.setText(StringUtils.getPhone(XYSdk.userInfo.account));
                                        }
                                    }
                                }
                            }
                        }
                        // True when a head image URL is present. Only then is the remote
                        // image loaded into xyyou_iv_head; otherwise the bundled head bitmap set
                        // in onCreate stays.
                        boolean hasHeadImage = accountManagement.headimgurl != null && !accountManagement.headimgurl.equals("");
                        // Glide loads the URL and crops it into a circle with
                        // GlideCircleImageView.
                        if (hasHeadImage) {
                            Glide.with(mContext)
                                    .load(accountManagement.headimgurl)
                                    .apply(RequestOptions.bitmapTransform(new GlideCircleImageView(mContext)))
                                    .into(xyyou_iv_head);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Repaints the panel from the StringUtils statics without a network call. It also runs right
     * after onCreate, before the status response arrives, and picks up values another screen wrote
     * to those statics while it was on top.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (XYSdk.userInfo == null) {
                return;
            }
            if (TextUtils.equals(StringUtils.isbang, "1")) {
                xyyou_iv_haverealname.setImageBitmap(ThemeManager.getBitmap(mContext, "xyyou2_haverealname.png"));
            } else {
                xyyou_iv_haverealname.setImageBitmap(ThemeManager.getBitmap(mContext, "xyyou2_norealname.png"));
            }
            // Null and empty count alike as no phone here.
            boolean hasPhone = StringUtils.bindPhone != null && !StringUtils.bindPhone.equals("");
            if (hasPhone == false) {
                xyyou_tv_xyyou_inbind_phone.setText("绑定手机");
                xyyou_iv_iphoneaccount_name_icon.setVisibility(View.GONE);
                xyyou_tv_iphoneaccount_name.setVisibility(View.GONE);
                xyyou_tv_iphoneaccount.setVisibility(View.GONE);
            } else {
                xyyou_tv_xyyou_inbind_phone.setText("换绑手机");
                if (TextUtils.equals(StringUtils.islogin, "0")) {
                    xyyou_iv_iphoneaccount_name_icon.setVisibility(View.GONE);
                    xyyou_tv_iphoneaccount_name.setVisibility(View.GONE);
                    xyyou_tv_iphoneaccount.setVisibility(View.GONE);
                } else {
                    xyyou_iv_iphoneaccount_name_icon.setVisibility(View.VISIBLE);
                    xyyou_tv_iphoneaccount_name.setVisibility(View.VISIBLE);
                    xyyou_tv_iphoneaccount.setVisibility(View.VISIBLE);
                    // This path masks the number with getString and four stars, keeping three
                    // characters in front and four at the end, while etuserstatus uses getPhone.
                    xyyou_tv_iphoneaccount_name.setText(StringUtils.getString(StringUtils.bindPhone, "****", 3, 4));
                }
                // The rename icon is re-evaluated only when a phone is bound; with no phone it
                // keeps whatever visibility it had before.
                if (TextUtils.equals(StringUtils.ismodify, "1")) {
                    if (TextUtils.equals(XYSdk.userInfo.type, "3")) {
                        xyyou_iv_modify_username.setVisibility(View.GONE);
                    } else {
                        xyyou_iv_modify_username.setVisibility(View.VISIBLE);
                    }
                } else {
                    xyyou_iv_modify_username.setVisibility(View.GONE);
                }
            }
            // Same rule as in etuserstatus: the safety icon needs isetpass "1" and a bound phone.
            if (TextUtils.equals(StringUtils.isetpass, "1") && hasPhone != false) {
                xyyou_iv_username_icon.setVisibility(View.VISIBLE);
            } else {
                xyyou_iv_username_icon.setVisibility(View.GONE);
            }
            if (TextUtils.equals(StringUtils.isetpass, "1")) {
                xyyou_tv_modify_password.setText("修改密码");
            } else {
                xyyou_tv_modify_password.setText("设置密码");
            }

            // A missing ischild is written back into the shared userInfo as "0", so later checks
            // in this class and elsewhere see a value.
            boolean hasIschild = XYSdk.userInfo.ischild != null && !XYSdk.userInfo.ischild.equals("");
            if (hasIschild == false) {
                XYSdk.userInfo.ischild = "0";
            }
            if (TextUtils.equals(XYSdk.userInfo.ischild, "1")) {
                xyyou_bt_switch_account.setVisibility(View.VISIBLE);
                xyyou_tv_wordaccount.setVisibility(View.VISIBLE);
                xyyou_iv_server_icon.setVisibility(View.VISIBLE);
                xyyou_tv_iphoneaccount.setVisibility(View.GONE);
                xyyou_tv_iphoneaccount_name.setVisibility(View.GONE);
                xyyou_iv_iphoneaccount_name_icon.setVisibility(View.GONE);
                xyyou_iv_haverealname.setVisibility(View.GONE);
                xyyou_lly_management.setVisibility(View.GONE);
                xyyou_iv_modify_username.setVisibility(View.GONE);
                xyyou_iv_username_icon.setVisibility(View.GONE);
                if (TextUtils.equals(XYSdk.userInfo.type, "0")) {
                    xyyou_tv_username.setText(XYSdk.userInfo.account);
                } else {
                    if (!TextUtils.isEmpty(XYSdk.userInfo.uname)) {
                        xyyou_tv_username.setText(XYSdk.userInfo.uname);
                    } else {
                        xyyou_tv_username.setText(StringUtils.getPhone(XYSdk.userInfo.account));
                    }
                }
                iswordaccount = true;
            } else {
                iswordaccount = false;
                if (TextUtils.equals(XYSdk.userInfo.type, "0")) {
                    if (XYSdk.userInfo.account.length() > 16) {
                        String firstLine = XYSdk.userInfo.account.substring(0, 16);
                        String secondLine = XYSdk.userInfo.account.substring(16, XYSdk.userInfo.account.length());
                        xyyou_tv_username.setText(firstLine + "\n" + secondLine);
                    } else {
                        xyyou_tv_username.setText(XYSdk.userInfo.account);
                    }
                } else {
                    if (!TextUtils.isEmpty(XYSdk.userInfo.uname)) {
                        if (XYSdk.userInfo.uname.length() > 16) {
                            String firstLine = XYSdk.userInfo.uname.substring(0, 16);
                            String secondLine = XYSdk.userInfo.uname.substring(16, XYSdk.userInfo.uname.length());
                            xyyou_tv_username.setText(firstLine + "\n" + secondLine);
                        } else {
                            xyyou_tv_username.setText(XYSdk.userInfo.uname);
                        }
                    } else {
                        if (XYSdk.userInfo.account.length() > 16) {
                            String firstLine = XYSdk.userInfo.account.substring(0, 16);
                            String secondLine = XYSdk.userInfo.account.substring(16, XYSdk.userInfo.account.length());
                            xyyou_tv_username.setText(firstLine + "\n" + secondLine);
                        } else {
                            if (TextUtils.equals(XYSdk.userInfo.type, "3")) {
                                xyyou_tv_username.setText(XYSdk.userInfo.account);
                            } else {
                                xyyou_tv_username.setText(StringUtils.getPhone(XYSdk.userInfo.account));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show() is called before setContentView so the dialog's window exists when the custom layout
     * is set and its views are found. The local views shadow the activity fields of the same names
     * and refer to the dialog's own views.
     */
    public void DialogIdentitycard() {
        final AlertDialog dialog_check = new AlertDialog.Builder(mContext).create();
        dialog_check.show();
        dialog_check.setContentView(ResourcesId.getResourcesId(mContext, "layout", "xyyou_dialog_identitycard"));
        ImageView xyyou_iv_close = (ImageView) dialog_check.getWindow().findViewById(ResourcesId.getResourcesId(mContext, "id", "xyyou_iv_close"));
        TextView xyyou_tv_identitycard_name = (TextView) dialog_check.getWindow().findViewById(ResourcesId.getResourcesId(mContext, "id", "xyyou_tv_identitycard_name"));
        TextView xyyou_tv_identitycard_id = (TextView) dialog_check.getWindow().findViewById(ResourcesId.getResourcesId(mContext, "id", "xyyou_tv_identitycard_id"));
        // Sets isSubPageOpen, so the next tap on the activity's close icon returns to the main
        // panel instead of finishing.
        isSubPageOpen = true;
        // Each field is filled only when the stored value is non-empty, so an empty name or card
        // leaves the layout's default text.
        if (!TextUtils.isEmpty(StringUtils.realname)) {
            xyyou_tv_identitycard_name.setText(StringUtils.stringName(StringUtils.realname));
        }

        if (!TextUtils.isEmpty(StringUtils.realcard)) {
            // An 18 character card is masked with fourteen stars and any other length with eleven,
            // both keeping two characters at each end as getString is told.
            if (StringUtils.realcard.length() == 18) {
                xyyou_tv_identitycard_id.setText(StringUtils.getString(StringUtils.realcard, "**************", 2, 2));
            } else {
                xyyou_tv_identitycard_id.setText(StringUtils.getString(StringUtils.realcard, "***********", 2, 2));
            }
        }
        // Dismissing the dialog leaves isSubPageOpen set, so the next tap on the activity's close
        // icon still returns to the main panel instead of finishing.
        xyyou_iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_check.dismiss();
            }

        });
    }

    /*切换账号*/
    public void DialogSwitchAccount() {
        // The labels of the two views are swapped: the view named ok shows cancel and only
        // dismisses, and the view named cancel shows confirm and gets the main-colour background.
        final AlertDialog dialog_check = new AlertDialog.Builder(mContext).create();
        dialog_check.show();
        dialog_check.setContentView(ResourcesId.getResourcesId(mContext, "layout", "xyyou_dialog_select"));
        LinearLayout xyyou_lly_content_dialog = (LinearLayout) dialog_check.getWindow().findViewById(ResourcesId.getResourcesId(mContext, "id", "xyyou_lly_content_dialog"));
        TextView xyyou_tv_content_dialog = (TextView) dialog_check.getWindow().findViewById(ResourcesId.getResourcesId(mContext, "id", "xyyou_tv_content_dialog"));
        TextView xyyou_tv_ok_dialog = (TextView) dialog_check.getWindow().findViewById(ResourcesId.getResourcesId(mContext, "id", "xyyou_tv_ok_dialog"));
        final TextView xyyou_tv_cancel_dialog = (TextView) dialog_check.getWindow().findViewById(ResourcesId.getResourcesId(mContext, "id", "xyyou_tv_cancel_dialog"));
        xyyou_tv_ok_dialog.setText("取消");
        xyyou_tv_cancel_dialog.setText("确定");
        BordUtils.customtextview(xyyou_tv_cancel_dialog, XYTheme.buttonSize, XYTheme.buttonColor);
        xyyou_tv_cancel_dialog.setBackground(BordUtils.getBoder(this, xyyou_tv_cancel_dialog, 0, 0, XYTheme.mainColor, 0, 0, 0, XYTheme.UIRadius));
        xyyou_tv_content_dialog.setText("确定切换其他账号？");
        xyyou_tv_cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming sets loginType to 1, closes the dialog, finishes this activity and
                // then asks the login centre to log out with this activity as the context.
                StringUtils.loginType = 1;
                dialog_check.dismiss();
                finish();
                XYLoginCenter.instance().logout(mContext);
            }
        });
        xyyou_tv_ok_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_check.dismiss();
            }
        });
    }


    /*点击其他地方消失*/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view handles hide all four tooltip views. When a view has focus
        // the call returns the keyboard-hide result and skips the default handling.
        xyyou_tv_triangle.setVisibility(View.GONE);
        xyyou_iv_triangle.setVisibility(View.GONE);
        xyyou_tv_triangleone.setVisibility(View.GONE);
        xyyou_iv_triangleone.setVisibility(View.GONE);
        if (getCurrentFocus() != null) {
            //获取InputMethodManager，隐藏软键盘
            InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
            return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    //修改登录用户名
    private CountDownTimer countDownTimernew = new CountDownTimer(60000, 1000) {
        // A 60 second countdown with 1 second ticks drives the send button. Each tick disables the
        // button and writes a label of seconds plus the resend text. Seconds come from integer
        // division, so 59,999 ms shows 59.
        @Override
        public void onTick(long millisUntilFinished) {
            xyyou_bt_send_code_account.setEnabled(false);
            long seconds = millisUntilFinished / 1000;
            // The colour span starts just after the number and its first character. Example: 9
            // gives "9秒后重发", coloured from index 2; 45 gives "45秒后重发", coloured from index 3. Only
            // one and two digit values occur, since the count starts below 60.
            if (seconds < 10) {
                SpannableStringBuilder span = new SpannableStringBuilder(seconds + "秒后重发");
                span.setSpan(new ForegroundColorSpan(Color.parseColor(XYTheme.secondaryColor)), 2, span.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//括号内指定要改变颜色的字符串范围
                xyyou_bt_send_code_account.setText(span);
            } else {
                SpannableStringBuilder span = new SpannableStringBuilder(seconds + "秒后重发");
                span.setSpan(new ForegroundColorSpan(Color.parseColor(XYTheme.secondaryColor)), 3, span.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//括号内指定要改变颜色的字符串范围
                xyyou_bt_send_code_account.setText(span);
            }
        }

        // Re-enables the button and writes the resend label, which the verify-phone button
        // compares against before it lets a new code be sent.
        @Override
        public void onFinish() {//倒计时完成后调用
            xyyou_bt_send_code_account.setEnabled(true);
            xyyou_bt_send_code_account.setText("重发验证码");
        }
    };

    /**
     * 发送验证码
     */
    public void sendcode(final int type) {
        // Records the type for resends, then asks the inherited sendMobileCode to text the bound
        // phone. On success the returned id goes into both userInfo and verifyId and page 4 opens;
        // failure leaves the current page as it is.
        typecode = type;
        sendMobileCode(XYSdk.userInfo.account, StringUtils.bindPhone, type, "", "", XYSdk.userInfo.id, XYSdk.userInfo.token, new XY2CodeCallback() {
            @Override
            public void success(String mverifyId) {
                XYSdk.userInfo.verifyId = mverifyId;
                verifyId = mverifyId;
                initView(4);
            }

            @Override
            public void fail() {

            }
        });
    }

    /**
     * 验证短信检测
     */
    public void sendcodeverify(int type) {
        // Sends the current verifyId, the typed code, the user ids, the type and the bound number,
        // encrypted as in etuserstatus.
        showLoading();
        StringBuilder params = new StringBuilder();
        params.append("verifyId=" + verifyId)
                .append("&verifyToken=" + xyyou_verificationcodeview_account.getCodeText())
                .append("&uid=" + XYSdk.userInfo.id)
                .append("&token=" + XYSdk.userInfo.token)
                .append("&type=" + type)
                .append("&mobile=" + StringUtils.bindPhone);
        String url = StringUtils.AESencryption(mContext, params, "https://sdk.example/sdkv2/profile/verifyCode");
        Soul.loopGet(url).execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>() {
        }, mContext) {
            @Override
            public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {
                dismissLoading();
                XYCommonResp<XY2AESinfo> resp = response.body();
                // A successful check replaces verifyId with the one in the response, which
                // newaccount must send, and moves to page 5. Either way the server's message is
                // shown, style 3 on success and style 2 on failure.
                if (response.body().isSuccess()) {
                    String result = StringUtils.AESdecrypt(resp.result.o, resp.result.t);
                    Gson gson = new Gson();
                    XY2BindPhone user = gson.fromJson(result, XY2BindPhone.class);
                    verifyId = user.verifyId;
                    initView(5);
                    ToastUtil.showTipChoice(mContext, response.body().msg, 3);
                } else {
                    ToastUtil.showTipChoice(mContext, response.body().msg, 2);
                }
            }
        });
    }

    /**
     * 升级快速注册账号接口
     */
    public void newaccount(int type) {
        // Only the new name is URL-encoded as UTF-8; if encoding throws, encode stays empty and
        // the request goes out with an empty name. The other values are appended as they are.
        String encode = "";
        try {
            encode = URLEncoder.encode(newloginaccount, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        showLoading();
        StringBuilder params = new StringBuilder();
        params.append("account=" + XYSdk.userInfo.account)
                .append("&verifyId=" + verifyId)
                .append("&newAccount=" + encode)
                .append("&uid=" + XYSdk.userInfo.id)
                .append("&token=" + XYSdk.userInfo.token)
                .append("&type=" + type)
                .append("&mobile=" + StringUtils.bindPhone);
        String url = StringUtils.AESencryption(mContext, params, "https://sdk.example/sdkv2/profile/upgradeAccount");
        Soul.loopGet(url).execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>() {
        }, mContext) {
            @Override
            public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {
                dismissLoading();
                XYCommonResp<XY2AESinfo> resp = response.body();
                // Accounts of type "0" first get a local history entry under the new name with the
                // current password, id, token and type, then lose the entry under the old name,
                // and the in-memory account is renamed.
                if (response.body().isSuccess()) {
                    String result = StringUtils.AESdecrypt(resp.result.o, resp.result.t);
                    Gson gson = new Gson();
                    XY2BindPhone user = gson.fromJson(result, XY2BindPhone.class);
                    if (TextUtils.equals(XYSdk.userInfo.type, "0")) {
                        XY_AccountDao accountDao = new XY_AccountDao(mContext);
                        accountDao.insert(new XY_HistoryInfo(newloginaccount, XYSdk.userInfo.password, System.currentTimeMillis(), XYSdk.userInfo.id, XYSdk.userInfo.token, XYSdk.userInfo.type));
                        accountDao.delete(XYSdk.userInfo.account);
                        XYSdk.userInfo.account = newloginaccount;
                    }
                    // Type "3" stores the new name as the account; every other type, type "0"
                    // included, stores it as uname, so type "0" ends with both fields updated.
                    if (TextUtils.equals(XYSdk.userInfo.type, "3")) {
                        XYSdk.userInfo.account = newloginaccount;
                    } else {
                        XYSdk.userInfo.uname = newloginaccount;
                    }
                    // Stores the server's new verifyId, shows the success page, and finishes the
                    // activity 2000 ms later through a Handler bound to the calling thread's
                    // looper.
                    XYSdk.userInfo.verifyId = user.verifyId;
                    initView(6);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 2000);

                } else {
                    ToastUtil.showTipChoice(mContext, response.body().msg, 2);
                }
            }
        });
    }
}
