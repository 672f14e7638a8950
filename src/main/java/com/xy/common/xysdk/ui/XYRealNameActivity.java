/*
 * Shows a themed form that takes a name and an ID number, checks them locally, and sends them with
 * the current user's account, uid and token to a verification endpoint through
 * StringUtils.AESencryption. onCreate binds the views and then calls initDatas, which styles them
 * and installs the listeners; the confirm button runs realName, which gates verification. The
 * decrypted reply updates XYSdk.userInfo.status and then branches on the shared
 * StringUtils.antiAddictionType. It either completes login, shows anti-addiction dialogs, hands
 * off to XYRealNameCenter for payment, or reports to loginCallBack. Closing and back-key behaviour
 * also depend on that shared static state.
 */
package com.xy.common.xysdk.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.xy.common.xysdk.ThemeManager;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.bean.XY2AESinfo;
import com.xy.common.xysdk.bean.XY2RealNameBean;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.util.BordUtils;
import com.xy.common.xysdk.util.ResourcesId;
import com.xy.common.xysdk.util.SoftKeyboardUtil;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.widget.TextViewUtils;
import com.xy.common.xysdk.widget.toast.ToastUtil;
import com.ys.soul.Soul;
import com.ys.soul.model.Response;

public class XYRealNameActivity extends BaseControlActivity{
	private ImageView xyyou_iv_close, iv_query_back;
	private LinearLayout xyyou_realname_bg;
	private RelativeLayout xyyou_rl_real_bg;
	private TextView xyyou_tv_title, tv_title_prompt, tv_name, tv_card;
	private Button bt_ok;
	private EditText et_name, et_card;
	private RelativeLayout rl_name, rl_card,icl_title;
	/**
	 * Filled by realName just before verification, so the success path can copy the submitted
	 * values into StringUtils.realname and realcard.
	 */
	private String name, card;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and every view id are looked up by name at runtime through ResourcesId, so a
		// renamed resource only fails when this screen opens.
		setContentView(ResourcesId.getResourcesId(this, "layout", "activity_real_name"));
		xyyou_realname_bg = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_realname_bg"));
		xyyou_rl_real_bg = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_rl_real_bg"));
		xyyou_tv_title = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_title"));
		iv_query_back = findViewById(ResourcesId.getResourcesId(this, "id", "iv_query_back"));
		xyyou_iv_close = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_iv_close"));
		tv_title_prompt = findViewById(ResourcesId.getResourcesId(this, "id", "tv_title_prompt"));
		tv_name = findViewById(ResourcesId.getResourcesId(this, "id", "tv_name"));
		tv_card = findViewById(ResourcesId.getResourcesId(this, "id", "tv_card"));
		rl_name = findViewById(ResourcesId.getResourcesId(this, "id", "rl_name"));
		rl_card = findViewById(ResourcesId.getResourcesId(this, "id", "rl_card"));
		et_name = findViewById(ResourcesId.getResourcesId(this, "id", "et_name"));
		et_card = findViewById(ResourcesId.getResourcesId(this, "id", "et_card"));
		icl_title=findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_rl_payquery_title"));
		bt_ok = findViewById(ResourcesId.getResourcesId(this, "id", "bt_ok"));
		// initDatas has to run after every findViewById above, since it styles and wires these
		// fields directly.
		initDatas();
	}

	@Override
	public void initDatas() {
		BordUtils.getBoder(this,xyyou_realname_bg,XYTheme.bigdialogbackgroundColorWidth,XYTheme.bigdialogbackgroundColorHeight, "xyyou2_bigdialogbackground.png");
		xyyou_rl_real_bg.setBackground(BordUtils.getBoder(this,xyyou_rl_real_bg,XYTheme.UIWidth,XYTheme.UIHeight,XYTheme.backgroundColor ,XYTheme.UIRadius));
			icl_title.setBackground(BordUtils.getBoder(this,icl_title,XYTheme.UIWidth,XYTheme.titleHeight,XYTheme.titleColor,XYTheme.UIRadius,XYTheme.UIRadius,0.0F,0.0F));
		xyyou_iv_close.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_new_cloes.png"));
		BordUtils.customtextview(tv_title_prompt,XYTheme.buttonSize,XYTheme.supportColor);
		BordUtils.getBoder(this,rl_name,"xyyou2_inputbox_bg.png");
		BordUtils.getBoder(this,rl_card,"xyyou2_inputbox_bg.png");
		BordUtils.customtextview(tv_name,XYTheme.accountSize,XYTheme.primaryColor);
		BordUtils.customtextview(et_name,XYTheme.buttonSize,XYTheme.primaryColor);
		BordUtils.customtextview(tv_card,XYTheme.accountSize,XYTheme.primaryColor);
		BordUtils.customtextview(et_card,XYTheme.buttonSize,XYTheme.primaryColor);
		et_name.setHintTextColor(Color.parseColor(XYTheme.secondaryColor));
		et_card.setHintTextColor(Color.parseColor(XYTheme.secondaryColor));
		BordUtils.customtextview(xyyou_tv_title,XYTheme.loginTipSize,XYTheme.primaryColor);
		bt_ok.setBackground(BordUtils.getBoder(this,bt_ok,XYTheme.buttonWidth,XYTheme.buttonHeight,XYTheme.mainColor,XYTheme.buttonRadius));
		BordUtils.customtextview(bt_ok,XYTheme.buttonSize,XYTheme.buttonColor);
		xyyou_tv_title.setText(getString(ResourcesId.getResourcesId(this, "string", "xyyou_user_real")));
		// The back arrow is hidden and the close icon shown; with the hardware back key swallowed
		// in dispatchKeyEvent, the close icon is the on-screen way out.
		iv_query_back.setVisibility(View.GONE);
		xyyou_iv_close.setVisibility(View.VISIBLE);
		setListeners();
		// StringUtils.isPayAction selects plain pay wording; the span branch needs the realname
		// prompt string to be at least four characters long so its start index is not negative.
		if (StringUtils.isPayAction) {
			tv_title_prompt.setText(getString(ResourcesId.getResourcesId(this, "string", "xyyou_agreement_dialog_pay")));
		} else {
			String titletip=getString(ResourcesId.getResourcesId(this, "string", "xyyou_agreement_realname"));
			// the last four characters of the prompt link to the service page
			TextViewUtils.setSpan(XYRealNameActivity.this,tv_title_prompt,titletip,
					true, XYTheme.highLevelColor, titletip.length()-4, titletip.length(),0, false ,0,0,new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startActivity(new Intent(XYRealNameActivity.this, XYServiceActivity.class));
				}
			});
		}
	}

	@Override
	public void setListeners() {
		xyyou_iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Anti-addiction types 1, 2 and 3 cannot just close: the user is asked to switch
				// account instead, which logs out. Any other value hides the keyboard and reports
				// to loginCallBack.
				if (StringUtils.antiAddictionType == 1 || StringUtils.antiAddictionType == 3
						|| StringUtils.antiAddictionType == 2) {
					DialogSwitchAccount();
				} else {
					SoftKeyboardUtil.closeKeybord(et_name, XYRealNameActivity.this);
					SoftKeyboardUtil.closeKeybord(et_card, XYRealNameActivity.this);

					// With no login callback registered there is nobody to notify, so the screen
					// simply finishes.
					if (StringUtils.loginCallBack == null) {
						finish();
					} else {
						// Checked in order: a pay-triggered check with pay_smz "2" clears
						// isPayAction and fails. Otherwise status "3" outside the manager flow
						// succeeds with "0", and status "2" fails. Any other status notifies
						// nothing. StringUtils.init then resets the shared state before finishing.
						if (TextUtils.equals(XYSdk.settings.pay_smz, "2") && StringUtils.isPayAction) {
							StringUtils.isPayAction = false;
							StringUtils.loginCallBack.fail();
						} else if (TextUtils.equals(XYSdk.userInfo.status, "3") && !StringUtils.isFromManger) {
							StringUtils.loginCallBack.success("0");
						} else if (TextUtils.equals(XYSdk.userInfo.status, "2")) {
							StringUtils.loginCallBack.fail();
						}
						StringUtils.init();
						finish();
					}
				}
			}
		});
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				realName();
			}
		});
	}

	/**
	 * The view with the ok id is labelled 取消 (cancel) and the one with the cancel id 确定 (confirm),
	 * so the cancel-id view is the one that performs the logout.
	 */
	public void DialogSwitchAccount() {
		final AlertDialog dialog_check = new AlertDialog.Builder(this).create();
		// The dialog is shown before its content view is set, and its views are then found through
		// the dialog's window rather than this activity.
		dialog_check.show();
		dialog_check.setContentView(ResourcesId.getResourcesId(this, "layout", "xyyou_dialog_select"));
		TextView tv_content_dialog = dialog_check.getWindow().findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_content_dialog"));
		TextView tv_ok_dialog = dialog_check.getWindow().findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_ok_dialog"));
		TextView tv_cancel_dialog = dialog_check.getWindow().findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_cancel_dialog"));
		tv_ok_dialog.setText("取消");
		tv_cancel_dialog.setText("确定");
		BordUtils.customtextview(tv_cancel_dialog,XYTheme.buttonSize,XYTheme.buttonColor);
		tv_cancel_dialog.setBackground(BordUtils.getBoder(this,tv_cancel_dialog,0,0,XYTheme.mainColor,0.0F,0.0F,0.0F,XYTheme.UIRadius));
		tv_content_dialog.setText("确定切换其他账号？");
		tv_cancel_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// Confirming sets loginType to 1, logs out through XYLoginCenter, and finishes
					// this screen. It also finishes any recorded payActivity, so no screen of the
					// interrupted flow stays open.
					StringUtils.loginType = 1;
					dialog_check.dismiss();
					XYLoginCenter.instance().logout(XYRealNameActivity.this);
					finish();
					if (StringUtils.isOpenisclick) {
						StringUtils.isOpenisclick = false;
					}
					if(StringUtils.payActivity!=null){
						StringUtils.payActivity.finish();
					}

			}
		});
		tv_ok_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_check.dismiss();
			}
		});
	}

	/**
	 * Only local checks run here. An empty name fails. The ID number must be non-empty and 15 to
	 * 18 characters long inclusive: 17 characters passes, but 14 or 19 shows the same error toast.
	 * Its content is not inspected.
	 */
	private void realName() {
		name = et_name.getText().toString();
		card = et_card.getText().toString();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.showTipChoice(XYRealNameActivity.this, "请输入正确的姓名", 2);
		} else {
			if (!TextUtils.isEmpty(card)) {
				if (card.length() < 15 || card.length() > 18) {
					ToastUtil.showTipChoice(XYRealNameActivity.this, "请输入正确的身份证号码", 2);
				} else {
					verification();
				}
			} else {
				ToastUtil.showTipChoice(XYRealNameActivity.this, "请输入正确的身份证号码", 2);
			}
		}
	}

	private void verification() {
			// Values from userInfo and the two inputs are joined into a key=value query string.
			// AESencryption turns it into the request URL, which loopGet then issues.
			StringBuilder params = new StringBuilder()
					.append("account=" + XYSdk.userInfo.account)
					.append("&uid=" + XYSdk.userInfo.id)
					.append("&token=" + XYSdk.userInfo.token)
					.append("&name=" + name)
					.append("&idNumber=" + card);
			String url = StringUtils.AESencryption(XYRealNameActivity.this,params,"https://api.example/sdkv2/profile/userVerified");
			Soul.<XYCommonResp<XY2AESinfo>>loopGet(url).execute((new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>() {}, XYRealNameActivity.this){
			@Override
			public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {

						XYCommonResp<XY2AESinfo> xyCommonResp = response.body();
						// On a failed reply only the server message is shown, and the activity
						// stays open for another attempt.
						if (response.body().isSuccess()) {
							if (StringUtils.isOpenisclick) {
								StringUtils.isOpenisclick = false;
							}
							// The result arrives encrypted. Its o and t fields go to AESdecrypt,
							// and the resulting JSON is parsed into XY2RealNameBean.
							String jsonResult = StringUtils.AESdecrypt(xyCommonResp.result.o, xyCommonResp.result.t);
							Gson gson = new Gson();
							XY2RealNameBean bean = gson.fromJson(jsonResult, XY2RealNameBean.class);
							// Stored on the shared userInfo so that the close listener and later
							// login checks see the verified status.
							XYSdk.userInfo.status = bean.status;
							// For type 2, close_all 3 is broadcast first. If spec_limit or
							// accum_limit is 1, the limit dialog opens in mode 2; otherwise login
							// is completed below.
							if (StringUtils.antiAddictionType == 2) {
								Intent intent = new Intent("activity_control");
								intent.putExtra("close_all", 3);
								sendBroadcast(intent);
								if (bean.spec_limit == 1 || bean.accum_limit == 1) {
									XYLoginCenter.instance().AntiAddictionDialog(StringUtils.gameActivity, bean.usertype, 2, bean.spec_limit, bean.accum_limit);
								} else {
									// Login completes here in sequence: login callback, welcome
									// toast, pay-user lookup, logged-in flags, then a close_all 2
									// broadcast. If isLoginShowWindow is set, isShowWindow is
									// called with "2".
									if (XYLoginCenter.callback != null) {
										XYLoginCenter.callback.onLoginSuccess(XYSdk.userInfo);
									}

									String uname = TextUtils.isEmpty(XYSdk.userInfo.uname) ? XYSdk.userInfo.account : XYSdk.userInfo.uname;
									// An exception from the welcome toast is caught and printed,
									// so the remaining login steps still run.
									try {
										ToastUtil.showLogin(StringUtils.gameActivity, uname + "，欢迎登录！");
									}catch (Exception e){
										e.printStackTrace();
									}

									XYLoginCenter.instance().getPayUser(XYRealNameActivity.this, XYSdk.userInfo.id, XYSdk.userInfo.from);
									XYLoginCenter.instance().isUserLogout = false;
									StringUtils.isLogined = true;
									Intent closeLoginIntent = new Intent("activity_control");
									closeLoginIntent.putExtra("close_all", 2);
									sendBroadcast(closeLoginIntent);
									if (StringUtils.isLoginShowWindow) {
										XYLoginCenter.instance().isShowWindow(StringUtils.gameActivity, "2");
									}
								}
								finish();
							} else if (StringUtils.antiAddictionType == 1) {
								if (bean.spec_limit == 1 || bean.accum_limit == 1) {
									XYLoginCenter.instance().AntiAddictionDialog(StringUtils.gameActivity, bean.usertype, 1, bean.spec_limit, bean.accum_limit);
								}
								finish();
							} else if (StringUtils.antiAddictionType == 3) {
								finish();
								XYRealNameCenter.instance().accountType(bean, StringUtils.payActivity);
							} else {
								// For other types only status "0" counts as success. From the
								// manager flow, isbang, realcard and realname are set before
								// StringUtils.init runs. Otherwise init runs first and then
								// loginCallBack.success("0") is called.
								if (bean.status.equals("0")) {
									ToastUtil.showTipChoice(XYRealNameActivity.this, response.body().msg, 3);
									if (StringUtils.isFromManger) {
										StringUtils.isbang = "1";
										StringUtils.realcard = card;
										StringUtils.realname = name;
										StringUtils.init();
									} else {
										StringUtils.init();
										StringUtils.loginCallBack.success("0");
									}
								}
								finish();
							}
						} else {
							ToastUtil.showTipChoice(XYRealNameActivity.this, response.body().msg, 2);
						}
			}
		}));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// The back key is consumed for both press and release, so this screen cannot be dismissed
		// with it.
		if((event.getKeyCode()==KeyEvent.KEYCODE_BACK)){
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
