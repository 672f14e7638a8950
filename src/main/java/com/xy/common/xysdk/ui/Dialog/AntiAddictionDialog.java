/*
 * Shows a non-cancelable minor-protection notice whose texts, button label and click behaviour are
 * all chosen by the integer type passed to the constructor. onCreate inflates the layout by
 * resource name and themes each view from XYTheme values. It then logs the user out when they are
 * logged in and type is 3, 4 or 5, and calls initData, which fills the texts for the type and ends
 * by attaching listeners through setListener. Those listeners branch on the same type: they open
 * the confirmation dialog built by DialogSwitchAccount, start real-name verification, or dismiss
 * and finish the host activity. Static flags in StringUtils (isLogined, isOpenisclick, loginType,
 * payActivity) are read and written along the way.
 */
package com.xy.common.xysdk.ui.Dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.common.xysdk.ThemeManager;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.common.xysdk.ui.XYServiceActivity;
import com.xy.common.xysdk.ui.XYUserAgreementPrivacyActivity;
import com.xy.common.xysdk.util.BordUtils;
import com.xy.common.xysdk.util.ResourcesId;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.widget.TextViewUtils;

/**
 * The context must be an Activity for types 1, 6 and 7, because their click handlers cast it to
 * Activity to finish it or to start real-name verification.
 */
public class AntiAddictionDialog extends AlertDialog {

    /**
     * Selects the branch in initData and in both click listeners; the handled values are 1, 3, 4,
     * 5, 6, 7 and 999, and any other value keeps the layout's own texts and makes both clicks do
     * nothing.
     */
    private int type;
    /**
     * Read only for types 3 to 5, where a value of 1 takes precedence over accum_limit.
     */
    private int spec_limit;
    /**
     * Consulted for types 3 to 5 only when spec_limit is not 1; if neither equals 1, the message
     * views keep their layout text.
     */
    private int accum_limit;
    /**
     * Only written to the debug log; it does not affect which branch runs.
     */
    private int logintype;
    /**
     * Root of the inflated layout, also used by initData to post the delayed dismiss for type 999.
     */
    private View view;


    private Context mContext;
    private TextView xyyou_tv_title;//标题
    private ImageView xyyou_iv_close;//关闭按钮
    private TextView xyyou_tv_realname;//文字描述
    /*文字解释*/
    private TextView xyyou_tv_explain;
    private Button xyyou_bt_realname;//确定按钮
    private LinearLayout xyyou_ll_tile_realname;//标题栏
    private LinearLayout xyyou_lly_realname_bg_shape;
    private LinearLayout xyyou_lly_realname;//背景

    /**
     * Only stores the arguments; nothing is inflated until onCreate, so the view fields stay null
     * until the dialog is first shown.
     */
    public AntiAddictionDialog(Context context, int type, int logintype, int spec_limit, int accum_limit) {
        super(context);
        mContext = context;
        this.type = type;
        this.logintype = logintype;
        this.spec_limit = spec_limit;
        this.accum_limit = accum_limit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id are looked up by name through ResourcesId rather than
        // generated R constants, so a renamed resource is not caught at compile time.
        view = LayoutInflater.from(getContext()).inflate(ResourcesId.getResourcesId(getContext(), "layout", "dialog_antiaddiction"), null);
        setContentView(view);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        // With both cancel flags off, neither back nor a touch outside closes the dialog; it
        // closes only through the listeners from setListener or the type 999 auto-dismiss.
        setCancelable(false);
        xyyou_tv_title = (TextView) view.findViewById(ResourcesId.getResourcesId(view.getContext(), "id", "xyyou_tv_title"));
        xyyou_iv_close = (ImageView) view.findViewById(ResourcesId.getResourcesId(view.getContext(), "id", "xyyou_iv_close"));
        xyyou_iv_close.setVisibility(View.VISIBLE);
        xyyou_tv_realname = (TextView) view.findViewById(ResourcesId.getResourcesId(view.getContext(), "id", "xyyou_tv_realname"));
        xyyou_tv_explain = (TextView) view.findViewById(ResourcesId.getResourcesId(view.getContext(), "id", "xyyou_tv_explain"));
        xyyou_bt_realname = (Button) view.findViewById(ResourcesId.getResourcesId(view.getContext(), "id", "xyyou_bt_realname"));

        xyyou_ll_tile_realname = (LinearLayout) view.findViewById(ResourcesId.getResourcesId(view.getContext(), "id", "xyyou_ll_tile_realname"));
        xyyou_lly_realname_bg_shape = (LinearLayout) view.findViewById(ResourcesId.getResourcesId(view.getContext(), "id", "xyyou_lly_realname_bg_shape"));
        xyyou_lly_realname = (LinearLayout) view.findViewById(ResourcesId.getResourcesId(view.getContext(), "id", "xyyou_lly_realname"));
        xyyou_ll_tile_realname.setVisibility(View.VISIBLE);
        /*边框*/
        BordUtils.getBoder(view.getContext(), xyyou_lly_realname_bg_shape, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, "xyyou2_bigdialogbackground.png");
        xyyou_iv_close.setImageBitmap(ThemeManager.getBitmap(view.getContext(), "xyyou2_new_cloes.png"));
        // The body height is UIHeight minus titleHeight, so body and title bar together span
        // UIHeight; for example, 300 and 50 give a 250-high body under a 50-high title. The radius
        // goes into the last two corner arguments here and the first two for the title bar.
        xyyou_lly_realname.setBackground(BordUtils.getBoder(view.getContext(), xyyou_lly_realname, XYTheme.UIWidth, XYTheme.UIHeight - XYTheme.titleHeight, XYTheme.backgroundColor, 0, 0, XYTheme.UIRadius, XYTheme.UIRadius));
        xyyou_ll_tile_realname.setBackground(BordUtils.getBoder(view.getContext(), xyyou_ll_tile_realname, XYTheme.UIWidth, XYTheme.titleHeight, XYTheme.titleColor, XYTheme.UIRadius, XYTheme.UIRadius, 0, 0));
        xyyou_bt_realname.setBackground(BordUtils.getBoder(view.getContext(), xyyou_bt_realname, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));
        BordUtils.customtextview(xyyou_bt_realname, XYTheme.buttonSize, XYTheme.buttonColor);
        BordUtils.customtextview(xyyou_tv_realname, XYTheme.accountSize, XYTheme.primaryColor);
        BordUtils.customtextview(xyyou_tv_explain, XYTheme.accountSize, XYTheme.mainColor);
        BordUtils.customtextview(xyyou_tv_title, XYTheme.loginTipSize, XYTheme.primaryColor);
        Log.d("=====logintype", logintype + "type" + type + StringUtils.isLogined);
        // 已登录且为时长限制类型时先退出登录
        if (StringUtils.isLogined &&(type==3||type==4||type==5)) {
            // loginType is set to 1 before logout, the same value DialogSwitchAccount writes
            // before its own logout.
            StringUtils.loginType = 1;
            XYLoginCenter.instance().logout(mContext);
            Log.d("=====type4", type + "");
        }

        // initData must run after the lookups above, because it writes into those views.
        initData();

    }


    /**
     * Public, but it dereferences the views bound in onCreate, so calling it before the dialog is
     * first shown throws NullPointerException. Each handled type loads a message and a prompt
     * string, attaches click spans that open the agreement screen with code 2 or the service
     * screen, sets the button label and sets StringUtils.isOpenisclick to true. Type 999 and
     * unknown types leave that flag unchanged. The method ends by calling setListener, so the
     * listeners are rebuilt on every call.
     */
    @SuppressLint("SetTextI18n")
    public void initData() {
        xyyou_tv_title.setText("青少年防沉迷提示");
        Log.d("=====type", type + "spect" + spec_limit + "accum" + accum_limit +
                "antiAddictionType" + logintype + StringUtils.isOpenisclick);
        switch (type) {
            case 1: {//未实名
                String xyyou_realname = mContext.getString(ResourcesId.getResourcesId(mContext, "string", "xyyou_realname"));
                // The second range uses the fixed offsets 29 to 45, while the first counts back 30
                // from the end, so both depend on the exact text of the xyyou_realname resource.
                TextViewUtils.setSpan(mContext, xyyou_tv_realname, xyyou_realname, true, XYTheme.primaryColor, 0, xyyou_realname.length() - 30, 0, true, 29, 45, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, XYUserAgreementPrivacyActivity.class).putExtra("code", "2"));
                    }
                });
                final String xyyou_prompt = mContext.getString(ResourcesId.getResourcesId(mContext, "string", "xyyou_realname_prompt"));
                // Offsets length()-4 to length() cover the final four characters; for a
                // 20-character prompt that is 16 to 20. Every prompt below uses the same pattern.
                TextViewUtils.setSpan(mContext, xyyou_tv_explain, xyyou_prompt, true, XYTheme.highLevelColor, xyyou_prompt.length() - 4, xyyou_prompt.length(), 0, false, 0, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View widget) {
                        mContext.startActivity(new Intent(mContext, XYServiceActivity.class));
                    }
                });
                xyyou_bt_realname.setText("立即实名");
                StringUtils.isOpenisclick = true;
                break;
            }
            case 3:
            case 4:
            case 5:
                // spec_limit is checked first, so when both limits are 1 only the spec message is
                // shown.
                if (spec_limit == 1) {
                    String xyyou_realnameone = mContext.getString(ResourcesId.getResourcesId(mContext, "string", "xyyou_realnameone"));
                    // Both ranges are anchored to the string's end: for a 60-character text they
                    // are 0 to 34 and 35 to 60.
                    TextViewUtils.setSpan(mContext, xyyou_tv_realname, xyyou_realnameone, true, XYTheme.primaryColor, 0, xyyou_realnameone.length() - 26, 0, true, xyyou_realnameone.length() - 25, xyyou_realnameone.length(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.startActivity(new Intent(mContext, XYUserAgreementPrivacyActivity.class).putExtra("code", "2"));
                        }
                    });
                    final String xyyou_realname_prompt = mContext.getString(ResourcesId.getResourcesId(mContext, "string", "xyyou_realname_promptone"));
                    TextViewUtils.setSpan(mContext, xyyou_tv_explain, xyyou_realname_prompt, true, XYTheme.highLevelColor, xyyou_realname_prompt.length() - 4, xyyou_realname_prompt.length(), 0, false, 0, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View widget) {
                            mContext.startActivity(new Intent(mContext, XYServiceActivity.class));
                        }
                    });
                    xyyou_bt_realname.setText("好的");
                } else if (accum_limit == 1) {
                    String xyyou_realname = mContext.getString(ResourcesId.getResourcesId(mContext, "string", "xyyou_realnamefour"));
                    TextViewUtils.setSpan(mContext, xyyou_tv_realname, xyyou_realname, true, XYTheme.primaryColor, 0, xyyou_realname.length() - 27, 0, true, xyyou_realname.length() - 26, xyyou_realname.length(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.startActivity(new Intent(mContext, XYUserAgreementPrivacyActivity.class).putExtra("code", "2"));
                        }
                    });
                    final String xyyou_prompt = mContext.getString(ResourcesId.getResourcesId(mContext, "string", "xyyou_realname_promptfour"));
                    TextViewUtils.setSpan(mContext, xyyou_tv_explain, xyyou_prompt, true, XYTheme.highLevelColor, xyyou_prompt.length() - 4, xyyou_prompt.length(), 0, false, 0, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View widget) {
                            mContext.startActivity(new Intent(mContext, XYServiceActivity.class));
                        }
                    });
                    xyyou_bt_realname.setText("好的");
                }
                // Set even when neither limit is 1 and no text was written.
                StringUtils.isOpenisclick = true;
                break;
            case 6:
                String xyyou_realnametwo = mContext.getString(ResourcesId.getResourcesId(mContext, "string", "xyyou_realnametwo"));
                // Subtracting 15 and 14 keeps both ranges tied to the tail of the text; a
                // 40-character string gives 0 to 25 and 26 to 40.
                TextViewUtils.setSpan(mContext, xyyou_tv_realname, xyyou_realnametwo, true, XYTheme.primaryColor, 0, xyyou_realnametwo.length() - 15, 0, true, xyyou_realnametwo.length() - 14, xyyou_realnametwo.length(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, XYUserAgreementPrivacyActivity.class).putExtra("code", "2"));
                    }
                });
                final String xyyou_prompt = mContext.getString(ResourcesId.getResourcesId(mContext, "string", "xyyou_realname_prompttwo"));
                TextViewUtils.setSpan(mContext, xyyou_tv_explain, xyyou_prompt, true, XYTheme.highLevelColor, xyyou_prompt.length() - 4, xyyou_prompt.length(), 0, false, 0, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View widget) {
                        mContext.startActivity(new Intent(mContext, XYServiceActivity.class));
                    }
                });
                xyyou_bt_realname.setText("切换账号");
                StringUtils.isOpenisclick = true;
                break;
            case 7:
                String realname = mContext.getString(ResourcesId.getResourcesId(mContext, "string", "xyyou_realnamethree"));
                // Same tail-anchored scheme with 12 and 11; a 30-character text gives 0 to 18 and
                // 19 to 30.
                TextViewUtils.setSpan(mContext, xyyou_tv_realname, realname, true, XYTheme.primaryColor, 0, realname.length() - 12, 0, true, realname.length() - 11, realname.length(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, XYUserAgreementPrivacyActivity.class).putExtra("code", "2"));
                    }
                });
                final String xyyou_realname_prompt = mContext.getString(ResourcesId.getResourcesId(mContext, "string", "xyyou_realname_promptthree"));
                TextViewUtils.setSpan(mContext, xyyou_tv_explain, xyyou_realname_prompt, true, XYTheme.highLevelColor, xyyou_realname_prompt.length() - 4, xyyou_realname_prompt.length(), 0, false, 0, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View widget) {
                        mContext.startActivity(new Intent(mContext, XYServiceActivity.class));
                    }
                });
                xyyou_bt_realname.setText("立即实名");
                StringUtils.isOpenisclick = true;
                break;
            // 999 closes as soon as it is shown (a dismiss before that does nothing). setListener
            // below still runs.
            case 999:
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
                break;
            default:
                break;
        }
        // Reached for every type, including 999 and unknown ones.
        setListener();
    }

    /**
     * Both listeners read type when clicked rather than when attached; type itself is only
     * assigned in the constructor.
     */
    private void setListener() {
        xyyou_iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the close icon, types 1 and 3 to 5 ask for confirmation through
                // DialogSwitchAccount instead of simply closing.
                switch (type) {
                    case 1:
                        DialogSwitchAccount();
                        break;
                    case 3:
                    case 4:
                    case 5:DialogSwitchAccount();
                        break;
                    // For a logged-in user the flag is cleared before dismissing; then the host
                    // activity is finished as well as the dialog.
                    case 6:
                        if (StringUtils.isLogined) {
                            StringUtils.isOpenisclick = false;
                        }
                        dismiss();
                        if (mContext != null) {
                            ((Activity) mContext).finish();
                        }
                        break;
                    case 7:
                        if (StringUtils.isLogined) {
                            StringUtils.isOpenisclick = false;
                        }
                        dismiss();
                        if (mContext != null) {
                            ((Activity) mContext).finish();
                        }
                        break;
                    case 999:
                        dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        xyyou_bt_realname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 3 to 6 go through the switch-account confirmation; types 1 and 7 start
                // real-name verification and then dismiss this dialog.
                switch (type) {
                    case 3:
                    case 4:
                    case 5:
                    case 6://切换账号
                        DialogSwitchAccount();
                        break;
                    case 999:
                        dismiss();
                        break;
                    case 1:
                        //回调实名
                        XYLoginCenter.instance().getRealName((Activity) mContext);
                        dismiss();
                        break;
                    case 7:
                        //回调实名
                        XYLoginCenter.instance().getRealName((Activity) mContext);
                        dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds a second dialog over this one. setContentView is called after show() because an
     * AlertDialog installs its own layout during its first show, which would replace content set
     * earlier; the view lookups therefore also come after show().
     */
    public void DialogSwitchAccount() {
        AlertDialog dialog_check = new AlertDialog.Builder(mContext).create();
        dialog_check.show();
        dialog_check.setContentView(ResourcesId.getResourcesId(mContext, "layout", "xyyou_dialog_select"));
        TextView xyyou_tv_content_dialog = (TextView) dialog_check.getWindow().findViewById(ResourcesId.getResourcesId(mContext, "id", "xyyou_tv_content_dialog"));
        TextView xyyou_tv_ok_dialog = (TextView) dialog_check.getWindow().findViewById(ResourcesId.getResourcesId(mContext, "id", "xyyou_tv_ok_dialog"));
        TextView xyyou_tv_cancel_dialog = (TextView) dialog_check.getWindow().findViewById(ResourcesId.getResourcesId(mContext, "id", "xyyou_tv_cancel_dialog"));

        // The view with the ok id gets the cancel label and only closes the confirmation; the view
        // with the cancel id gets the confirm label, the main-colour background and the logout
        // action.
        xyyou_tv_ok_dialog.setText("取消");
        xyyou_tv_cancel_dialog.setText("确定");
        BordUtils.customtextview(xyyou_tv_cancel_dialog, XYTheme.buttonSize, XYTheme.buttonColor);
        xyyou_tv_cancel_dialog.setBackground(BordUtils.getBoder(mContext, xyyou_tv_cancel_dialog, 0, 0, XYTheme.mainColor, 0, 0, 0, XYTheme.UIRadius));
        xyyou_tv_content_dialog.setText("确定切换其他账号？");
        xyyou_tv_cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order on confirm: set loginType to 1, close both dialogs, finish the payment
                // activity stored in StringUtils.payActivity if there is one, then log out.
                StringUtils.loginType = 1;
                dialog_check.dismiss();
                dismiss();
                if (StringUtils.payActivity != null) {
                    StringUtils.payActivity.finish();
                }
                XYLoginCenter.instance().logout(mContext);
            }
        });
        xyyou_tv_ok_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_check.dismiss();
            }
        });
        // This runs when the confirmation opens, not when a choice is made, so choosing cancel
        // still leaves isOpenisclick false for a logged-in user.
        if (StringUtils.isLogined) {
            StringUtils.isOpenisclick = false;
        }
    }
}
