/*
 * Runs the SDK's login dialog as an activity that swaps one shared set of fields and buttons
 * between these modes: account login, guest login, phone-code login, registration, forgot-password
 * and change-password. initView picks the mode from a CONFIG_ constant. onCreate reads the saved
 * login config, the remember/auto-login flags and the last account, then either logs in silently
 * behind the loading view or opens the matching mode. Most submits build a signed query string and
 * send it through RxLoader. Their subscribers restore the controls on failure; on success they
 * either store the account, call XYLoginCenter.loginSuccess and finish with RESULT_OK, or move to
 * the next step of password recovery. Two countdown handlers pace the verification-code buttons,
 * and a third saves a screenshot of new credentials and counts down before entering the game.
 */
package com.xy.common.xysdk.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.xy.common.xysdk.data.EData;
import com.xy.common.xysdk.data.XYAccount;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.network.NetworkCenter;
import com.xy.common.xysdk.network.RxLoader;
import com.xy.common.xysdk.util.AESUtil;
import com.xy.common.xysdk.util.MetaUtils;
import com.xy.common.xysdk.util.PreferenceUtils;
import com.xy.common.xysdk.util.ResourcesId;
import com.xy.common.xysdk.util.ScreenShotUtil;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.widget.toast.ToastUtil;
import com.xy.common.xysdk.xyapi.XYService;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;

/**
 * Two config values drive the screen. loginConfig is the flow saved in preferences and rewritten
 * after each successful login. currentLoginConfig is the mode initView last drew. Buttons,
 * countdown handlers and subscribers compare against one or the other, so a change to either must
 * keep both meanings apart.
 */
public class XYLoginDialogActivity extends BaseControlActivity {

    protected FrameLayout loadingProgress;
    protected LinearLayout layoutDialog;
    protected TextView btnAction;

    private TextView versionName;
    private AlertDialog finishDialog = null;
    private LinearLayout layoutLoginConfig, layoutRegisterHint, layoutSwitch, layoutAccountEdit, layoutPasswordEdit, layoutMobileEdit, layoutRegisterSuccess;
    private TextView dialogTitle, btnPasswordGet, btnForgetPassword, registerAccount, registerPassword, registerTips;
    private EditText accountEdit, passwordEdit, mobileEdit;
    private ImageView autoLoginCheck, recodePasswordCheck, accountEditIcon, accountSwitch, passwordEditIcon, passwordSwitch, accountDelete, mobileDelete, passwordDelete;
    private View mobileSwitch, loginSwitch, registerSwitch, passwordEditDivider, layoutSwitchDivider, btnRecodePassword, btnAutoLogin, btnBack, btnSwitchDivider1;
    private ListPopupWindow accountHistoryList;
    private View layoutDialogParent;

    /**
     * What values the handlers switch on. MSG_GAME_START is the one-second tick for all three
     * handlers, including the two code countdowns. MSG_SCREEN_SHOT is handled only by
     * GameStartHandler.
     */
    private static final int MSG_GAME_START = 0;
    private static final int MSG_SCREEN_SHOT = 1;

    /**
     * Wall-clock start times for the three countdowns. The handlers derive remaining seconds from
     * these rather than counting messages, so late message delivery cannot stretch a countdown.
     */
    private long loginCodeStartMillis, passEditCodeStartMillis, gameStartMillis;
    /**
     * loginCodeHandler paces the phone-login code button and passEditCodeHandler the
     * forgot-password code button. They are separate, so the two countdowns run independently.
     */
    private Handler loginCodeHandler, passEditCodeHandler, gameStartHandler;
    private String guestUid = null;
    /**
     * Set while an automatic login runs with the dialog hidden. The mobile-login failure paths
     * clear it and fall back to initView(loginConfig), so the user gets a usable form instead of a
     * stuck spinner.
     */
    protected boolean isJustLogin = false;
    private int currentLoginConfig;
    protected int loginConfig;
    /**
     * isRecodePassword and isAutoLogin mirror the preference flags and the two check images.
     * isPassEditSuccess makes the login view prefill the credentials just set by a password
     * change.
     */
    private boolean isRecodePassword, isAutoLogin, isPassEditSuccess = false;
    /**
     * Filled only when the forgot-password verification succeeds, and read by the change-password
     * submit. The change step therefore needs that verification to have run first in this activity
     * instance.
     */
    private String passEditAccount, passEditMobile;
    /**
     * Read from the launching intent. When true, a tap on the dialog's parent layout cancels the
     * dialog.
     */
    private boolean isCanCancel;
    /**
     * Registration result and click handler parked while the storage permission prompt is open, so
     * onRequestPermissionsResult can show the success panel afterwards.
     */
    protected XYAccount regAccount;
    protected View.OnClickListener regListener;

    /**
     * Mode codes passed to initView and also stored as the saved login config, so the same
     * integers name both the screen to draw and the flow to resume next launch.
     */
    public static final int CONFIG_GUEST_REGISTER = 0;
    public static final int CONFIG_GUEST_LOGIN = 1;
    public static final int CONFIG_LOGIN = 2;
    public static final int CONFIG_PHONE_LOGIN = 3;
    public static final int CONFIG_REGISTER = 4;
    public static final int CONFIG_FORGET_PASSWORD = 5;
    public static final int CONFIG_CHANGE_PASSWORD = 6;
    public static final int CONFIG_REGISTER_SUCCESS = 7;

    public static final int STATUS_LOGIN = 0;
    public static final int STATUS_REGISTER = 1;
    public static final int STATUS_GUEST_REGISTER = 2;

    /**
     * Keys for intent extras; onCreate reads KEY_GUEST_UID and KEY_CAN_CANCEL.
     */
    public static final String KEY_DIALOG_STATUS = "login_or_register";
    public static final String KEY_GUEST_UID = "guest_uid";
    public static final String KEY_CAN_CANCEL = "can_cancel";
    public static final String KEY_GAME_PIC_RES_ID = "game_pic_res";

    private static final String SWITCH_ICON = ">>";
    /**
     * Last saved account, loaded in onCreate. Prefills the forms and supplies the credentials for
     * automatic login; a password change overwrites its fields in memory.
     */
    protected XYAccount xyAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the navigation bar in sticky immersive mode, so a swipe reveals it only briefly
        // and it hides again.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        this.getWindow().getDecorView().setSystemUiVisibility(uiOptions);

        setContentView(ResourcesId.getResourcesId(this, "layout", "xyyou_dialog_login_register"));

        Intent intent = getIntent();
        if (intent != null) {
            guestUid = intent.getStringExtra(KEY_GUEST_UID);
            isCanCancel = intent.getBooleanExtra(KEY_CAN_CANCEL, false);
        }

        // Every view id, layout, string, drawable and color in this class is resolved by name at
        // run time through ResourcesId. A renamed resource therefore fails only when that lookup
        // runs.
        layoutDialogParent = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_layoutDialog"));
        registerAccount = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_registerAccount"));
        registerPassword = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_registerPassword"));
        registerTips = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_registerTips"));
        layoutRegisterSuccess = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_layoutRegisterSuccess"));
        versionName = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_versionName"));
        loadingProgress = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_loadingProgress"));
        layoutDialog = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_layoutLoginDialog"));
        dialogTitle = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_dialogTitle"));
        accountEdit = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_accountEdit"));
        passwordEdit = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_passwordEdit"));
        btnAction = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_btnAction"));
        layoutAccountEdit = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_layoutAccountEdit"));
        layoutPasswordEdit = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_layoutPasswordEdit"));
        btnBack = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_btnBack"));
        accountEditIcon = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_accountEditIcon"));
        accountSwitch = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_accountSwitch"));
        passwordEditIcon = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_passwordEditIcon"));
        passwordSwitch = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_passwordSwitch"));
        passwordEditDivider = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_passwordEditDivider"));
        btnPasswordGet = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_btnPasswordGet"));

        layoutLoginConfig = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_layoutLoginConfig"));
        layoutRegisterHint = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_layoutRegisterHint"));
        layoutSwitchDivider = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_layoutSwitchDivider"));
        layoutSwitch = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_layoutSwitch"));
        mobileSwitch = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_mobileSwitch"));
        loginSwitch = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_loginSwitch"));
        registerSwitch = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_registerSwitch"));
        btnRecodePassword = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_btnRecodePassword"));
        recodePasswordCheck = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_recodePasswordCheck"));
        btnAutoLogin = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_btnAutoLogin"));
        autoLoginCheck = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_autoLoginCheck"));
        btnForgetPassword = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_btnForgetPassword"));
        layoutMobileEdit = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_layoutMobileEdit"));
        mobileEdit = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_mobileEdit"));
        accountDelete = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_accountDelete"));
        mobileDelete = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_mobileDelete"));
        passwordDelete = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_passwordDelete"));
        btnSwitchDivider1 = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_btnSwitchDivider_1"));

        // Tapping the outer layout closes the dialog with RESULT_CANCELED, but only when the
        // launcher allowed cancelling; otherwise taps there do nothing.
        if (isCanCancel) {
            layoutDialogParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        }

        // Each clear icon empties its field and hides itself. The text watchers below keep the
        // icon's visibility in step when the text changes in any other way.
        accountDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountEdit.setText("");
                accountDelete.setVisibility(View.INVISIBLE);
            }
        });
        mobileDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileEdit.setText("");
                mobileDelete.setVisibility(View.INVISIBLE);
            }
        });
        passwordDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEdit.setText("");
                passwordDelete.setVisibility(View.INVISIBLE);
            }
        });
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. It moves the caret to the end and shows the clear icon
                // only while the field has text, so an insertion in the middle still leaves the
                // caret at the end.
                if (s.length() > 0) {
                    accountEdit.setSelection(s.length());
                    accountDelete.setVisibility(View.VISIBLE);
                } else {
                    accountDelete.setVisibility(View.INVISIBLE);
                }
            }
        });
        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mobileEdit.setSelection(s.length());
                    mobileDelete.setVisibility(View.VISIBLE);
                } else {
                    mobileDelete.setVisibility(View.INVISIBLE);
                }
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    passwordEdit.setSelection(s.length());
                    passwordDelete.setVisibility(View.VISIBLE);
                } else {
                    passwordDelete.setVisibility(View.INVISIBLE);
                }
            }
        });

        passwordEdit.setTypeface(accountEdit.getTypeface());

        // Same literal as the version parameter in every signed request below; change them
        // together to keep the label and the requests in step.
        String version = String.format("v%s", "13.19");
        versionName.setText(version);

        // Image resources for the two checkboxes: the checked icon, or the gray outline meaning
        // unchecked.
        final int btnBgResId = ResourcesId.getResourcesId(this, "drawable", "xyyou_bg_edit_gray_stroke");
        final int checkedResId = ResourcesId.getResourcesId(this, "drawable", "xyyou_icon_checked");

        // The boolean selects which start time and which mode a handler watches: false is phone
        // login, true is forgot password.
        loginCodeHandler = new CDOfMobileCodeSendHandler(this, false);
        passEditCodeHandler = new CDOfMobileCodeSendHandler(this, true);

        gameStartHandler = new GameStartHandler(this);

        xyAccount = XYLoginCenter.instance().loadLastLoginAccount(this);

        // Saved flow from the last successful login; the startup decision below and the
        // login/register switches both branch on it.
        loginConfig = PreferenceUtils.getLoginConfig(this);

        isRecodePassword = PreferenceUtils.isRecodePassword(this);
        recodePasswordCheck.setImageResource(isRecodePassword ? checkedResId : btnBgResId);
        isAutoLogin = PreferenceUtils.isAutoLogin(this);
        autoLoginCheck.setImageResource(isAutoLogin ? checkedResId : btnBgResId);

        // Toggles remember-password and saves it. Turning it off also turns auto-login off,
        // because bgResId is then the unchecked image and is reused for both boxes. Auto-login is
        // therefore never left on without remembering.
        btnRecodePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRecodePassword = !isRecodePassword;
                int bgResId = isRecodePassword ? checkedResId : btnBgResId;
                recodePasswordCheck.setImageResource(bgResId);
                PreferenceUtils.setRecodePassword(XYLoginDialogActivity.this, isRecodePassword);
                if (!isRecodePassword) {
                    isAutoLogin = false;
                    autoLoginCheck.setImageResource(bgResId);
                    PreferenceUtils.setAutoLogin(XYLoginDialogActivity.this, isAutoLogin);
                }
            }
        });
        // Mirror of the rule above: turning auto-login on forces remember-password on, reusing the
        // checked image for both boxes. Turning it off leaves remember-password as it was.
        btnAutoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAutoLogin = !isAutoLogin;
                int bgResId = isAutoLogin ? checkedResId : btnBgResId;
                autoLoginCheck.setImageResource(bgResId);
                PreferenceUtils.setAutoLogin(XYLoginDialogActivity.this, isAutoLogin);
                if (isAutoLogin) {
                    isRecodePassword = true;
                    recodePasswordCheck.setImageResource(bgResId);
                    PreferenceUtils.setRecodePassword(XYLoginDialogActivity.this, isRecodePassword);
                }
            }
        });
        btnForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initView(CONFIG_FORGET_PASSWORD);
            }
        });
        passwordSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int inputType;
                // Flips the field between masked and visible text by comparing the exact input
                // type. Any other type, such as the phone type set for code entry, becomes masked
                // on the first tap. The icon shows the invisible eye while masked.
                if (passwordEdit.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                } else {
                    inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                }
                passwordEdit.setInputType(inputType);
                if (inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    passwordSwitch.setImageResource(ResourcesId.getResourcesId(XYLoginDialogActivity.this, "drawable", "xyyou_icon_password_invisible"));
                } else {
                    passwordSwitch.setImageResource(ResourcesId.getResourcesId(XYLoginDialogActivity.this, "drawable", "xyyou_icon_password_visible"));
                }
            }
        });
        mobileSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each switch returns early if its mode is already showing, so initView does not
                // clear fields or rebind listeners for nothing.
                if (currentLoginConfig == CONFIG_PHONE_LOGIN) return;
                initView(CONFIG_PHONE_LOGIN);
            }
        });
        loginSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentLoginConfig == CONFIG_LOGIN || currentLoginConfig == CONFIG_GUEST_LOGIN)
                    return;
                // Returns to guest login when that is the saved flow, otherwise to normal login;
                // the register switch below makes the same choice between guest and normal
                // registration.
                int config = loginConfig == CONFIG_GUEST_LOGIN ? CONFIG_GUEST_LOGIN : CONFIG_LOGIN;
                initView(config);
            }
        });
        registerSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentLoginConfig == CONFIG_REGISTER || currentLoginConfig == CONFIG_GUEST_REGISTER)
                    return;
                int config = loginConfig == CONFIG_GUEST_REGISTER ? CONFIG_GUEST_REGISTER : CONFIG_REGISTER;
                initView(config);
            }
        });

        // Startup decision. Example: saved config CONFIG_PHONE_LOGIN (3) with no logout goes to
        // the token login in the else branch. Config CONFIG_LOGIN (2) with auto-login on and no
        // logout logs in silently with the saved password. Guest configs, a logout or auto-login
        // off open a form, unless no account is saved.
        XYLoginCenter.instance().isUserLogout = PreferenceUtils.isUserLogout(this);
        boolean isGuestConfig = (CONFIG_GUEST_LOGIN == loginConfig || CONFIG_GUEST_REGISTER == loginConfig);
        boolean isPhoneConfig = (CONFIG_PHONE_LOGIN == loginConfig);
        if (XYLoginCenter.instance().isUserLogout || !isPhoneConfig) {
            // Silent password login needs three things: a non-guest config, no logout flag and
            // auto-login on. The loading view replaces the dialog and this activity is passed as
            // the callback.
            if (!(isGuestConfig || XYLoginCenter.instance().isUserLogout || !isAutoLogin)) {
                isJustLogin = true;
                loadingProgress.setVisibility(View.VISIBLE);
                layoutDialog.setVisibility(View.GONE);
                XYLoginCenter.instance().loginXYAccount(this, xyAccount.account, xyAccount.password, this);
            } else {
                // With no saved account the form stays hidden and XYLoginCenter.getAccount is
                // asked for one, with this activity as the callback. Otherwise the saved flow's
                // view opens.
                if (TextUtils.isEmpty(xyAccount.account)) {
                    loadingProgress.setVisibility(View.VISIBLE);
                    layoutDialog.setVisibility(View.GONE);
                    XYLoginCenter.instance().getAccount(this, this);
                } else {
                    initView(loginConfig);
                }
            }
        } else {
            // Phone flow without a logout: logs in with the saved mobile number and the stored
            // auto-login token, and no code. requestMobileLogin then picks the token endpoint.
            isJustLogin = true;
            loadingProgress.setVisibility(View.VISIBLE);
            layoutDialog.setVisibility(View.GONE);
            String token = PreferenceUtils.getMobileAutoToken(this);
            String mobile = xyAccount.account;
            requestMobileLogin(mobile, "", token);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // The exit confirmation is built once and reused. Confirming sends the activity_control
        // broadcast with close_all set to 1 and cancels all toasts; cancelling only dismisses the
        // dialog.
        if (finishDialog == null) {
            finishDialog = new AlertDialog.Builder(this)
                    .setMessage(getString(ResourcesId.getResourcesId(this, "string", "xyyou_game_exit")))
                    .setNegativeButton(ResourcesId.getResourcesId(this, "string", "xyyou_update_cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finishDialog.dismiss();
                        }
                    })
                    .setPositiveButton(ResourcesId.getResourcesId(this, "string", "xyyou_update_ok"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent("activity_control");
                            intent.putExtra("close_all", 1);
                            sendBroadcast(intent);
                            ToastUtil.cancelAll();
                        }
                    }).create();
        }
        finishDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears XYLoginCenter's isOpening flag whenever this activity is destroyed, by finish or
        // otherwise.
        XYLoginCenter.instance().isOpening = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the request code used in initRegSuccessView. The success panel is shown whatever
        // the grant result; if saving then fails, the screenshot handler falls back to its no-save
        // tip.
        if (requestCode == 0x1002) {
            showRegSuccessView(regAccount, regListener);
        }
    }

    /**
     * Builds the saved-account dropdown under the account field, from the account names. Choosing
     * an entry fills both the account and its stored password.
     */
    private void initAccountHistoryList(final ArrayList<XYAccount> accountList) {
        String[] accounts = new String[accountList.size()];
        for (int i = 0; i < accountList.size(); i++) {
            accounts[i] = accountList.get(i).account;
        }
        accountHistoryList = new ListPopupWindow(XYLoginDialogActivity.this);
        accountHistoryList.setAdapter(new ArrayAdapter<>(XYLoginDialogActivity.this, ResourcesId.getResourcesId(this, "layout", "simple_text_1"), accounts));
        accountHistoryList.setAnchorView(layoutAccountEdit);
        // Non-modal, so touches outside the popup still reach the rest of the dialog.
        accountHistoryList.setModal(false);
        accountHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                accountEdit.setText(accountList.get(position).account);
                passwordEdit.setText(accountList.get(position).password);
                accountHistoryList.dismiss();
            }
        });
        // On dismiss the arrow icon is restored, and the switch is re-enabled only after 300 ms. A
        // tap on the switch that itself closed the popup therefore finds it still disabled and
        // does not reopen it.
        accountHistoryList.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                accountSwitch.setImageResource(ResourcesId.getResourcesId(XYLoginDialogActivity.this, "drawable", "xyyou_icon_other_select"));
                accountSwitch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        accountSwitch.setEnabled(true);
                    }
                }, 300L);
            }
        });
    }

    /**
     * Redraws the shared form for one mode. It sets texts, input types, icons and visibilities,
     * and rebinds the action, switch and back buttons, because the same views serve every mode. It
     * also records the mode in currentLoginConfig, which the code handlers and subscribers read.
     */
    protected void initView(int config) {
        layoutDialog.setVisibility(View.VISIBLE);
        final ArrayList<XYAccount> accounts;

        currentLoginConfig = config;
        int passwordTextLength;
        String dialogTitleText = "", btnActionText = "";
        switch (config) {
            case CONFIG_GUEST_REGISTER:
            case CONFIG_REGISTER:
                // Fetches a fresh suggested account only for normal registration when the saved
                // flow is a login flow. Example: loginConfig 2 with config 4 clears the fields and
                // calls getRegAccount; loginConfig 0 with config 0 prefills the saved account
                // instead.
                if ((CONFIG_PHONE_LOGIN == loginConfig || CONFIG_LOGIN == loginConfig || CONFIG_GUEST_LOGIN == loginConfig) && CONFIG_REGISTER == config) {
                    accountEdit.setText("");
                    passwordEdit.setText("");
                    getRegAccount();
                } else {
                    accountEdit.setText(xyAccount.account);
                    accountEdit.setSelection(xyAccount.account.length());
                    passwordEdit.setText(xyAccount.password);
                    passwordTextLength = xyAccount.password.length();
                    passwordEdit.setSelection(passwordTextLength);
                }

                btnActionText = getString(ResourcesId.getResourcesId(this, "string", "xyyou_one_key_register"));
                accountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                accountEdit.setHint(ResourcesId.getResourcesId(this, "string", "xyyou_hint_account_input"));
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordEdit.setHint(ResourcesId.getResourcesId(this, "string", "xyyou_hint_password_input"));
                accountEditIcon.setImageResource(ResourcesId.getResourcesId(this, "drawable", "xyyou_icon_account"));
                accountSwitch.setImageResource(ResourcesId.getResourcesId(this, "drawable", "xyyou_icon_refresh"));
                passwordEditIcon.setImageResource(ResourcesId.getResourcesId(this, "drawable", "xyyou_icon_password"));
                passwordSwitch.setImageResource(ResourcesId.getResourcesId(this, "drawable", "xyyou_icon_password_invisible"));

                dialogTitle.setVisibility(View.GONE);
                accountEditIcon.setVisibility(View.VISIBLE);
                accountSwitch.setVisibility(View.VISIBLE);
                passwordSwitch.setVisibility(View.VISIBLE);
                passwordEditDivider.setVisibility(View.GONE);
                btnPasswordGet.setVisibility(View.GONE);
                layoutLoginConfig.setVisibility(View.GONE);
                layoutRegisterHint.setVisibility(View.VISIBLE);
                layoutSwitchDivider.setVisibility(View.VISIBLE);
                layoutSwitch.setVisibility(View.VISIBLE);
                layoutAccountEdit.setVisibility(View.VISIBLE);
                layoutMobileEdit.setVisibility(View.GONE);
                btnBack.setVisibility(View.GONE);

                // In register modes this icon requests another suggested account. Controls stay
                // disabled until getRegAccount's subscriber re-enables them on either outcome.
                accountSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        accountSwitch.setEnabled(false);
                        btnAction.setEnabled(false);
                        layoutSwitch.setEnabled(false);
                        loadingProgress.setVisibility(View.VISIBLE);
                        getRegAccount();
                    }
                });
                btnAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeSoftKeyboard();
                        String account = accountEdit.getText().toString();
                        String password = passwordEdit.getText().toString();
                        // Registration rules, checked in order. Example: "123456" fails as digits
                        // only; "abc12" fails as shorter than 6; "abc_123" passes, since
                        // underscore is not in hasExChar's set; a password of 5 characters is
                        // rejected.
                        if (TextUtils.isEmpty(account.trim()) || TextUtils.isEmpty(password.trim())) {
                            toastMsg("账号或密码不能为空");
                            return;
                        } else if (!checkAccountAvailable(account)) {
                            toastMsg("账号必须包含字母且长度在6-20之间\n若为手机号，请前往手机登录");
                            return;
                        } else if (hasExChar(account)) {
                            toastMsg("账号不能包含特殊字符");
                            return;
                        } else if (!checkLength(password)) {
                            toastMsg("密码长度必须在6-20之间");
                            return;
                        }

                        btnAction.setEnabled(false);
                        layoutSwitch.setEnabled(false);
                        loadingProgress.setVisibility(View.VISIBLE);
                        // Normal registration goes to the register endpoint. Guest registration
                        // sends the same account and password through the guest login endpoint,
                        // whose subscriber shows the success panel because currentLoginConfig is a
                        // register mode.
                        if (CONFIG_REGISTER == config) {
                            registerXYAccount(account, password);
                        } else {
                            requestGuestLogin(new XYAccount(account, password));
                        }
                    }
                });
                break;
            case CONFIG_GUEST_LOGIN:
            case CONFIG_LOGIN:
                // Account history kept by XYLoginCenter. The dropdown arrow is hidden when the
                // list is null or empty.
                accounts = XYLoginCenter.instance().accounts;
                btnActionText = getString(ResourcesId.getResourcesId(this, "string", "xyyou_login"));

                // Prefill order: a guest mode or a just-changed password shows saved account and
                // password. A saved normal-login flow shows the account, and the password only if
                // remember-password is on. Any other saved flow, such as phone login, starts
                // blank.
                if (CONFIG_GUEST_LOGIN == config || isPassEditSuccess) {
                    accountEdit.setText(xyAccount.account);
                    accountEdit.setSelection(xyAccount.account.length());
                    passwordEdit.setText(xyAccount.password);
                    passwordTextLength = xyAccount.password.length();
                    passwordEdit.setSelection(passwordTextLength);
                } else if (CONFIG_LOGIN == loginConfig) {
                    accountEdit.setText(xyAccount.account);
                    accountEdit.setSelection(xyAccount.account.length());
                    passwordEdit.setText(isRecodePassword ? xyAccount.password : "");
                    if (isRecodePassword) {
                        passwordEdit.setSelection(xyAccount.password.length());
                    }
                } else {
                    accountEdit.setText("");
                    passwordEdit.setText("");
                }

                accountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                accountEdit.setHint(ResourcesId.getResourcesId(this, "string", "xyyou_hint_account_input_short"));
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordEdit.setHint(ResourcesId.getResourcesId(this, "string", "xyyou_hint_password_input_short"));
                accountEditIcon.setImageResource(ResourcesId.getResourcesId(this, "drawable", "xyyou_icon_account"));
                accountSwitch.setImageResource(ResourcesId.getResourcesId(this, "drawable", "xyyou_icon_other_select"));
                passwordEditIcon.setImageResource(ResourcesId.getResourcesId(this, "drawable", "xyyou_icon_password"));
                passwordSwitch.setImageResource(ResourcesId.getResourcesId(this, "drawable", "xyyou_icon_password_invisible"));

                dialogTitle.setVisibility(View.GONE);
                accountEditIcon.setVisibility(View.VISIBLE);
                if (accounts == null || accounts.isEmpty()) {
                    accountSwitch.setVisibility(View.GONE);
                } else {
                    accountSwitch.setVisibility(View.VISIBLE);
                }
                passwordSwitch.setVisibility(View.GONE);
                passwordEditDivider.setVisibility(View.GONE);
                btnPasswordGet.setVisibility(View.GONE);
                layoutLoginConfig.setVisibility(View.VISIBLE);
                layoutRegisterHint.setVisibility(View.GONE);
                layoutSwitchDivider.setVisibility(View.VISIBLE);
                layoutSwitch.setVisibility(View.VISIBLE);
                layoutAccountEdit.setVisibility(View.VISIBLE);
                layoutMobileEdit.setVisibility(View.GONE);
                btnBack.setVisibility(View.GONE);

                accountSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is built on the first tap from the list captured when this
                        // view was drawn, then reused by later login views. It is ignored while
                        // already showing.
                        if (accountHistoryList == null && accounts != null) {
                            initAccountHistoryList(accounts);
                        }
                        if (accountHistoryList == null || accountHistoryList.isShowing())
                            return;
                        accountSwitch.setEnabled(false);
                        accountSwitch.setImageResource(ResourcesId.getResourcesId(XYLoginDialogActivity.this, "drawable", "xyyou_icon_other_select_up"));
                        accountHistoryList.show();
                    }
                });
                btnAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeSoftKeyboard();
                        String account = accountEdit.getText().toString();
                        String password = passwordEdit.getText().toString();
                        if (TextUtils.isEmpty(account.trim()) || TextUtils.isEmpty(password.trim())) {
                            toastMsg("账号或密码不能为空");
                            return;
                        } else if (!checkMaxLength(account)) {
                            toastMsg("账号长度不能超过20");
                            return;
                        } else if (hasExChar(account)) {
                            toastMsg("账号不能包含特殊字符");
                            return;
                        }

                        btnAction.setEnabled(false);
                        layoutSwitch.setEnabled(false);
                        loadingProgress.setVisibility(View.VISIBLE);
                        // The guest endpoint is used only in guest mode when both fields still
                        // equal the saved guest credentials. Editing either field sends the
                        // attempt through XYLoginCenter.loginXYAccount instead.
                        if (CONFIG_GUEST_LOGIN == config
                                && account.equals(xyAccount.account)
                                && (password.equals(xyAccount.password))) {
                            requestGuestLogin(new XYAccount(account, password));
                        } else {
                            XYLoginCenter.instance().loginXYAccount(XYLoginDialogActivity.this, account, password, XYLoginDialogActivity.this);
                        }
                    }
                });
                break;
            case CONFIG_PHONE_LOGIN:
                dialogTitleText = getString(ResourcesId.getResourcesId(this, "string", "xyyou_mobile_login_title"));
                btnActionText = getString(ResourcesId.getResourcesId(this, "string", "xyyou_login"));

                // The saved mobile number is prefilled only when phone login is the saved flow.
                // The code field is always cleared and switched to a phone keypad.
                if (CONFIG_PHONE_LOGIN == loginConfig) {
                    mobileEdit.setText(xyAccount.account);
                    mobileEdit.setSelection(xyAccount.account.length());
                } else {
                    mobileEdit.setText("");
                }
                passwordEdit.setText("");
                passwordEdit.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordEdit.setHint(ResourcesId.getResourcesId(this, "string", "xyyou_hint_mobile_code_input"));
                passwordEditIcon.setImageResource(ResourcesId.getResourcesId(this, "drawable", "xyyou_icon_mobile_code"));

                dialogTitle.setVisibility(View.VISIBLE);
                passwordSwitch.setVisibility(View.GONE);
                passwordEditDivider.setVisibility(View.VISIBLE);
                btnPasswordGet.setVisibility(View.VISIBLE);
                layoutLoginConfig.setVisibility(View.GONE);
                layoutRegisterHint.setVisibility(View.GONE);
                layoutSwitchDivider.setVisibility(View.VISIBLE);
                layoutSwitch.setVisibility(View.VISIBLE);
                layoutAccountEdit.setVisibility(View.GONE);
                layoutMobileEdit.setVisibility(View.VISIBLE);
                btnBack.setVisibility(View.GONE);

                btnAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeSoftKeyboard();
                        String mobile = mobileEdit.getText().toString();
                        String mobileCode = passwordEdit.getText().toString();
                        if (TextUtils.isEmpty(mobile.trim()) || TextUtils.isEmpty(mobileCode.trim())) {
                            toastMsg("手机号或验证码不能为空");
                            return;
                        } else if (mobile.length() < 11) {
                            toastMsg("请输入正确的手机号");
                            return;
                        }

                        btnAction.setEnabled(false);
                        layoutSwitch.setEnabled(false);
                        loadingProgress.setVisibility(View.VISIBLE);
                        // Code login: a non-empty code with an empty token makes
                        // requestMobileLogin use the mobileLogin endpoint.
                        requestMobileLogin(mobile, mobileCode, "");
                    }
                });
                break;
            case CONFIG_FORGET_PASSWORD:
                // Forgot-password mode shows the account field and the mobile field together,
                // hides the mode switches, and shows a back button to leave the flow.
                btnActionText = getString(ResourcesId.getResourcesId(this, "string", "xyyou_verify"));
                accountEdit.setText("");
                accountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                accountEdit.setHint(ResourcesId.getResourcesId(this, "string", "xyyou_hint_account_input_short"));
                mobileEdit.setText("");
                passwordEdit.setText("");
                passwordEdit.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordEdit.setHint(ResourcesId.getResourcesId(this, "string", "xyyou_hint_mobile_code_input"));
                accountEditIcon.setImageResource(ResourcesId.getResourcesId(this, "drawable", "xyyou_icon_account"));
                passwordEditIcon.setImageResource(ResourcesId.getResourcesId(this, "drawable", "xyyou_icon_mobile_code"));

                dialogTitle.setVisibility(View.GONE);
                accountSwitch.setVisibility(View.GONE);
                passwordSwitch.setVisibility(View.GONE);
                passwordEditDivider.setVisibility(View.VISIBLE);
                btnPasswordGet.setVisibility(View.VISIBLE);
                layoutLoginConfig.setVisibility(View.GONE);
                layoutRegisterHint.setVisibility(View.GONE);
                layoutSwitchDivider.setVisibility(View.VISIBLE);
                layoutSwitch.setVisibility(View.GONE);
                layoutAccountEdit.setVisibility(View.VISIBLE);
                layoutMobileEdit.setVisibility(View.VISIBLE);
                btnBack.setVisibility(View.VISIBLE);

                btnBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back returns to guest login if that is the saved flow, otherwise to
                        // normal login, mirroring the login switch.
                        int config = CONFIG_GUEST_LOGIN == loginConfig ? CONFIG_GUEST_LOGIN : CONFIG_LOGIN;
                        initView(config);
                    }
                });
                btnAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeSoftKeyboard();
                        String account = accountEdit.getText().toString();
                        String mobile = mobileEdit.getText().toString().trim();
                        String mobileCode = passwordEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(account.trim()) || TextUtils.isEmpty(mobile)) {
                            toastMsg("账号或手机号不能为空");
                            return;
                        } else if (TextUtils.isEmpty(mobileCode)) {
                            toastMsg("验证码不能为空");
                            return;
                        } else if (mobile.length() < 11) {
                            toastMsg("请输入正确的手机号");
                            return;
                        }

                        btnAction.setEnabled(false);
                        btnBack.setEnabled(false);
                        loadingProgress.setVisibility(View.VISIBLE);
                        // A non-empty code makes requestMobilePass verify it. On success it stores
                        // account and mobile and opens the change-password mode.
                        requestMobilePass(account, mobile, mobileCode);
                    }
                });
                break;
            case CONFIG_CHANGE_PASSWORD:
                dialogTitleText = getString(ResourcesId.getResourcesId(this, "string", "xyyou_change_password"));
                btnActionText = getString(ResourcesId.getResourcesId(this, "string", "xyyou_confirm"));
                accountEdit.setText("");
                // In change-password mode the account field is reused as the first masked
                // new-password entry, and the password field as the confirmation.
                accountEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                accountEdit.setHint(ResourcesId.getResourcesId(this, "string", "xyyou_new_password_input"));
                passwordEdit.setText("");
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordEdit.setHint(ResourcesId.getResourcesId(this, "string", "xyyou_new_password_input_again"));
                accountEditIcon.setImageResource(ResourcesId.getResourcesId(this, "drawable", "xyyou_icon_password"));
                passwordEditIcon.setImageResource(ResourcesId.getResourcesId(this, "drawable", "xyyou_icon_password"));

                dialogTitle.setVisibility(View.VISIBLE);
                accountSwitch.setVisibility(View.GONE);
                passwordSwitch.setVisibility(View.GONE);
                passwordEditDivider.setVisibility(View.GONE);
                btnPasswordGet.setVisibility(View.GONE);
                layoutLoginConfig.setVisibility(View.GONE);
                layoutRegisterHint.setVisibility(View.GONE);
                layoutSwitchDivider.setVisibility(View.GONE);
                layoutSwitch.setVisibility(View.GONE);
                layoutAccountEdit.setVisibility(View.VISIBLE);
                layoutMobileEdit.setVisibility(View.GONE);
                btnBack.setVisibility(View.GONE);
                btnBack.setVisibility(View.VISIBLE);

                btnBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back goes to the forgot-password form, which clears its fields, so the
                        // code must be verified again.
                        initView(CONFIG_FORGET_PASSWORD);
                    }
                });
                btnAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeSoftKeyboard();
                        String password = accountEdit.getText().toString();
                        String repeatPassword = passwordEdit.getText().toString();
                        // Both entries are required and must match exactly, then the 6-20 length
                        // rule applies. Example: "abc123" typed twice passes; "abc123" and
                        // "abc124" are refused as mismatched.
                        if (TextUtils.isEmpty(password.trim()) || TextUtils.isEmpty(repeatPassword.trim())) {
                            toastMsg("请重复输入两次新密码");
                            return;
                        } else if (!password.equals(repeatPassword)) {
                            toastMsg("两次输入的新密码不一致");
                            return;
                        } else if (!checkLength(password)) {
                            toastMsg("密码长度必须在6-20之间");
                            return;
                        }

                        btnBack.setEnabled(false);
                        btnAction.setEnabled(false);
                        loadingProgress.setVisibility(View.VISIBLE);
                        // Sends the account and mobile saved by the successful verification, not
                        // anything typed on this screen.
                        requestPasswordChange(passEditAccount, passEditMobile, password);
                    }
                });
                break;
        }
        // The phone-login switch and its divider are shown after every mode, including those that
        // hide the switch row.
        mobileSwitch.setVisibility(View.VISIBLE);
        btnSwitchDivider1.setVisibility(View.VISIBLE);

        if (CONFIG_FORGET_PASSWORD == config) {
            // A pending tick on the forgot-password handler means its countdown is still running.
            // The button is then left disabled with the remaining-time label and is reset only
            // when no countdown is active.
            if (!passEditCodeHandler.hasMessages(MSG_GAME_START)) {
                btnPasswordGet.setText(ResourcesId.getResourcesId(this, "string", "xyyou_mobile_password_get"));
                btnPasswordGet.setTextColor(getResources().getColor(ResourcesId.getResourcesId(this, "color", "xyyou_text_orange")));
                btnPasswordGet.setEnabled(true);
            }
            btnPasswordGet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String account = accountEdit.getText().toString();
                    String mobile = mobileEdit.getText().toString().trim();
                    // Requesting a reset code needs the account and a mobile number of at least 11
                    // characters. Passing an empty code puts requestMobilePass in send mode.
                    if (TextUtils.isEmpty(account.trim()) || TextUtils.isEmpty(mobile)) {
                        toastMsg("账号或手机号不能为空");
                        return;
                    } else if (mobile.length() < 11) {
                        toastMsg("请输入正确的手机号");
                        return;
                    }

                    btnPasswordGet.setEnabled(false);
                    requestMobilePass(account, mobile, "");
                }
            });
        } else {
            // Same guard for the phone-login countdown. Switching between modes therefore neither
            // restarts a running countdown nor lets the button be pressed early.
            if (!loginCodeHandler.hasMessages(MSG_GAME_START)) {
                btnPasswordGet.setText(ResourcesId.getResourcesId(this, "string", "xyyou_mobile_password_get"));
                btnPasswordGet.setTextColor(getResources().getColor(ResourcesId.getResourcesId(this, "color", "xyyou_text_orange")));
                btnPasswordGet.setEnabled(true);
            }
            btnPasswordGet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mobile = mobileEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(mobile)) {
                        toastMsg("手机号不能为空");
                        return;
                    } else if (mobile.length() < 11) {
                        toastMsg("请输入正确的手机号");
                        return;
                    }

                    btnPasswordGet.setEnabled(false);
                    // Empty code and empty token make requestMobileLogin only ask for a
                    // verification code.
                    requestMobileLogin(mobile, "", "");
                }
            });
        }

        // Modes that set no title leave dialogTitleText empty; each of them also hides the title
        // view.
        dialogTitle.setText(dialogTitleText);
        btnAction.setText(btnActionText);
    }

    // 注册成功提示窗口
    private void initRegSuccessView(XYAccount regAccount, View.OnClickListener listener) {
        // Below Android M storage access is granted at install, so the panel shows at once. From M
        // on it shows directly when the permission is granted, or when the system says a rationale
        // should be shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkSelfPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
                showRegSuccessView(regAccount, listener);
            } else {
                boolean shouldRequest = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (shouldRequest) {
                    showRegSuccessView(regAccount, listener);
                } else {
                    // Otherwise the account and listener are parked in fields and the permission
                    // is requested; onRequestPermissionsResult then shows the panel.
                    this.regAccount = regAccount;
                    this.regListener = listener;
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x1002);
                }
            }
        } else {
            showRegSuccessView(regAccount, listener);
        }
    }

    /**
     * Replaces the form with the registration success panel showing the new account and password.
     * A null account returns without changing anything.
     */
    private void showRegSuccessView(XYAccount regAccount, View.OnClickListener listener) {
        if (regAccount == null) {
            return;
        }
        dialogTitle.setText(ResourcesId.getResourcesId(this, "string", "xyyou_register_success"));
        registerAccount.setText(regAccount.account);
        registerPassword.setText(regAccount.password);

        String btnActionText = getString(ResourcesId.getResourcesId(this, "string", "xyyou_game_start_count_down"));
        btnAction.setText(btnActionText);
        btnAction.setOnClickListener(listener);
        // The action button stays disabled until GameStartHandler has tried the screenshot, so the
        // countdown and auto-click cannot start before the credentials are captured.
        btnAction.setEnabled(false);
        dialogTitle.setVisibility(View.VISIBLE);
        layoutLoginConfig.setVisibility(View.GONE);
        layoutRegisterHint.setVisibility(View.GONE);
        layoutSwitchDivider.setVisibility(View.GONE);
        layoutSwitch.setVisibility(View.GONE);
        layoutAccountEdit.setVisibility(View.GONE);
        layoutMobileEdit.setVisibility(View.GONE);
        layoutPasswordEdit.setVisibility(View.GONE);
        btnBack.setVisibility(View.GONE);
        layoutRegisterSuccess.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);

        // The 200 ms delay gives the newly shown panel time to be drawn before it is captured.
        gameStartHandler.sendEmptyMessageDelayed(MSG_SCREEN_SHOT, 200);
    }

    private void toastMsg(String text) {
        Toast.makeText(XYLoginDialogActivity.this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Registers an account and password. Success decrypts the returned user, saves the account as
     * last login and in history, sets the saved flow to normal login, and shows the success panel.
     * The panel's button completes the login and finishes.
     */
    private void registerXYAccount(final String account, final String password) {
        XYService service = NetworkCenter.instance().createService(XYService.class);
        // Seconds since the epoch as text; integer division drops milliseconds, so 12,345 ms
        // becomes "12". The same value goes both to getEncrypt and to the request.
        String time = (System.currentTimeMillis() / 1000) + "";
        String flagPass = "";
        try {
            String uid = XYLoginCenter.instance().isLogined() ? XYLoginCenter.instance().getLoginUser().id : "";
            String gameId = XYPayCenter.instance().gameId;
            String appId = MetaUtils.getAppID(XYLoginDialogActivity.this);
            String aid = MetaUtils.getSource(XYLoginDialogActivity.this);
            String imei = PreferenceUtils.getIMEI(XYLoginDialogActivity.this);
            String oaid = StringUtils.oaid;
            String bdvid = StringUtils.bdVid;
            String designId = StringUtils.desginId;
            String model = Build.MODEL + " Android " + Build.VERSION.RELEASE;

            // The password is URL-encoded so characters such as & or = in it cannot split the
            // query. The whole query is then passed to getEncrypt, and the result is URL-encoded
            // for transport.
            String pass = "username=" + account
                    + "&password=" + URLEncoder.encode(password, "UTF-8")
                    + "&bd_vid=" + bdvid
                    + "&design_id=" + designId
                    + "&appid=" + appId
                    + "&aid=" + aid
                    + "&equip=" + imei
                    + "&oaid=" + oaid
                    + "&gameid=" + gameId
                    + "&uid=" + uid
                    + "&version=" + "13.19"
                    + "&model=" + model
                    + "&etype=" + "android";

            String sign = XYPayCenter.instance().getEncrypt(pass, time);
            flagPass = URLEncoder.encode(sign, "UTF-8");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RxLoader.asyncNetworkSubscribe(service.accountRegister(time, flagPass, "android"), new Subscriber<XYCommonResp<EData>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("accountRegister error", String.valueOf(e.getMessage()));
                btnAction.setEnabled(true);
                layoutSwitch.setEnabled(true);
                loadingProgress.setVisibility(View.GONE);

                ToastUtil.showNetworkError(XYLoginDialogActivity.this);
            }

            @Override
            public void onNext(XYCommonResp<EData> resp) {
                // The result's o field is decrypted using its t field, and the JSON is parsed into
                // XYUserInfo.
                if (resp.isSuccess()) {

                    EData edata = resp.result;
                    String originJson = null;
                    try {

                        originJson = AESUtil.Decrypt(edata.o, "YOUR_AES_KEY", resp.result.t);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final XYUserInfo user = new Gson().fromJson(originJson, XYUserInfo.class);

                    XYLoginCenter.instance().appLogRegister(XYLoginDialogActivity.this, user, "register");

                    PreferenceUtils.setLoginConfig(XYLoginDialogActivity.this, CONFIG_LOGIN);
                    XYAccount xyAccount = new XYAccount(account, password);
                    XYLoginCenter.instance().saveLastLoginAccount(XYLoginDialogActivity.this, xyAccount);
                    XYLoginCenter.instance().addToHistoryList(XYLoginDialogActivity.this, xyAccount);

                    // Login is not completed here. The panel button, or GameStartHandler's
                    // auto-click when the countdown reaches zero, runs this listener, which stops
                    // pending ticks, reports the user and finishes.
                    initRegSuccessView(xyAccount, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gameStartHandler.removeMessages(MSG_GAME_START);
                            XYLoginCenter.instance().loginSuccess(XYLoginDialogActivity.this, user);
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                } else {
                    toastMsg(" 账号注册失败 " + resp.msg);
                    btnAction.setEnabled(true);
                    layoutSwitch.setEnabled(true);
                    loadingProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sends account and password to the guest login endpoint. It serves both guest registration
     * and guest login with unchanged saved credentials; success shows the registration panel or
     * finishes at once, depending on the current mode.
     */
    private void requestGuestLogin(final XYAccount account) {
        XYService service = NetworkCenter.instance().createService(XYService.class);
        String time = (System.currentTimeMillis() / 1000) + "";
        String flagPass = "";
        try {
            String uid = XYLoginCenter.instance().isLogined() ? XYLoginCenter.instance().getLoginUser().id : "";
            String gameId = XYPayCenter.instance().gameId;
            String appId = MetaUtils.getAppID(XYLoginDialogActivity.this);
            String aid = MetaUtils.getSource(XYLoginDialogActivity.this);
            String imei = PreferenceUtils.getIMEI(XYLoginDialogActivity.this);
            String oaid = StringUtils.oaid;
            String macAddr = PreferenceUtils.getMacAddr(XYLoginDialogActivity.this);
            String bdvid = StringUtils.bdVid;
            String designId = StringUtils.desginId;
            String model = Build.MODEL + " Android " + Build.VERSION.RELEASE;

            String pass = "onekeyname=" + account.account
                    + "&onekeypass=" + account.password
                    + "&bd_vid=" + bdvid
                    + "&design_id=" + designId
                    + "&appid=" + appId
                    + "&aid=" + aid
                    + "&equip=" + imei
                    + "&oaid=" + oaid
                    + "&gameid=" + gameId
                    + "&uid=" + uid
                    + "&version=" + "13.19"
                    + "&macaddr=" + macAddr
                    + "&model=" + model
                    + "&etype=" + "android";

            String sign = XYPayCenter.instance().getEncrypt(pass, time);
            flagPass = URLEncoder.encode(sign, "UTF-8");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RxLoader.asyncNetworkSubscribe(service.guestLogin(time, flagPass, "android"), new Subscriber<XYCommonResp<EData>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("guestLogin error", String.valueOf(e.getMessage()));
                btnAction.setEnabled(true);
                layoutSwitch.setEnabled(true);
                loadingProgress.setVisibility(View.GONE);

                ToastUtil.showNetworkError(XYLoginDialogActivity.this);
            }

            @Override
            public void onNext(XYCommonResp<EData> resp) {
                if (resp.isSuccess()) {

                    EData edata = resp.result;
                    String originJson = null;
                    try {

                        originJson = AESUtil.Decrypt(edata.o, "YOUR_AES_KEY", resp.result.t);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final XYUserInfo user = new Gson().fromJson(originJson, XYUserInfo.class);

                    XYLoginCenter.instance().appLogRegister(XYLoginDialogActivity.this, user, "register");

                    // After a guest success the saved flow becomes normal login, so later launches
                    // use the account-and-password path rather than a guest mode.
                    PreferenceUtils.setLoginConfig(XYLoginDialogActivity.this, CONFIG_LOGIN);
                    XYLoginCenter.instance().saveLastLoginAccount(XYLoginDialogActivity.this, account);
                    XYLoginCenter.instance().addToHistoryList(XYLoginDialogActivity.this, account);

                    // In register modes the credentials are shown on the success panel before
                    // login completes. In guest login mode loginSuccess is called and the activity
                    // finishes at once.
                    if (CONFIG_GUEST_REGISTER == currentLoginConfig || CONFIG_REGISTER == currentLoginConfig) {
                        initRegSuccessView(account, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                gameStartHandler.removeMessages(MSG_GAME_START);
                                XYLoginCenter.instance().loginSuccess(XYLoginDialogActivity.this, user);
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    } else {
                        XYLoginCenter.instance().loginSuccess(XYLoginDialogActivity.this, user);

                        setResult(RESULT_OK);
                        finish();
                    }

                } else {
                    toastMsg(" 账号登录失败 " + resp.msg);
                    btnAction.setEnabled(true);
                    layoutSwitch.setEnabled(true);
                    loadingProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Handles three cases from one signed request. With a code and no token it logs in with that
     * code; with a token it logs in automatically through the separate endpoint. Success in either
     * login case stores the phone flow and the new token, then finishes.
     */
    private void requestMobileLogin(final String mobile, final String mobileCode, final String token) {
        // both empty: only request a verification code
        final boolean isCodeSend = TextUtils.isEmpty(mobileCode) && TextUtils.isEmpty(token);
        XYService service = NetworkCenter.instance().createService(XYService.class);
        String time = (System.currentTimeMillis() / 1000) + "";
        String flagPass = "";
        try {
            // For token login the uid comes from preferences. Otherwise it is the logged-in user's
            // id, or empty when nobody is logged in.
            String uid = TextUtils.isEmpty(token) ? (XYLoginCenter.instance().isLogined() ? XYLoginCenter.instance().getLoginUser().id : "") : PreferenceUtils.getUid(this);
            String gameId = XYPayCenter.instance().gameId;
            String appId = MetaUtils.getAppID(XYLoginDialogActivity.this);
            String aid = MetaUtils.getSource(XYLoginDialogActivity.this);
            String imei = PreferenceUtils.getIMEI(XYLoginDialogActivity.this);
            String oaid = StringUtils.oaid;
            String bdVid = StringUtils.bdVid;
            String desginId = StringUtils.desginId;
            String model = Build.MODEL + " Android " + Build.VERSION.RELEASE;

            String pass = "mobile=" + mobile
                    + "&token=" + token
                    + "&code=" + mobileCode
                    + "&bd_vid=" + bdVid
                    + "&design_id=" + desginId
                    + "&appid=" + appId
                    + "&aid=" + aid
                    + "&equip=" + imei
                    + "&oaid=" + oaid
                    + "&gameid=" + gameId
                    + "&uid=" + uid
                    + "&version=" + "13.19"
                    + "&model=" + model
                    + "&etype=" + "android";

            String sign = XYPayCenter.instance().getEncrypt(pass, time);
            flagPass = URLEncoder.encode(sign, "UTF-8");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Any call without a token, code request or code login, goes to mobileLogin; only a token
        // selects autoMobileLogin.
        Observable<XYCommonResp<EData>> observable = TextUtils.isEmpty(token) ?
                service.mobileLogin(time, flagPass, "android") : service.autoMobileLogin(time, flagPass, "android");
        RxLoader.asyncNetworkSubscribe(observable, new Subscriber<XYCommonResp<EData>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("mobileLogin error", String.valueOf(e.getMessage()));
                btnAction.setEnabled(true);
                layoutSwitch.setEnabled(true);
                loadingProgress.setVisibility(View.GONE);
                // Only a code request disabled the get-code button, so only that case re-enables
                // it on error.
                if (isCodeSend) {
                    btnPasswordGet.setEnabled(true);
                }
                // A failed silent token login from onCreate falls back to drawing the saved flow's
                // form.
                if (isJustLogin) {
                    isJustLogin = false;
                    initView(loginConfig);
                }

                ToastUtil.showNetworkError(XYLoginDialogActivity.this);
            }

            @Override
            public void onNext(XYCommonResp<EData> resp) {
                if (resp.isSuccess()) {
                    // A sent code starts the phone-login countdown from now; the button stays
                    // disabled until the handler reaches zero.
                    if (isCodeSend) {
                        loginCodeStartMillis = System.currentTimeMillis();
                        loginCodeHandler.sendEmptyMessage(MSG_GAME_START);
                        toastMsg("验证码发送成功");
                    } else {
                        EData edata = resp.result;
                        String originJson = null;
                        try {

                            originJson = AESUtil.Decrypt(edata.o, "YOUR_AES_KEY", resp.result.t);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        XYUserInfo user = new Gson().fromJson(originJson, XYUserInfo.class);
                        XYLoginCenter.instance().appLogRegister(XYLoginDialogActivity.this, user, "register");

                        // The token is moved from the user object into preferences before
                        // loginSuccess receives the user. onCreate reads it back for the next
                        // automatic phone login.
                        String token = user.token;
                        user.token = null;
                        PreferenceUtils.setMobileAutoToken(XYLoginDialogActivity.this, token);

                        PreferenceUtils.setLoginConfig(XYLoginDialogActivity.this, CONFIG_PHONE_LOGIN);
                        // Phone accounts are saved with an empty password, since they sign in by
                        // code or token.
                        XYAccount account = new XYAccount(mobile, "");
                        XYLoginCenter.instance().saveLastLoginAccount(XYLoginDialogActivity.this, account);
                        XYLoginCenter.instance().addToHistoryList(XYLoginDialogActivity.this, account);
                        XYLoginCenter.instance().loginSuccess(XYLoginDialogActivity.this, user);

                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    if (isCodeSend) {
                        toastMsg(" 验证码发送失败 " + resp.msg);
                        btnPasswordGet.setEnabled(true);
                    } else {
                        toastMsg(" 手机登录失败 " + resp.msg);
                    }
                    btnAction.setEnabled(true);
                    layoutSwitch.setEnabled(true);
                    loadingProgress.setVisibility(View.GONE);
                    if (isJustLogin) {
                        isJustLogin = false;
                        initView(loginConfig);
                    }
                }
            }
        });
    }

    /**
     * Asks the server for a suggested account. A success fills both fields with the caret at the
     * end; a non-success response leaves them unchanged. Either way the controls disabled by the
     * caller are re-enabled.
     */
    private void getRegAccount() {
        RxLoader.asyncNetworkSubscribe(NetworkCenter.instance().createService(XYService.class).getRegAccount(), new Subscriber<XYCommonResp<XYAccount>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("getRegAccount error", String.valueOf(e.getMessage()));
                accountSwitch.setEnabled(true);
                btnAction.setEnabled(true);
                layoutSwitch.setEnabled(true);
                loadingProgress.setVisibility(View.GONE);

                ToastUtil.showNetworkError(XYLoginDialogActivity.this);
            }

            @Override
            public void onNext(XYCommonResp<XYAccount> resp) {
                if (resp.isSuccess()) {
                    accountEdit.setText(resp.result.account);
                    accountEdit.setSelection(resp.result.account.length());
                    passwordEdit.setText(resp.result.password);
                    passwordEdit.setSelection(resp.result.password.length());
                }
                accountSwitch.setEnabled(true);
                btnAction.setEnabled(true);
                layoutSwitch.setEnabled(true);
                loadingProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Password-recovery step with two modes. An empty code requests a reset code and starts the
     * forgot-password countdown. A non-empty code verifies it, keeps account and mobile for the
     * change step, and opens the change-password mode.
     */
    private void requestMobilePass(final String account, final String mobile, final String mobileCode) {
        XYService service = NetworkCenter.instance().createService(XYService.class);
        String time = (System.currentTimeMillis() / 1000) + "";
        String flagPass = "";
        try {
            String uid = XYLoginCenter.instance().isLogined() ? XYLoginCenter.instance().getLoginUser().id : "";
            String gameId = XYPayCenter.instance().gameId;
            String appId = MetaUtils.getAppID(XYLoginDialogActivity.this);
            String aid = MetaUtils.getSource(XYLoginDialogActivity.this);
            String imei = PreferenceUtils.getIMEI(XYLoginDialogActivity.this);
            String oaid = StringUtils.oaid;

            String pass = "mobile=" + mobile
                    + "&account=" + account
                    + "&code=" + mobileCode
                    + "&appid=" + appId
                    + "&aid=" + aid
                    + "&equip=" + imei
                    + "&oaid=" + oaid
                    + "&gameid=" + gameId
                    + "&uid=" + uid
                    + "&version=" + "13.19"
                    + "&etype=" + "android";

            String sign = XYPayCenter.instance().getEncrypt(pass, time);
            flagPass = URLEncoder.encode(sign, "UTF-8");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RxLoader.asyncNetworkSubscribe(service.mobilePass(time, flagPass, "android"), new Subscriber<XYCommonResp<EData>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("mobilePass error", String.valueOf(e.getMessage()));
                btnBack.setEnabled(true);
                btnAction.setEnabled(true);
                layoutSwitch.setEnabled(true);
                loadingProgress.setVisibility(View.GONE);
                // A failed code request re-enables the get-code button; a failed verification
                // leaves it to the countdown.
                if (TextUtils.isEmpty(mobileCode)) {
                    btnPasswordGet.setEnabled(true);
                }

                ToastUtil.showNetworkError(XYLoginDialogActivity.this);
            }

            @Override
            public void onNext(XYCommonResp<EData> resp) {
                if (resp.isSuccess()) {
                    if (TextUtils.isEmpty(mobileCode)) {
                        passEditCodeStartMillis = System.currentTimeMillis();
                        passEditCodeHandler.sendEmptyMessage(MSG_GAME_START);
                        toastMsg("验证码发送成功");
                    } else {
                        passEditAccount = account;
                        passEditMobile = mobile;
                        initView(CONFIG_CHANGE_PASSWORD);
                    }
                } else {
                    if (TextUtils.isEmpty(mobileCode)) {
                        toastMsg(" 验证码发送失败 " + resp.msg);
                    } else {
                        toastMsg(" 验证失败 " + resp.msg);
                    }
                }
                btnBack.setEnabled(true);
                btnAction.setEnabled(true);
                layoutSwitch.setEnabled(true);
                loadingProgress.setVisibility(View.GONE);
                // while the countdown runs, the handler re-enables the button when it ends
                if (TextUtils.isEmpty(mobileCode) && !resp.isSuccess()) {
                    btnPasswordGet.setEnabled(true);
                }
            }
        });
    }

    /**
     * Sets the new password for the verified account and mobile. Success marks isPassEditSuccess
     * and writes the credentials into xyAccount in memory only, then opens the login view
     * prefilled with them. Failure stays on this form.
     */
    private void requestPasswordChange(final String account, final String mobile, final String password) {
        XYService service = NetworkCenter.instance().createService(XYService.class);
        String time = (System.currentTimeMillis() / 1000) + "";
        String flagPass = "";
        try {
            String uid = XYLoginCenter.instance().isLogined() ? XYLoginCenter.instance().getLoginUser().id : "";
            String gameId = XYPayCenter.instance().gameId;
            String appId = MetaUtils.getAppID(XYLoginDialogActivity.this);
            String aid = MetaUtils.getSource(XYLoginDialogActivity.this);
            String imei = PreferenceUtils.getIMEI(XYLoginDialogActivity.this);
            String oaid = StringUtils.oaid;

            String pass = "mobile=" + mobile
                    + "&account=" + account
                    + "&password=" + URLEncoder.encode(password, "UTF-8")
                    + "&appid=" + appId
                    + "&aid=" + aid
                    + "&equip=" + imei
                    + "&oaid=" + oaid
                    + "&gameid=" + gameId
                    + "&uid=" + uid
                    + "&version=" + "13.19"
                    + "&etype=" + "android";

            String sign = XYPayCenter.instance().getEncrypt(pass, time);
            flagPass = URLEncoder.encode(sign, "UTF-8");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RxLoader.asyncNetworkSubscribe(service.passwordChange(time, flagPass, "android"), new Subscriber<XYCommonResp<EData>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("passwordChange error", String.valueOf(e.getMessage()));
                btnBack.setEnabled(true);
                btnAction.setEnabled(true);
                loadingProgress.setVisibility(View.GONE);

                ToastUtil.showNetworkError(XYLoginDialogActivity.this);
            }

            @Override
            public void onNext(XYCommonResp<EData> resp) {
                if (resp.isSuccess()) {
                    toastMsg("修改成功");
                    isPassEditSuccess = true;
                    // Only the in-memory account is updated here; nothing in this method saves it
                    // to preferences or history.
                    xyAccount.account = account;
                    xyAccount.password = password;
                    initView(CONFIG_LOGIN);
                } else {
                    toastMsg(" 修改失败 " + resp.msg);
                }
                btnBack.setEnabled(true);
                btnAction.setEnabled(true);
                loadingProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * True for 6-20 characters that are not all digits. Example: "13800000000" is refused as
     * digits only, while "a1b2c3" is accepted.
     */
    private boolean checkAccountAvailable(String str) {
        return !TextUtils.isDigitsOnly(str) && checkLength(str);
    }

    private boolean checkLength(String str) {
        return str.length() >= 6 && str.length() <= 20;
    }

    private boolean checkMaxLength(String str) {
        return str.length() <= 20;
    }

    /**
     * Finds any ASCII or full-width punctuation in the set. Underscore, hyphen and space are not
     * in it. Example: "user.01" is refused for its period; "user_01" passes. The pattern is
     * recompiled on every call.
     */
    private boolean hasExChar(String str) {
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    /**
     * Hides the soft keyboard only when an input method is active and some view has focus and a
     * window token; otherwise it does nothing.
     */
    private void closeSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Countdown for a code button, ticking once per second through MSG_GAME_START. It holds the
     * activity weakly, so it neither keeps a finished activity alive nor runs once the activity
     * has been collected.
     */
    private static class CDOfMobileCodeSendHandler extends android.os.Handler {

        private WeakReference<XYLoginDialogActivity> mActivity;
        private int count = 60;
        private boolean isPassEditCode;

        private CDOfMobileCodeSendHandler(XYLoginDialogActivity activity, boolean isPassEditCode) {
            mActivity = new WeakReference<>(activity);
            this.isPassEditCode = isPassEditCode;
        }

        @Override
        public void handleMessage(Message msg) {
            XYLoginDialogActivity activity = mActivity.get();
            if (activity != null) {
                // The label is touched only while the activity shows this handler's mode.
                // Otherwise the handler just keeps ticking, and the countdown resumes, or ends,
                // when the user returns.
                boolean inConfig = isPassEditCode ? (activity.currentLoginConfig == CONFIG_FORGET_PASSWORD) : (activity.currentLoginConfig == CONFIG_PHONE_LOGIN);
                long startMillis = isPassEditCode ? activity.passEditCodeStartMillis : activity.loginCodeStartMillis;
                // Remaining seconds come from elapsed wall time. Example: 12.3 s after the start,
                // 60 - 12 = 48, so the label reads 48 seconds.
                count = 60 - ((int) ((System.currentTimeMillis() - startMillis) / 1000));
                if (inConfig) {
                    // At zero the button gets its get-code label and orange color back and is
                    // enabled. Returning without rescheduling ends the loop, so hasMessages
                    // reports the countdown as finished.
                    if (count <= 0) {
                        activity.btnPasswordGet.setText(ResourcesId.getResourcesId(activity, "string", "xyyou_mobile_password_get"));
                        activity.btnPasswordGet.setTextColor(activity.getResources().getColor(ResourcesId.getResourcesId(activity, "color", "xyyou_text_orange")));
                        activity.btnPasswordGet.setEnabled(true);
                        count = 60;
                        return;
                    }
                    activity.btnPasswordGet.setText(String.format(Locale.getDefault(), "剩余 %ds", count));
                    activity.btnPasswordGet.setTextColor(activity.getResources().getColor(ResourcesId.getResourcesId(activity, "color", "xyyou_text_gray")));
                }

                // Reschedules in every case that did not reach zero, including while the user is
                // on another mode.
                sendEmptyMessageDelayed(MSG_GAME_START, 1000);
            }
        }
    }

    /**
     * Drives the registration panel. MSG_SCREEN_SHOT captures and saves the panel and starts a
     * three-second countdown. MSG_GAME_START ticks that countdown and clicks the action button
     * when it ends.
     */
    private static class GameStartHandler extends android.os.Handler {

        private WeakReference<XYLoginDialogActivity> mActivity;
        int count = 3;

        public GameStartHandler(XYLoginDialogActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            XYLoginDialogActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_GAME_START:
                    // Example: 1.2 s after the start, 3 - 1 = 2, so the button reads the countdown
                    // text plus "(2s)". From 3 s on the count is 0 or less and the button is
                    // clicked.
                    count = 3 - ((int) ((System.currentTimeMillis() - activity.gameStartMillis) / 1000));
                    if (count <= 0) {
                        // performClick runs the listener set by showRegSuccessView, which removes
                        // pending ticks, completes the login and finishes. No further tick is
                        // scheduled here.
                        activity.btnAction.performClick();
                        return;
                    }

                    String btnActionText = activity.getString(ResourcesId.getResourcesId(activity, "string", "xyyou_game_start_count_down")) + "(" + count + "s)";
                    activity.btnAction.setText(btnActionText);
                    sendEmptyMessageDelayed(MSG_GAME_START, 1000);
                    break;
                case MSG_SCREEN_SHOT:
                    Bitmap bitmap = ScreenShotUtil.shotActivity(activity);
                    boolean saveSuc = false;
                    if (bitmap != null) {
                        saveSuc = ScreenShotUtil.saveImageToGallery(activity, bitmap);
                    }
                    // Only a saved screenshot starts the countdown and shows the bind-phone tip.
                    // The start time is set after the delayed send, and this is safe because both
                    // run on this handler's thread before the first tick.
                    if (saveSuc) {
                        activity.toastMsg("保存截图成功");
                        activity.btnAction.setText(activity.getString(ResourcesId.getResourcesId(activity, "string", "xyyou_game_start_count_down")) + "(3s)");
                        activity.registerTips.setText(ResourcesId.getResourcesId(activity, "string", "xyyou_bind_phone_tips"));
                        sendEmptyMessageDelayed(MSG_GAME_START, 1000);
                        activity.gameStartMillis = System.currentTimeMillis();
                    } else {
                        activity.registerTips.setText(ResourcesId.getResourcesId(activity, "string", "xyyou_bind_phone_tips_no_save"));
                        activity.toastMsg("保存截图失败，请手动截图");
                    }
                    // Enabled in both outcomes, so the user can always continue by tapping,
                    // whether or not the countdown is running.
                    activity.btnAction.setEnabled(true);
                    break;
            }
        }
    }
}
