/*
 * Shows the accounts saved in XY_AccountDao, newest first, and logs in with the chosen one in a
 * single tap. The user can also pick another entry from a dropdown or delete entries. onCreate
 * runs initView, initDate and initListeren in that order: views are bound first, then themed and
 * filled from the history list, then given listeners that read those same fields. The sorted list,
 * its adapter and currpos are shared state: dropdown rows set currpos, the delete dialog removes
 * entries and shifts currpos, and the login button reads list.get(currpos). A login decrypts the
 * server result into XYSdk.userInfo and passes it to XYLoginCenter; a refused login opens
 * XYLoginThemeActivity with the account filled in.
 */
package com.xy.common.xysdk.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.common.xysdk.Interface.XY2LoginCallBack;
import com.xy.common.xysdk.ThemeManager;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.bean.XY2AESinfo;
import com.xy.common.xysdk.bean.XY_HistoryInfo;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.util.AppUtil;
import com.xy.common.xysdk.util.BordUtils;
import com.xy.common.xysdk.util.DensityUtil;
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

/**
 * Two views take turns: ll_change shows the selected account, and rl_list holds the dropdown of
 * saved accounts. The click handlers below switch between them by toggling their visibility.
 */
public class XYChangeAccountActivity extends BaseControlActivity {

    private RelativeLayout rl_layout_login;
    private View view_bg;
    private RelativeLayout rl_mainUI;
    private RelativeLayout rl_inputphone;
    private TextView btn_action;
    private ImageView iv_logo;
    private TextView tv_tip;
    private ImageView iv_phoneicon;
    private ImageView iv_blow;
    private TextView tv_other;
    private TextView tv_account;
    private LinearLayout ll_change;
    private ListView lv_account;
    private RelativeLayout rl_list;
    private XY_AccountDao accountDao;
    /**
     * Sorted by getTime, newest first. The adapter, the login button and the delete dialog all
     * index into this one list, so removing an entry shifts the positions of every entry after it.
     */
    private List<XY_HistoryInfo> list;
    /**
     * Created only when more than one account exists at startup, so it stays null otherwise. Rows
     * are the only way to reach the delete dialog, so the dialog's use of the adapter always finds
     * it set.
     */
    private AccountAdapter adapter;
    /**
     * Built on the first showDel call and reused by every later call, together with view_dialog,
     * dialog_content and dialog_cancel.
     */
    private AlertDialog dialog_check;
    private View view_dialog;
    private TextView dialog_content;
    /**
     * Its click listener is set again on each showDel call, so it always acts on the entry whose
     * delete icon was tapped last.
     */
    private TextView dialog_cancel;
    private int currpos = 0;
    private boolean isBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name at runtime through ResourcesId, the same way every view
        // id in initView is resolved.
        setContentView(ResourcesId.getResourcesId(this, "layout", "activity_xychange_account"));
        initView();
        initDate();
        initListeren();
        // Reads the caller's flag and falls back to false when the extra is missing. Any exception
        // is printed and does not stop the screen from opening.
        try {
            isBack = getIntent().getBooleanExtra("isBack", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListeren() {
        // A tap on the panel or on the background behind it closes an open dropdown and shows the
        // selected-account row again.
        rl_mainUI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lv_account.getVisibility() == View.VISIBLE) {
                    ll_change.setVisibility(View.VISIBLE);
                    rl_list.setVisibility(View.GONE);
                }
            }
        });
        view_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lv_account.getVisibility() == View.VISIBLE) {
                    ll_change.setVisibility(View.VISIBLE);
                    rl_list.setVisibility(View.GONE);
                }
            }
        });
        // Opens the dropdown only when there is more than one saved account. With a single entry
        // there is nothing to choose, and no adapter was created.
        rl_inputphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size() > 1) {
                    ll_change.setVisibility(View.GONE);
                    rl_list.setVisibility(View.VISIBLE);
                }
            }
        });

        /**
         * 一键登录
         */
        btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currpos always indexes the sorted list. It picks which saved account this button
                // logs in as. With no saved account it opens the full login screen, as setup does.
                if (list.isEmpty()) {
                    startActivity(new Intent(XYChangeAccountActivity.this, XYLoginThemeActivity.class).putExtra("isNeedBack", true));
                    return;
                }
                XY_HistoryInfo xyHistoryInfo = list.get(currpos);
                // Entries of type "0" log in with their stored password. Every other type logs in
                // with the saved auto token.
                if (TextUtils.equals(xyHistoryInfo.getType(), "0")) {
                    /**
                     * 密码登录
                     */
                    showLoading();
                    String password="";
                    try {
                        // The password is URL-encoded because it goes into an &-joined key=value
                        // string. If encoding threw, the empty string would be sent, but UTF-8 is
                        // a charset every Java platform must support.
                        password = URLEncoder.encode(xyHistoryInfo.getPassword(),"UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    StringBuilder data = new StringBuilder();
                    // Each field is prefixed with "&". StringUtils.AESencryption combines this
                    // text with the endpoint, and its result is the request that Soul.loopGet
                    // sends.
                    data.append("&account=" + xyHistoryInfo.getPhone())
                            .append("&password=" + password)
                            .append("&bd_vid=" + StringUtils.bdVid)
                            .append("&design_id=" + StringUtils.desginId);
                    Soul.loopGet(StringUtils.AESencryption(XYChangeAccountActivity.this, data, "https://sdk.example/sdkv2/account/login"))
                            .execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>() {
                            }, XYChangeAccountActivity.this) {
                                @Override
                                public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {
                                    // The spinner is dismissed before the result is checked, so it
                                    // clears on both success and refusal.
                                    dismissLoading();
                                    XYCommonResp<XY2AESinfo> xyCommonResp = response.body();
                                    if (response.body().isSuccess()) {
                                        // The result holds two fields, o and t, which
                                        // StringUtils.AESdecrypt turns into JSON. Gson parses that
                                        // JSON into the new global XYSdk.userInfo.
                                        String json = StringUtils.AESdecrypt(xyCommonResp.result.o, xyCommonResp.result.t);
                                        XYSdk.userInfo = new Gson().fromJson(json, XYUserInfo.class);
                                        // The account, the password and type "0" are copied from
                                        // the history entry, so later code sees the credentials
                                        // this login actually used.
                                        XYSdk.userInfo.account = xyHistoryInfo.getPhone();
                                        XYSdk.userInfo.password = xyHistoryInfo.getPassword();
                                        XYSdk.userInfo.type = "0";
                                        // A status other than "0" is parsed with Integer.parseInt
                                        // and passed to showCode; it must be numeric text. The
                                        // login completes only through that callback's success
                                        // method.
                                        if (!TextUtils.equals(XYSdk.userInfo.status, "0")) {
                                            showCode(Integer.parseInt(XYSdk.userInfo.status), "0", 0, XYSdk.userInfo.verifyId, new XY2LoginCallBack() {
                                                @Override
                                                public void success(String result) {
                                                    StringUtils.openisclick(XYChangeAccountActivity.this, "1", XYSdk.userInfo.id, "SwiftLoginSuc", "1");
                                                    XYLoginCenter.instance().loginSuccess(XYChangeAccountActivity.this, XYSdk.userInfo);
                                                }

                                                @Override
                                                public void fail() {

                                                }
                                            });
                                        } else {
                                            // Records the "SwiftLoginSuc" event, hands the user to
                                            // XYLoginCenter and then closes this screen.
                                            StringUtils.openisclick(XYChangeAccountActivity.this, "1", XYSdk.userInfo.id, "SwiftLoginSuc", "1");
                                            XYLoginCenter.instance().loginSuccess(XYChangeAccountActivity.this, XYSdk.userInfo);
                                            finish();
                                        }
                                    } else {
                                        // On refusal, the server message is shown and the full
                                        // login screen opens with this account filled in, code 2
                                        // and isset true. This screen stays open underneath.
                                        ToastUtil.showTipChoice(XYChangeAccountActivity.this, response.body().msg, 2);
                                        startActivity(new Intent(XYChangeAccountActivity.this, XYLoginThemeActivity.class)
                                                .putExtra("isNeedBack", true)
                                                .putExtra("code", 2)
                                                .putExtra("isset", true)
                                                .putExtra("showAccout", xyHistoryInfo.getPhone())
                                        );
                                    }
                                }
                            });
                } else {
                    /**
                     * 快捷登录
                     */
                    showLoading();
                    StringBuilder data = new StringBuilder();
                    // The token-based branch sends the phone number and the saved auto token with
                    // an empty code field, and no password.
                    data.append("&mobile=" + xyHistoryInfo.getPhone())
                            .append("&token=" + xyHistoryInfo.getAutoToken())
                            .append("&code=")
                            .append("&bd_vid=" + StringUtils.bdVid)
                            .append("&design_id=" + StringUtils.desginId);
                    Soul.loopGet(StringUtils.AESencryption(XYChangeAccountActivity.this, data, "https://sdk.example/sdkv2/account/autoMobileLogin"))
                            .execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>() {
                            }, XYChangeAccountActivity.this) {
                                @Override
                                public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {
                                    dismissLoading();
                                    XYCommonResp<XY2AESinfo> xyCommonResp = response.body();
                                    if (response.body().isSuccess()) {
                                        String json = StringUtils.AESdecrypt(xyCommonResp.result.o, xyCommonResp.result.t);
                                        XYSdk.userInfo = new Gson().fromJson(json, XYUserInfo.class);
                                        XYSdk.userInfo.account = xyHistoryInfo.getPhone();
                                        // Marked type "1" and given no password, because this
                                        // entry logged in with a token.
                                        XYSdk.userInfo.type = "1";
                                        if (!TextUtils.equals(XYSdk.userInfo.status, "0")) {
                                            showCode(Integer.parseInt(XYSdk.userInfo.status), "0", 0, XYSdk.userInfo.verifyId, new XY2LoginCallBack() {
                                                @Override
                                                public void success(String result) {
                                                    StringUtils.openisclick(XYChangeAccountActivity.this, "1", XYSdk.userInfo.id, "SwiftLoginSuc", "1");
                                                    XYLoginCenter.instance().loginSuccess(XYChangeAccountActivity.this, XYSdk.userInfo);
                                                }

                                                @Override
                                                public void fail() {
                                                }
                                            });
                                        } else {
                                            StringUtils.openisclick(XYChangeAccountActivity.this, "1", XYSdk.userInfo.id, "SwiftLoginSuc", "1");
                                            XYLoginCenter.instance().loginSuccess(XYChangeAccountActivity.this, XYSdk.userInfo);
                                            finish();
                                        }
                                    } else {
                                        ToastUtil.showTipChoice(XYChangeAccountActivity.this, response.body().msg, 2);
                                        // Same fallback as the password branch, but it passes code
                                        // 1.
                                        startActivity(new Intent(XYChangeAccountActivity.this, XYLoginThemeActivity.class)
                                                .putExtra("isNeedBack", true)
                                                .putExtra("code", 1)
                                                .putExtra("isset", true)
                                                .putExtra("showAccout", xyHistoryInfo.getPhone())
                                        );
                                    }
                                }
                            });
                }
            }
        });
        tv_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full login screen over this one without finishing it, so the user can
                // come back.
                startActivity(new Intent(XYChangeAccountActivity.this, XYLoginThemeActivity.class).putExtra("isNeedBack", true));
            }
        });

    }

    private void initDate() {
        // Theme colours, sizes and images come from XYTheme and ThemeManager. The logo is loaded
        // with Glide only when settings give a non-empty URL.
        BordUtils.getBoder(this, view_bg, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, "xyyou2_bigdialogbackground.png");
        rl_list.setBackground(BordUtils.getBoder(this, 1, XYTheme.supportColor, XYTheme.transparent, DensityUtil.dip2px(this, 2)));
        rl_mainUI.setBackground(BordUtils.getBoder(this, rl_mainUI, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        rl_inputphone.setBackground(ThemeManager.getDrawable(this, "xyyou2_inputbox_bg.png"));
        btn_action.setBackground(BordUtils.getBoder(this, btn_action, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));
        if (XYSdk.settings != null && !TextUtils.isEmpty(XYSdk.settings.logoIconSet)) {
            Glide.with(this).load(XYSdk.settings.logoIconSet).into(iv_logo);
        }
        BordUtils.customtextview(tv_tip, XYTheme.buttonSize, XYTheme.supportColor);
        BordUtils.customtextview(tv_other, XYTheme.buttonSize, XYTheme.secondaryColor);
        BordUtils.customtextview(tv_account, XYTheme.buttonSize, XYTheme.primaryColor);
        BordUtils.customtextview(btn_action, XYTheme.buttonSize, XYTheme.buttonColor);
        iv_blow.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_below.png"));

        accountDao = new XY_AccountDao(this);
        // The account list is read once here. Later deletions change this in-memory copy and the
        // store separately.
        list = accountDao.queryAll();
        try {
            // Sorts newest first. Example: times 100, 300 and 200 come out as 300, 200, 100, so
            // index 0 is the most recent login.
            Collections.sort(list, new Comparator<XY_HistoryInfo>() {
                @Override
                public int compare(XY_HistoryInfo o1, XY_HistoryInfo o2) {
                    return o1.getTime() > o2.getTime() ? -1 : 1;
                }
            });
            // The down arrow and the adapter exist only when there is a choice to make. With one
            // entry the dropdown cannot be opened.
            if (list.size() > 1) {
                iv_blow.setVisibility(View.VISIBLE);
                adapter = new AccountAdapter();
                lv_account.setAdapter(adapter);
            } else {
                iv_blow.setVisibility(View.GONE);
            }
            // Shows the newest entry, matching the starting currpos of 0. Password entries show
            // the raw phone, and others show it formatted through StringUtils.getPhone.
            if (TextUtils.equals(list.get(0).getType(), "0")) {
                tv_account.setText(list.get(0).getPhone());
                iv_phoneicon.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_passwordlogintwo.png"));
            } else {
                tv_account.setText(StringUtils.getPhone(list.get(0).getPhone()));
                iv_phoneicon.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_account_bindphone.png"));
            }
        }catch (Exception e){
            e.printStackTrace();
            startActivity(new Intent(this, XYLoginThemeActivity.class).putExtra("isNeedBack", true));
        }


    }

    /**
     * Fills the dropdown from the shared list, one row per saved account in sorted order. Each row
     * binds its own click listeners.
     */
    class AccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Caps the dropdown at five rows. Example: with 8 saved accounts, only the five newest
            // (indices 0 to 4) can be picked or deleted here.
            return list.size() <= 5 ? list.size() : 5;
        }

        @Override
        public Object getItem(int position) {
            // Rows carry their own listeners and read list directly, so this code never looks up
            // items or ids through the adapter.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Row views are recycled. The holder keeps the looked-up children, so each view is
            // inflated and themed only once.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(XYChangeAccountActivity.this).inflate(ResourcesId.getResourcesId(XYChangeAccountActivity.this, "layout", "item_account_changeaccount"), null);
                holder.show = (TextView) convertView.findViewById(ResourcesId.getResourcesId(XYChangeAccountActivity.this, "id", "xy_tv_account_itemaccount"));
                BordUtils.customtextview(holder.show, XYTheme.buttonSize, XYTheme.primaryColor);
                holder.icon = (ImageView) convertView.findViewById(ResourcesId.getResourcesId(XYChangeAccountActivity.this, "id", "xy_iv_icon_itemaccount"));
                holder.del = (ImageView) convertView.findViewById(ResourcesId.getResourcesId(XYChangeAccountActivity.this, "id", "xy_iv_del_itemaccount"));
                holder.del.setImageBitmap(ThemeManager.getBitmap(XYChangeAccountActivity.this, "xyyou2_new_cloes.png"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Listeners are set again on every bind, because a recycled view can now stand for a
            // different position and entry.
            final XY_HistoryInfo historyInfo = list.get(position);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a row closes the dropdown, shows that account in the main row and
                    // makes it the login target through currpos.
                    ll_change.setVisibility(View.VISIBLE);
                    rl_list.setVisibility(View.GONE);

                    if (TextUtils.equals(list.get(position).getType(), "0")) {
                        tv_account.setText(historyInfo.getPhone());
                        iv_phoneicon.setImageBitmap(ThemeManager.getBitmap(XYChangeAccountActivity.this, "xyyou2_passwordlogintwo.png"));
                    } else {
                        tv_account.setText(StringUtils.getPhone(historyInfo.getPhone()));
                        iv_phoneicon.setImageBitmap(ThemeManager.getBitmap(XYChangeAccountActivity.this, "xyyou2_account_bindphone.png"));
                    }
                    currpos = position;
                }
            });

            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the phone, which the store deletes by, and the position, which is
                    // used to remove the entry from list.
                    showDel(historyInfo.getPhone(), position);
                }
            });
            // Uses the same display rule as initDate: the raw phone for type "0" and the
            // StringUtils.getPhone form otherwise.
            if (TextUtils.equals(historyInfo.getType(), "0")) {
                holder.show.setText(historyInfo.getPhone());
                holder.icon.setImageBitmap(ThemeManager.getBitmap(XYChangeAccountActivity.this, "xyyou2_passwordlogintwo.png"));
            } else {
                holder.show.setText(StringUtils.getPhone(historyInfo.getPhone()));
                holder.icon.setImageBitmap(ThemeManager.getBitmap(XYChangeAccountActivity.this, "xyyou2_account_bindphone.png"));
            }
            return convertView;
        }

        class ViewHolder {
            TextView show;
            ImageView icon;
            ImageView del;
        }
    }

    private void initView() {
        // Every id is resolved by name through ResourcesId, so this must run after setContentView
        // has inflated the layout.
        rl_layout_login = (RelativeLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xy_rl_layout_changeaccount"));
        view_bg = findViewById(ResourcesId.getResourcesId(this, "id", "xy_view_bg_changeAccount"));
        rl_mainUI = (RelativeLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xy_rl_mainui_changeAccount"));
        rl_inputphone = (RelativeLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xy_rl_input_changeAccount"));
        btn_action = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xy_btn_action_changeAccount"));
        iv_logo = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xy_iv_logo_changeAccount"));
        tv_tip = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xy_tv_tip_changeAccount"));
        iv_phoneicon = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xy_iv_phoneicon_changeAccount"));
        iv_blow = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xy_iv_blow_changeAccount"));
        tv_other = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xy_tv_other_changeAccount"));
        tv_account = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xy_tv_account_changeAccount"));
        ll_change = (LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xy_ll_change_changeAccount"));
        lv_account = (ListView) findViewById(ResourcesId.getResourcesId(this, "id", "xy_lv_account_changeAccount"));
        rl_list = (RelativeLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xy_rl_list_changeAccount"));
    }

    /**
     * Asks for confirmation before an entry is deleted. The dialog views are built once, and the
     * text and confirm action are refreshed on every call.
     */
    private void showDel(final String account, final int pos) {
        if (dialog_check == null) {
            dialog_check = new AlertDialog.Builder(this).create();
            view_dialog = LayoutInflater.from(this).inflate(ResourcesId.getResourcesId(this, "layout", "xyyou_dialog_select"), null);
            dialog_content = (TextView) view_dialog.findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_content_dialog"));
            TextView dialog_ok = (TextView) view_dialog.findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_ok_dialog"));//取消
            dialog_cancel = (TextView) view_dialog.findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_cancel_dialog"));//确定删除
            dialog_ok.setText("取消");
            dialog_cancel.setText("确认删除");
            BordUtils.customtextview(dialog_cancel, XYTheme.buttonSize, XYTheme.buttonColor);
            dialog_cancel.setBackground(BordUtils.getBoder(this, dialog_cancel, 0, 0, XYTheme.mainColor, 0, 0, 0, XYTheme.UIRadius));
            // The view bound to dialog_ok only closes the dialog. Deletion is handled by the
            // listener set on dialog_cancel below.
            dialog_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_check.dismiss();
                }
            });
        }
        // The account in the prompt is formatted with the same display rule as the rows.
        if (TextUtils.equals(list.get(pos).getType(), "0")) {
            dialog_content.setText("确定从列表中删除【" + account + "】账号及密码？");
        } else {
            dialog_content.setText("确定从列表中删除【" + StringUtils.getPhone(account) + "】账号及密码？");
        }
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_check.dismiss();
                // The entry is removed from the in-memory list by position and from the store by
                // account. The list removal must match the row the user tapped.
                list.remove(pos);
                accountDao.delete(account);
                // When no accounts are left, the full login screen opens and this one finishes,
                // since there is nothing left to log in as.
                if (list == null || list.size() == 0) {
                    startActivity(new Intent(XYChangeAccountActivity.this, XYLoginThemeActivity.class));
                    finish();
                } else {
                    adapter.notifyDataSetChanged();
                    // keep the selected index on the same account, or fall back to the first one
                    if (pos < currpos) {
                        // Example: with currpos 3, deleting row 1 moves the selected entry to
                        // index 2, so the index follows it.
                        currpos--;
                    } else if (pos == currpos) {
                        // Deleting the selected row falls back to the newest entry at index 0.
                        // Deleting a row after it leaves currpos unchanged.
                        currpos = 0;
                    }
                    // The main row is redrawn only when the selection is now index 0. A shifted
                    // index still names the same account, whose text is already shown.
                    if (currpos == 0) {
                        if (TextUtils.equals(list.get(0).getType(), "0")) {
                            tv_account.setText(list.get(0).getPhone());
                            iv_phoneicon.setImageBitmap(ThemeManager.getBitmap(XYChangeAccountActivity.this, "xyyou2_passwordlogintwo.png"));
                        } else {
                            tv_account.setText(StringUtils.getPhone(list.get(0).getPhone()));
                            iv_phoneicon.setImageBitmap(ThemeManager.getBitmap(XYChangeAccountActivity.this, "xyyou2_account_bindphone.png"));
                        }
                    }
                    // With one account left, the arrow is hidden and the row no longer opens the
                    // dropdown, because its listener needs more than one entry.
                    if (list.size() == 1) {
                        iv_blow.setVisibility(View.GONE);
                    } else {
                        iv_blow.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
        // The custom view is set after show(). An AlertDialog installs its own layout when it is
        // first created, and that would replace a view set before show().
        dialog_check.show();
        dialog_check.setContentView(view_dialog);
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen; it calls AppUtil.exit for this activity.
        AppUtil.exit(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The whole layout is hidden while another screen, such as the login screen opened from
        // here, sits on top, and it is shown again in onResume.
        rl_layout_login.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        rl_layout_login.setVisibility(View.VISIBLE);
    }
}
