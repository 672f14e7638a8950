/*
 * Shows a themed anti-addiction notice as an activity and picks its texts, button label and close
 * behaviour from the usertype extra (type), plus the spec_limit and accum_limit flags. onCreate
 * builds and styles the views and may log the session out first. initData then fills the texts,
 * and setListener wires the close icon and main button, all switching on the same type value.
 * Depending on type, the user is sent to real-name verification, simply closed out, or asked
 * through DialogSwitchAccount to confirm an account switch, which logs out and broadcasts a close
 * request. Static flags in StringUtils carry state to and from the rest of the SDK, and the back
 * key is swallowed.
 */
package com.xy.common.xysdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.common.xysdk.ThemeManager;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.util.BordUtils;
import com.xy.common.xysdk.util.ResourcesId;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.widget.TextViewUtils;

/**
 *          说明: 防沉迷处理
 */
public class XYAntiAddictionActivity extends BaseControlActivity {

    private TextView xyyou_tv_realname, xyyou_tv_explain,xyyou_tv_title;

    private LinearLayout xyyou_ll_tile_realname;

    private Button xyyou_bt_realname;

    /**
     * Values from the launching Intent, each 0 when its extra is absent; type comes from the
     * usertype extra and drives every switch below, while spec_limit and accum_limit are read only
     * for types 3 to 5, spec_limit first.
     */
    private int type,logintype,spec_limit,accum_limit;

    private View view;

    private Context mContext;

    private ImageView xyyou_iv_close;

    private LinearLayout xyyou_lly_realname_bg_shape,   // 对话框圆角
            xyyou_lly_realname; // 实名修改View

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name at runtime through ResourcesId, so each name
        // used here must exist in the packaged resources for the views below to be found and
        // styled.
        setContentView(ResourcesId.getResourcesId(this, "layout", "dialog_antiaddiction"));
        xyyou_tv_title = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_title"));
        xyyou_iv_close = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_iv_close"));
        xyyou_iv_close.setVisibility(View.VISIBLE);

        xyyou_tv_realname = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_realname"));
        xyyou_tv_explain = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_explain"));
        xyyou_bt_realname = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_bt_realname"));
        xyyou_ll_tile_realname = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_ll_tile_realname"));

        xyyou_lly_realname_bg_shape =findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_lly_realname_bg_shape"));
        xyyou_lly_realname = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_lly_realname"));
        // The title bar is made visible before the theme backgrounds are applied to it below.
        xyyou_ll_tile_realname.setVisibility(View.VISIBLE);

        //对话框大的边框
        BordUtils.getBoder(this, xyyou_lly_realname_bg_shape, XYTheme.bigdialogbackgroundColorWidth,XYTheme.bigdialogbackgroundColorHeight,"xyyou2_bigdialogbackground.png");
        //关闭按钮图片
        xyyou_iv_close.setImageBitmap(ThemeManager.getBitmap(this,"xyyou2_new_cloes.png"));
        //对话框 背景色
        xyyou_lly_realname .setBackground(BordUtils.getBoder(this,  xyyou_lly_realname, XYTheme.UIWidth,XYTheme.UIHeight-XYTheme.titleHeight,XYTheme.backgroundColor,0,0,XYTheme.UIRadius,XYTheme.UIRadius));
        //标题的背景色
        xyyou_ll_tile_realname.setBackground(BordUtils.getBoder(this,  xyyou_ll_tile_realname, XYTheme.UIWidth,XYTheme.titleHeight,XYTheme.titleColor,XYTheme.UIRadius,XYTheme.UIRadius,0,0));
        //主要按钮背景色
        xyyou_bt_realname.setBackground(BordUtils.getBoder(this,  xyyou_bt_realname, XYTheme.buttonWidth,XYTheme.buttonHeight, XYTheme.mainColor,XYTheme.buttonRadius));
        //按钮的大小，和 颜色
        BordUtils.customtextview(xyyou_bt_realname,XYTheme.buttonSize,XYTheme.buttonColor);
        //强调内容的 颜色
        BordUtils.customtextview(xyyou_tv_realname,XYTheme.accountSize,XYTheme.primaryColor);
        //强调内容的阐释
        BordUtils.customtextview(xyyou_tv_explain,XYTheme.accountSize,XYTheme.mainColor);
        //标题的 大小和 颜色
        BordUtils.customtextview(xyyou_tv_title,XYTheme.loginTipSize,XYTheme.primaryColor);

        // The extras are read only after styling, but before any logout check or text selection,
        // because every later branch depends on type.
        Intent intent = getIntent();
        type = intent.getIntExtra("usertype", 0);
        logintype = intent.getIntExtra("logintype", 0);
        spec_limit = intent.getIntExtra("spec_limit", 0);
        accum_limit = intent.getIntExtra("accum_limit", 0);

        //判断进入游戏后不是过度防沉迷的情况下，需要注销账号
        if (StringUtils.isLogined && StringUtils.antiAddictionType != 3){
            // Only types 3, 4 and 5 log out here, and only while a session is active and
            // antiAddictionType is not 3; loginType is set to 1 before logout, the same order
            // DialogSwitchAccount uses.
            if (type == 3 || type == 4|| type == 5){
                StringUtils.loginType = 1;
                XYLoginCenter.instance().logout(this);
            }
        }
        // initData must follow the extras read above, since it switches on type and the two limit
        // flags.
        initData();
    }

    public void initData() {
        xyyou_tv_title.setText("青少年防沉迷提示");
        // A type outside 999, 1 and 3 to 7 (for example the default 0) matches no case and keeps
        // the layout's own texts; setListener still runs afterwards.
        switch (type){
            case 999:
                // finish() only schedules the close, so execution continues and setListener below
                // still attaches listeners for type 999.
                finish();
                break;
            case 3://强制切换的提示
            case 4:
            case 5://已经过度的提示
                // spec_limit wins over accum_limit; when neither equals 1 the texts and button
                // label keep their layout defaults, yet isOpenisclick is still set to true.
                if (spec_limit == 1){
                    String message_one = getString(ResourcesId.getResourcesId(this, "string", "xyyou_realnameone"));
                    // Offsets count back from the end of the resource text: for a 60-character
                    // message the first range is 0 to 34 and the clickable range 35 to 60, whose
                    // click opens the agreement page with code 2. The text must be at least 26
                    // characters long to keep these offsets non-negative.
                    TextViewUtils.setSpan(this, xyyou_tv_realname, message_one, true, XYTheme.primaryColor,
                            0, message_one.length() - 26, 0,
                            true, message_one.length() - 25, message_one.length(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(XYAntiAddictionActivity.this, XYUserAgreementPrivacyActivity.class).putExtra("code", "2"));
                                }
                            });

                    // Only the last four characters get highLevelColor and the listener, which
                    // opens XYServiceActivity; a 20-character prompt gives the range 16 to 20.
                    String strExplain_one = getString(ResourcesId.getResourcesId(this, "string", "xyyou_realname_promptone"));
                    TextViewUtils.setSpan(this, xyyou_tv_explain, strExplain_one, true, XYTheme.highLevelColor,
                            strExplain_one.length() - 4, strExplain_one.length(),
                            0, false, 0, 0, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {// 客服
                                    startActivity(new Intent(XYAntiAddictionActivity.this, XYServiceActivity.class));
                                }
                            });
                    xyyou_bt_realname.setText("好的");
                }else if (accum_limit == 1){
                    // Same pattern with a longer tail: a 70-character message gives 0 to 35 for
                    // the first range and 36 to 70 for the clickable one, so the text needs at
                    // least 35 characters.
                    String message_one = getString(ResourcesId.getResourcesId(this, "string", "xyyou_realnamefour"));
                    TextViewUtils.setSpan(this, xyyou_tv_realname, message_one, true, XYTheme.primaryColor,
                            0, message_one.length() - 35, 0,
                            true, message_one.length() - 34, message_one.length(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(XYAntiAddictionActivity.this, XYUserAgreementPrivacyActivity.class).putExtra("code", "2"));
                                }
                            });

                    String strExplain_one = getString(ResourcesId.getResourcesId(this, "string", "xyyou_realname_promptfour"));
                    TextViewUtils.setSpan(this, xyyou_tv_explain, strExplain_one, true, XYTheme.highLevelColor,
                            strExplain_one.length() - 4, strExplain_one.length(),
                            0, false, 0, 0, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {// 客服
                                    startActivity(new Intent(XYAntiAddictionActivity.this, XYServiceActivity.class));
                                }
                            });
                    xyyou_bt_realname.setText("好的");
                }

                // Every handled case except 999 sets isOpenisclick; the close paths and
                // DialogSwitchAccount clear it again while logged in.
                StringUtils.isOpenisclick = true;
                break;

            case 1:
                String message_one = getString(ResourcesId.getResourcesId(this, "string", "xyyou_realname"));// 当前用户账号未实名
                // Unlike the other branches, the clickable range is the fixed 29 to 45 rather than
                // counted from the end, so the resource text must be at least 45 characters long
                // and laid out for those indices.
                TextViewUtils.setSpan(this, xyyou_tv_realname, message_one, true, XYTheme.primaryColor,
                        0, message_one.length() - 30, 0,
                        true, 29, 45, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(XYAntiAddictionActivity.this, XYUserAgreementPrivacyActivity.class).putExtra("code", "2"));
                            }
                        });

                String strExplain_one = getString(ResourcesId.getResourcesId(this, "string", "xyyou_realname_prompt"));
                TextViewUtils.setSpan(this, xyyou_tv_explain, strExplain_one, true, XYTheme.highLevelColor,
                        strExplain_one.length() - 4, strExplain_one.length(),
                        0, false, 0, 0, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {// 客服
                                startActivity(new Intent(XYAntiAddictionActivity.this, XYServiceActivity.class));
                            }
                        });
                // This label goes with the button path for type 1, which calls getRealName and
                // then finishes.
                xyyou_bt_realname.setText("立即实名");

                StringUtils.isOpenisclick = true;
                break;

            case 6:
                String message_five = getString(ResourcesId.getResourcesId(this, "string", "xyyou_realnametwo"));
                // A 40-character message gives 0 to 25 for the first range and 26 to 40 for the
                // clickable range; the text needs at least 15 characters.
                TextViewUtils.setSpan(this, xyyou_tv_realname, message_five, true, XYTheme.primaryColor,
                        0, message_five.length() - 15, 0,
                        true, message_five.length() - 14, message_five.length(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(XYAntiAddictionActivity.this, XYUserAgreementPrivacyActivity.class).putExtra("code", "2"));
                            }
                        });

                String strExplain_five = getString(ResourcesId.getResourcesId(this, "string", "xyyou_realname_prompttwo"));
                TextViewUtils.setSpan(this, xyyou_tv_explain, strExplain_five, true, XYTheme.highLevelColor,
                        strExplain_five.length() - 4, strExplain_five.length(),
                        0, false, 0, 0, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {// 客服
                                startActivity(new Intent(XYAntiAddictionActivity.this, XYServiceActivity.class));
                            }
                        });
                // This label matches the button path for type 6, which opens DialogSwitchAccount,
                // while the close icon for type 6 just leaves.
                xyyou_bt_realname.setText("切换账号");

                StringUtils.isOpenisclick = true;
                break;

            case 7:
                String message_two = getString(ResourcesId.getResourcesId(this, "string", "xyyou_realnamethree"));
                // A 30-character message gives 0 to 18 and 19 to 30; the text needs at least 12
                // characters.
                TextViewUtils.setSpan(this, xyyou_tv_realname, message_two, true, XYTheme.primaryColor,
                        0, message_two.length() - 12, 0,
                        true, message_two.length() - 11, message_two.length(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(XYAntiAddictionActivity.this, XYUserAgreementPrivacyActivity.class).putExtra("code", "2"));
                            }
                        });

                String strExplain_two = getString(ResourcesId.getResourcesId(this, "string", "xyyou_realname_promptthree"));
                TextViewUtils.setSpan(this, xyyou_tv_explain, strExplain_two, true, XYTheme.highLevelColor,
                        strExplain_two.length() - 4, strExplain_two.length(),
                        0, false, 0, 0, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {// 客服
                                startActivity(new Intent(XYAntiAddictionActivity.this, XYServiceActivity.class));
                            }
                        });
                xyyou_bt_realname.setText("立即实名");

                StringUtils.isOpenisclick = true;
                break;

        }
        // Listeners are attached for every type, including unmatched ones, after the texts are in
        // place.
        setListener();
    }


    private void setListener() {
        xyyou_iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 1 and 3 to 5 require confirming an account switch before leaving; 6 and 7
                // close this screen and any stored payActivity; any other value does nothing, so
                // the icon is inert for type 0.
                switch (type){
                    case 999:
                        finish();
                        break;
                    case 3://强制切换的提示
                    case 4:
                    case 5://已经过度的提示
                        DialogSwitchAccount();
                        break;

                    case 1:
                        DialogSwitchAccount();
                        break;
                    case 6:
                        // isOpenisclick is cleared only while a session is logged in, before this
                        // activity and any payment screen are finished.
                        if (StringUtils.isLogined)
                            StringUtils.isOpenisclick = false;
                        finish();
                        if (StringUtils.payActivity != null)
                            StringUtils.payActivity.finish();
                        break;
                    case 7:
                        if (StringUtils.isLogined)
                            StringUtils.isOpenisclick = false;
                        finish();
                        if (StringUtils.payActivity != null)
                            StringUtils.payActivity.finish();
                        break;
                }
            }
        });
        xyyou_bt_realname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the close icon, type 6 asks for an account switch here, while types 1 and
                // 7 start real-name verification; unmatched types do nothing.
                switch (type){
                    case 999:
                        finish();
                        break;
                    case 3://强制切换的提示
                    case 4:
                    case 5:
                    case 6:
                        DialogSwitchAccount();
                        break;

                    case 1:
                        // getRealName receives this activity before finish() is called, while it
                        // is still running.
                        XYLoginCenter.instance().getRealName(XYAntiAddictionActivity.this);
                        finish();
                        break;
                    case 7:
                        XYLoginCenter.instance().getRealName(XYAntiAddictionActivity.this);// 跳转实名
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * 是否需要切换账号
     */
    public void DialogSwitchAccount() {
        // show() comes before setContentView so the custom layout replaces the content the
        // AlertDialog installs when first shown; the views are then found through the dialog's
        // window, not the activity.
        final android.app.AlertDialog dialog_check = new android.app.AlertDialog.Builder(XYAntiAddictionActivity.this).create();
        dialog_check.show();
        dialog_check.setContentView(ResourcesId.getResourcesId(this, "layout", "xyyou_dialog_select"));
        TextView xyyou_tv_content_dialog = (TextView) dialog_check.getWindow().findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_content_dialog"));
        TextView xyyou_tv_ok_dialog = (TextView) dialog_check.getWindow().findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_ok_dialog"));
        TextView xyyou_tv_cancel_dialog = (TextView) dialog_check.getWindow().findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_cancel_dialog"));

        // The view with id ok is labelled cancel and only dismisses, while the one with id cancel
        // is labelled confirm and performs the switch.
        xyyou_tv_ok_dialog.setText("取消");
        xyyou_tv_cancel_dialog.setText("确定");
        //改变按钮的大小和颜色
        BordUtils.customtextview(xyyou_tv_cancel_dialog,XYTheme.buttonSize,XYTheme.buttonColor);
        //按钮的背景色
        xyyou_tv_cancel_dialog.setBackground(BordUtils.getBoder(this, xyyou_tv_cancel_dialog, 0,0, XYTheme.mainColor,0,0,0,XYTheme.UIRadius));

        xyyou_tv_content_dialog.setText("确定切换其他账号？");


        xyyou_tv_cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: the flag is set, the dialog is dismissed before the activity
                // finishes so its window does not outlive it, then any payment screen closes
                // before the logout.
                StringUtils.loginType = 1;
                dialog_check.dismiss();
                if (StringUtils.payActivity != null)
                    StringUtils.payActivity.finish();
                XYLoginCenter.instance().logout(XYAntiAddictionActivity.this);
                // Receivers registered for the activity_control action get close_all with value 6
                // before this activity finishes itself.
                Intent intent = new Intent("activity_control");
                intent.putExtra("close_all", 6);
                sendBroadcast(intent);
                finish();

            }
        });

        xyyou_tv_ok_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_check.dismiss();
            }
        });
        // This runs as soon as the dialog opens, not on a choice, so pressing cancel still leaves
        // isOpenisclick cleared while logged in.
        if (StringUtils.isLogined)
            StringUtils.isOpenisclick = false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: // 屏蔽返回键
                // Back is consumed on ACTION_DOWN so the notice cannot be closed with the system
                // back key; other keys and actions fall through to the default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
