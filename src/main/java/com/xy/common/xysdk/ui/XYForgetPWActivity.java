/*
 * Runs a forgot-password flow as five screens in one activity: choose a recovery method, enter the
 * account, verify a code sent to the bound phone, set a new password, and a success screen. showUI
 * hides every screen panel, shows the requested one and rebinds the shared action button. listType
 * acts as a back stack of screen types that the back arrow and the system back key pop. The
 * account, phone and password typed along the way are kept in fields and reused by later requests.
 * The success screen also schedules a delayed message on mhandler, which then logs in with the new
 * password.
 */
package com.xy.common.xysdk.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.common.xysdk.Interface.XY2CodeCallback;
import com.xy.common.xysdk.Interface.XY2LoginCallBack;
import com.xy.common.xysdk.ThemeManager;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.bean.XY2AESinfo;
import com.xy.common.xysdk.data.XY2BindPhone;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYOther;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.util.BordUtils;
import com.xy.common.xysdk.util.ResourcesId;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.widget.SizeFilterWithTextAndLetter;
import com.xy.common.xysdk.widget.XY_CodeView;
import com.xy.common.xysdk.widget.toast.ToastUtil;
import com.ys.soul.Soul;
import com.ys.soul.model.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class XYForgetPWActivity extends BaseControlActivity {
	private TextView btn_action,tv_title;
	private View view_bg;
	private XY_CodeView cv_code;//验证码输入框
	private LinearLayout ll_mainUI;
	/**
	 * Close and back buttons, plus the icons of the three recovery options.
	 */
	private ImageView btn_close,btn_back,iv_phoneselect,iv_rengongselect,iv_appselect;// 关闭按钮,返回键
	private RelativeLayout layout_top;
	private LinearLayout ll_select;//初始选择页面
	private LinearLayout ll_account;//账号页面
	private LinearLayout ll_verify;//验证页面
	private LinearLayout ll_password;//密码页面
	private RelativeLayout rl_succ;//设置成功页面
	//选择页面
	private TextView tv_tipselect,tv_phoneselect,tv_rengongselect,tv_appselect;
	/**
	 * Step indicator for the three-step self-service path: circles mark steps and lines join them.
	 */
	private ImageView iv_onecircle,iv_oneline,iv_twocircle,iv_twoline,iv_threecircle;
	//手机验证页面
	private TextView tv_tipaccount,tv_tongguo,tv_showaccount;
	private TextView tv_status,tv_phone,tv_send;
	private TextView btn_changeAccount,tv_anquan,tv_accountsetpw;
	private TextView tv_low,tv_middle,tv_high,tv_showsafe,tv_chongzhi,tv_logining;
	private EditText et_account,et_password;
	private ImageView iv_lock,iv_eye;
	private LinearLayout btn_zizhu,btn_rengong,btn_app;
	private RelativeLayout rl_password;
	/**
	 * Placeholder views shown instead of the app option when that option is switched off, so the
	 * remaining options keep their layout.
	 */
	private View tianchong1,tianchong2;
	
	/**
	 * Created lazily by showDialog and reused on later calls.
	 */
	private AlertDialog dialog_check;
	private View view_dialog;
	/**
	 * True when the account lookup returned a bound phone. The verify screen uses it to pick
	 * between the code-entry layout and the "no phone bound" tip.
	 */
	private Boolean hasMobile=false;
	/**
	 * Values carried between screens: account is set on the account screen, phone comes from the
	 * lookup response, and pw is set on the password screen and later read by the delayed login.
	 */
	private String account="",phone="",pw="";
	/**
	 * Screen ids passed to showUI and stored in listType. selectType is the starting screen.
	 */
	private final int selectType=1,accountType=2,verifType=3,passwordType=4,succType=5;
	/**
	 * Screen currently shown. It is 0 until the first showUI call, and onBackPressed reads it to
	 * block back on the success screen.
	 */
	private int currType=0;
	/**
	 * Back stack of visited screens, newest last. It is seeded with selectType in initDate, so its
	 * size is never below 1 unless back pops on a size of 2 or more.
	 */
	private ArrayList<Integer> listType=new ArrayList<Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesId.getResourcesId(this, "layout", "activity_xyforget_pw"));
		// Views must be looked up before initDate styles them and before initListeren attaches
		// handlers, so this order matters.
		initView();
        initDate();
        initListeren();
	}
	/**
	 * Attaches click handlers for the buttons whose behaviour does not depend on the current
	 * screen. The main action button is bound per screen inside showUI.
	 */
	private void initListeren() {
		btn_zizhu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StringUtils.openisclick(XYForgetPWActivity.this, "1", "", "ForgetMethod-selfHelp" ,"1");
				// Opens the account screen and pushes it onto the back stack.
				showUI(accountType);
			}
		});
		btn_rengong.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				StringUtils.openisclick(XYForgetPWActivity.this, "1", "", "ForgetMethod-support" ,"1");
				startActivity(new Intent(XYForgetPWActivity.this, XYServiceActivity.class));
			}
		});
		
		btn_app.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				StringUtils.openisclick(XYForgetPWActivity.this, "1", "", "ForgetMethod-app" ,"1");
				// The app option asks before opening the helper app if it is installed. Otherwise
				// it hands off to the login center's app-help page.
				if (checkApp("com.xy.mobiletoken")) {
					StringUtils.openisclick(XYForgetPWActivity.this, "1", "", "VipAppInstalled-installed" ,"1");
					showDialog();
				}else{
					StringUtils.openisclick(XYForgetPWActivity.this, "1", "", "VipAppInstalled-null" ,"1");
					XYLoginCenter.instance().getAppHelp(
							XYForgetPWActivity.this,
							"ForgetVipApp_Android"
							);
				}
			}
		});
		
		btn_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Pops one screen. Example: a stack of [1,2,3] reads 2, removes 3 to leave [1,2],
				// then shows 2 with isback true so it is not pushed again. With only the start
				// screen left, the activity closes.
				if (listType!=null&&listType.size()>1) {
					int type=listType.get(listType.size()-2);
					listType.remove(listType.size()-1);
					showUI(type,true);
				}else {
					finish();
				}
			}
		});
		
		tv_send.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Resends the code to the stored account and phone. These are only set after a
				// successful account lookup.
				sendMobileCode(account, phone, 2, "", "", "", "", new XY2CodeCallback() {
					
					@Override
					public void success(String message) {
						cv_code.clearCodeText();
						cv_code.setFocus(0);
						// Cancel before start so the countdown restarts from the full 60 seconds,
						// even if a previous one is still running.
						countDownTimer.cancel();
						countDownTimer.start();
					}
					
					@Override
					public void fail() {
					}
				});
			}
		});
		
		btn_changeAccount.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Drops any pending delayed auto-login message, so leaving from the success screen
				// does not trigger a login afterwards.
				mhandler.removeMessages(0);
				try {
					if (mCaptDialog!=null&&mCaptDialog.isShowing()) {
						mCaptDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				startActivity(new Intent(XYForgetPWActivity.this, XYChangeAccountActivity.class));
				finish();
			}
		});
		
		iv_eye.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The tag holds the current visibility state as a Boolean. true means the password
				// is shown as plain text, and a click flips both the icon and the transformation.
				if(!(Boolean)iv_eye.getTag()) {
					iv_eye.setImageBitmap(ThemeManager.getBitmap(XYForgetPWActivity.this, "xyyou2_eyesopen.png"));
					et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					iv_eye.setTag(true);
				}else {
					iv_eye.setImageBitmap(ThemeManager.getBitmap(XYForgetPWActivity.this, "xyyou2_eyesclosed.png"));
					et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
					iv_eye.setTag(false);
				}
				// Moves the cursor to the end of the text after the transformation change.
				et_password.setSelection(et_password.getText().length());
			}
		});
	}
	/**
	 * Throttles code sending for 60 s with 1 s ticks. The send label becomes clickable again only
	 * in onFinish. Example: a tick at 59000 ms shows 59 followed by the "seconds until resend"
	 * suffix.
	 */
	CountDownTimer countDownTimer=new CountDownTimer(60000,1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			tv_send.setClickable(false);
			// The seconds are derived by integer division, so 59999 ms shows 59.
			tv_send.setText(millisUntilFinished/1000+"秒后重发");
		}
		
		@Override
		public void onFinish() {
			// The account screen compares the send label to this exact text to tell whether a
			// countdown is still running, so the two strings must stay identical.
			tv_send.setText("重发验证码");
			tv_send.setClickable(true);
		}
	};
	
	/**
	 * Seeds the back stack and applies theme drawables, colours and text sizes to every screen up
	 * front. After that, showUI only switches visibility and sizes.
	 */
	private void initDate() {
		// The start screen is the stack's bottom entry. Back on a stack of size 1 finishes the
		// activity instead of popping.
		listType.add(selectType);
		BordUtils.getBoder(this, view_bg, XYTheme.littledialogbackgroundColorWidth, XYTheme.littledialogbackgroundColorHeight, "xyyou2_bigdialogbackground.png");
		ll_mainUI.setBackground(BordUtils.getBoder(this, ll_mainUI, XYTheme.dialogWidth, XYTheme.dialogHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
		btn_action.setBackground(BordUtils.getBoder(this, btn_action, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));
		
		et_account.setBackground(ThemeManager.getDrawable(this, "xyyou2_inputbox_bg.png"));
		rl_password.setBackground(ThemeManager.getDrawable(this, "xyyou2_inputbox_bg.png"));
		btn_back.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_gray_back.png"));
		btn_close.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_new_cloes.png"));
		iv_phoneselect.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_phone_forget.png"));
		iv_rengongselect.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_artificial_forget.png"));
		iv_appselect.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_app_forget.png"));
		
		iv_oneline.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_line.png"));
		iv_twoline.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_line.png"));
		iv_onecircle.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_solidcircle.png"));
		iv_twocircle.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_hollowcircle.png"));
		iv_threecircle.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_hollowcircle.png"));
		iv_lock.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_lock.png"));
		iv_eye.setTag(false);
		iv_eye.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_eyesclosed.png"));
		
		btn_back.setVisibility(View.VISIBLE);
		
		BordUtils.customtextview(tv_title, XYTheme.loginTipSize, XYTheme.primaryColor);
		BordUtils.customtextview(tv_tipselect, XYTheme.buttonSize, XYTheme.supportColor);
		BordUtils.customtextview(tv_phoneselect, XYTheme.buttonSize, XYTheme.primaryColor);
		BordUtils.customtextview(tv_rengongselect, XYTheme.buttonSize, XYTheme.primaryColor);
		BordUtils.customtextview(tv_appselect, XYTheme.buttonSize, XYTheme.primaryColor);
		BordUtils.customtextview(tv_tipaccount, XYTheme.buttonSize, XYTheme.supportColor);
		BordUtils.customtextview(tv_tongguo, XYTheme.buttonSize, XYTheme.secondaryColor);
		BordUtils.customtextview(tv_showaccount, XYTheme.buttonSize, XYTheme.primaryColor);
		BordUtils.customtextview(tv_status, XYTheme.buttonSize, XYTheme.secondaryColor);
		BordUtils.customtextview(tv_phone, XYTheme.buttonSize, XYTheme.primaryColor);
		BordUtils.customtextview(tv_send, XYTheme.buttonSize, XYTheme.mainColor);
		BordUtils.customtextview(tv_accountsetpw, XYTheme.buttonSize, XYTheme.secondaryColor);
		BordUtils.customtextview(tv_showsafe, XYTheme.buttonSize, XYTheme.secondaryColor);
		BordUtils.customtextview(tv_anquan, XYTheme.buttonSize, XYTheme.supportColor);
		
		BordUtils.customtextview(tv_chongzhi, XYTheme.loginTipSize, XYTheme.primaryColor);
		BordUtils.customtextview(tv_logining, XYTheme.loginTipSize, XYTheme.mainColor);

		BordUtils.customtextview(btn_changeAccount, XYTheme.buttonSize, XYTheme.secondaryColor);
		
		BordUtils.customtextview(et_account, XYTheme.buttonSize, XYTheme.primaryColor, XYTheme.secondaryColor);
		BordUtils.customtextview(et_password, XYTheme.buttonSize, XYTheme.primaryColor, XYTheme.secondaryColor);
		// Password input is limited by SizeFilterWithTextAndLetter with arguments 20 and 0.
		InputFilter[] filters = new InputFilter[] { new SizeFilterWithTextAndLetter(20,0) };
		et_password.setFilters(filters);
		
		// Overrides the closed-eye state set above, so the password field starts in plain text
		// with the tag set to true.
		iv_eye.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_eyesopen.png"));
		et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		iv_eye.setTag(true);
		
		tv_title.setText("忘记密码");
		
        //开关中含"5"时显示APP找回入口，否则显示占位视图
		if (XYSdk.settings!=null&& XYSdk.settings.floatSwitchSet.contains("5")) {
			btn_app.setVisibility(View.VISIBLE);
			tianchong1.setVisibility(View.GONE);
			tianchong2.setVisibility(View.GONE);
		}else{
			btn_app.setVisibility(View.GONE);
			tianchong1.setVisibility(View.VISIBLE);
			tianchong2.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Resolves every view by resource name through ResourcesId rather than by generated R ids.
	 */
	private void initView() {
		view_bg = findViewById(ResourcesId.getResourcesId(this, "id", "xy_view_bg_forgetPW"));
		ll_mainUI = (LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xy_ll_mainui_forgetpw"));
		btn_action = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xy_btn_action_forgetpw"));
		layout_top = (RelativeLayout) findViewById(ResourcesId.getResourcesId(this, "id","xy_layout_top_forgetpw"));
		tv_title=(TextView) findViewById(ResourcesId.getResourcesId(this, "id","xyyou_tv_title"));
		btn_close=(ImageView) findViewById(ResourcesId.getResourcesId(this, "id","xyyou_iv_close"));
		btn_back=(ImageView) findViewById(ResourcesId.getResourcesId(this, "id","iv_query_back"));
		
		ll_select=(LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id","xy_ll_select_forgetpw"));
		ll_account=(LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id","xy_ll_account_forgetpw"));
		ll_verify=(LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id","xy_ll_verify_forgetpw"));
		ll_password=(LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id","xy_ll_password_forgetpw"));
		rl_succ=(RelativeLayout) findViewById(ResourcesId.getResourcesId(this, "id","xy_rl_succ_forgetpw"));
		
		tv_tipselect=(TextView) findViewById(ResourcesId.getResourcesId(this, "id","xy_tv_tipselect_forgetpw"));
		tv_phoneselect=(TextView) findViewById(ResourcesId.getResourcesId(this, "id","xy_tv_phoneselect_forgetpw"));
		tv_rengongselect=(TextView) findViewById(ResourcesId.getResourcesId(this, "id","xy_tv_rengongselect_forgetpw"));
		tv_appselect=(TextView) findViewById(ResourcesId.getResourcesId(this, "id","xy_tv_appselect_forgetpw"));
		
		iv_phoneselect=(ImageView) findViewById(ResourcesId.getResourcesId(this, "id","xy_iv_phoneselect_forgetpw"));
		iv_rengongselect=(ImageView) findViewById(ResourcesId.getResourcesId(this, "id","xy_iv_rengongelect_forgetpw"));
		iv_appselect=(ImageView) findViewById(ResourcesId.getResourcesId(this, "id","xy_iv_appselect_forgetpw"));
		
		tv_tipaccount=(TextView) findViewById(ResourcesId.getResourcesId(this, "id","xy_tv_tipaccount_forgetpw"));
		tv_tongguo=(TextView) findViewById(ResourcesId.getResourcesId(this, "id","xy_tv_tongguo_forgetpw"));
		tv_showaccount=(TextView) findViewById(ResourcesId.getResourcesId(this, "id","xy_tv_showaccount_forgetpw"));
		tv_status=(TextView) findViewById(ResourcesId.getResourcesId(this, "id","xy_tv_status_forgetpw"));
		tv_phone=(TextView) findViewById(ResourcesId.getResourcesId(this, "id","xy_tv_phone_forgetpw"));
		tv_send=(TextView) findViewById(ResourcesId.getResourcesId(this, "id","xy_tv_send_forgetpw"));
		cv_code = (XY_CodeView) findViewById(ResourcesId.getResourcesId(this, "id", "xy_cv_code_forgetpw"));
		
		iv_onecircle=(ImageView) findViewById(ResourcesId.getResourcesId(this, "id","xy_iv_onecircle_forgetpw"));
		iv_oneline=(ImageView) findViewById(ResourcesId.getResourcesId(this, "id","xy_iv_oneline_forgetpw"));
		iv_twocircle=(ImageView) findViewById(ResourcesId.getResourcesId(this, "id","xy_iv_twocircle_forgetpw"));
		iv_twoline=(ImageView) findViewById(ResourcesId.getResourcesId(this, "id","xy_iv_twoline_forgetpw"));
		iv_threecircle=(ImageView) findViewById(ResourcesId.getResourcesId(this, "id","xy_iv_threecircle_forgetpw"));
		tv_anquan=(TextView) findViewById(ResourcesId.getResourcesId(this, "id","xy_tv_anquan_forgetpw"));
		tv_accountsetpw=(TextView) findViewById(ResourcesId.getResourcesId(this, "id","xy_tv_accountsetpw_forgetpw"));
		

		iv_lock=(ImageView) findViewById(ResourcesId.getResourcesId(this, "id","xy_iv_lock_forgetpw"));
		iv_eye=(ImageView) findViewById(ResourcesId.getResourcesId(this, "id","xy_iv_eye_forgetpw"));
		
		tv_low=(TextView) findViewById(ResourcesId.getResourcesId(this, "id","xy_tv_low_forgetpw"));
		tv_middle=(TextView) findViewById(ResourcesId.getResourcesId(this, "id","xy_tv_middle_forgetpw"));
		tv_high=(TextView) findViewById(ResourcesId.getResourcesId(this, "id","xy_tv_high_forgetpw"));
		tv_showsafe=(TextView) findViewById(ResourcesId.getResourcesId(this, "id","xy_tv_showsafe_forgetpw"));
		tv_chongzhi=(TextView) findViewById(ResourcesId.getResourcesId(this, "id","xy_tv_chongzhi_forgetpw"));
		tv_logining=(TextView) findViewById(ResourcesId.getResourcesId(this, "id","xy_tv_logining_forgetpw"));
		
		btn_changeAccount=(TextView) findViewById(ResourcesId.getResourcesId(this, "id","xy_btn_changeAccount_forgetpw"));
		btn_zizhu=(LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id","xy_btn_zizhu_forgetpw"));
		btn_rengong=(LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id","xy_btn_rengong_forgetpw"));
		btn_app=(LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id","xy_btn_app_forgetpw"));
		tianchong1 = findViewById(ResourcesId.getResourcesId(this, "id","xy_tianchong1_forgetpw"));
		tianchong2 = findViewById(ResourcesId.getResourcesId(this, "id","xy_tianchong2_forgetpw"));

		et_account=(EditText) findViewById(ResourcesId.getResourcesId(this, "id","xy_et_account_forgetpw"));
		rl_password=(RelativeLayout) findViewById(ResourcesId.getResourcesId(this, "id","xy_rl_password_forgetpw"));
		et_password=(EditText) findViewById(ResourcesId.getResourcesId(this, "id","xy_et_password_login"));
	}
	/**
	 * Forward navigation: pushes the type onto the back stack before showing it.
	 */
	private void showUI(int type) {
		showUI(type, false);
	}
	/**
	 * Shows one screen. isback is true when coming from a stack pop, so the entry already on the
	 * stack is not pushed a second time. Every panel is hidden first, the close and back buttons
	 * are hidden, and the action button is made visible. Each case then turns on what it needs
	 * and, for the three input screens, replaces the action button's click listener. Without that
	 * replacement, a click would run the previous screen's request.
	 */
	private void showUI(int type,boolean isback) {
		if (!isback) {
			listType.add(type);
		}
		currType=type;
		layout_top.setVisibility(View.VISIBLE);
		ll_select.setVisibility(View.GONE);
		ll_account.setVisibility(View.GONE);
		ll_verify.setVisibility(View.GONE);
		ll_password.setVisibility(View.GONE);
		rl_succ.setVisibility(View.GONE);
		
		btn_action.setVisibility(View.VISIBLE);
		
		btn_close.setVisibility(View.GONE);
		btn_back.setVisibility(View.GONE);
		switch (type) {
		// Start screen: compact dialog size, no action button, because the choices are themselves
		// buttons.
		case selectType:
			BordUtils.getBoder(this, view_bg, XYTheme.littledialogbackgroundColorWidth, XYTheme.littledialogbackgroundColorHeight, "xyyou2_bigdialogbackground.png");
			ll_mainUI.setBackground(BordUtils.getBoder(this, ll_mainUI, XYTheme.dialogWidth, XYTheme.dialogHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
			ll_select.setVisibility(View.VISIBLE);
			btn_action.setVisibility(View.GONE);
			tv_title.setText("忘记密码");
			btn_back.setVisibility(View.VISIBLE);
			break;
		// Account screen: larger dialog size, and the action button looks up the phone bound to
		// the typed account.
		case accountType:
			BordUtils.getBoder(this, view_bg, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, "xyyou2_bigdialogbackground.png");
			ll_mainUI.setBackground(BordUtils.getBoder(this, ll_mainUI, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
			ll_account.setVisibility(View.VISIBLE);
			tv_title.setText("找回密码");
			btn_back.setVisibility(View.VISIBLE);
			
			btn_action.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					StringUtils.openisclick(XYForgetPWActivity.this, "1", "", "ForgetAccountFind" ,"1");
						account = et_account.getText().toString().trim();
						if (TextUtils.isEmpty(account)) {
							ToastUtil.showTipChoice(XYForgetPWActivity.this, "请输入账号", 2);
							return;
						}
						// Blocks a new lookup while the 60 s countdown runs, because a successful
						// lookup sends a code straight away.
						if (!TextUtils.equals("重发验证码", tv_send.getText().toString())) {
							ToastUtil.showTipChoice(XYForgetPWActivity.this, "操作频繁，请一分钟后再试", 1);
							return;
						}
						showLoading();
						String acc="";
						try {
							// The account is URL-encoded before it goes into the query. If
							// encoding throws, acc stays empty.
							acc= URLEncoder.encode(account,"UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						StringBuilder param=new StringBuilder();
						param.append("&account="+acc);
						String url=StringUtils.AESencryption(XYForgetPWActivity.this, param,"https://www.sdk-platform.example/sdkv2/profile/getUserMobile");
						Soul.loopGet(url)
						.execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>() {}, XYForgetPWActivity.this){
							@Override
							public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {
								dismissLoading();
								XYCommonResp<XY2AESinfo>  xyCommonResp = response.body();
								// Success means a bound phone exists: the decrypted payload gives
								// the phone, the verify screen opens and a code is sent without a
								// further tap.
								if (response.body().isSuccess()) {
									String info = StringUtils.AESdecrypt(xyCommonResp.result.o, xyCommonResp.result.t);
									XYOther xyOther=new Gson().fromJson(info, XYOther.class);
									phone=xyOther.mobile;
									hasMobile=true;
									showUI(verifType);
									sendMobileCode(account, phone, 2, "", "", "", "", new XY2CodeCallback() {
										
										@Override
										public void success(String message) {
											cv_code.clearCodeText();
											cv_code.setFocus(0);
											countDownTimer.cancel();
											countDownTimer.start();
										}
										
										@Override
										public void fail() {
										}
									});
								}else if (TextUtils.equals(response.body().errNo, "204")){
									hasMobile=false;
									showUI(verifType);
								}else {
									// Any other error shows the server message and stays on the
									// account screen.
									ToastUtil.showTipChoice(XYForgetPWActivity.this, response.body().msg, 2);
								}
							}
						});
				}
			});
			break;
		// Verify screen: its content depends on hasMobile, set by the lookup just before this
		// screen is shown.
		case verifType:
			BordUtils.getBoder(this, view_bg, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, "xyyou2_bigdialogbackground.png");
			ll_mainUI.setBackground(BordUtils.getBoder(this, ll_mainUI, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
			ll_verify.setVisibility(View.VISIBLE);
			btn_back.setVisibility(View.VISIBLE);
			
			tv_showaccount.setText(account);
			if (hasMobile) {
				tv_title.setText("密保验证");
				tv_status.setText("密保手机验证（勾选有效手机号）");
				// The phone is passed through StringUtils.settingphone before display.
				tv_phone.setText(StringUtils.settingphone(phone));
				tv_send.setVisibility(View.VISIBLE);
				cv_code.clearCodeText();
				cv_code.setVisibility(View.VISIBLE);
				cv_code.setFocus(0);
				
				iv_twocircle.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_solidcircle.png"));
				iv_twoline.setVisibility(View.VISIBLE);
				iv_threecircle.setVisibility(View.VISIBLE);
				btn_action.setText("完成验证");
				btn_action.setVisibility(View.VISIBLE);
			}else {
				tv_title.setText("重置密码");
				tv_status.setText("该账号未绑定手机");
				tv_phone.setText(ResourcesId.getResourcesId(this, "string", "xyyou2_bindPhone_tip"));
				tv_send.setVisibility(View.GONE);
				cv_code.setVisibility(View.GONE);
				
				iv_twocircle.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_hollowcircle.png"));
				iv_twoline.setVisibility(View.GONE);
				iv_threecircle.setVisibility(View.GONE);
				btn_action.setVisibility(View.GONE);
			}
			btn_action.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					String code=cv_code.getCodeText();
					// Rejects empty codes or codes shorter than 6 characters before any request is
					// made.
					if (TextUtils.isEmpty(code)||code.length()<6) {
						ToastUtil.showTipChoice(XYForgetPWActivity.this, "请输入验证码", 2);
						return;
					}
					showLoading();
					StringBuilder param=new StringBuilder();
					param.append("&account="+XYPayCenter.encode(account));
					param.append("&mobile="+phone);
					param.append("&code="+code);
					String url=StringUtils.AESencryption(XYForgetPWActivity.this, param,"https://www.sdk-platform.example/sdkv2/profile/authCode");
					Soul.loopGet(url)
					.execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>() {}, XYForgetPWActivity.this){
						@Override
						public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {
							dismissLoading();
							XYCommonResp<XY2AESinfo>  xyCommonResp = response.body();
							if (response.body().isSuccess()) {
								String info = StringUtils.AESdecrypt(xyCommonResp.result.o, xyCommonResp.result.t);
								XY2BindPhone phoneBean=new Gson().fromJson(info, XY2BindPhone.class);
								// A status other than "0" asks for an extra check through
								// showCode, using the numeric status and verifyId. The password
								// screen opens only when that check succeeds. A failed check
								// leaves the user on the verify screen.
								if(!TextUtils.equals(phoneBean.status, "0")) {
									showCode(Integer.parseInt(phoneBean.status),0,phoneBean.verifyId, new XY2CodeCallback() {
										@Override
										public void success(String message) {
											showUI(passwordType);
										}
										@Override
										public void fail() {
										}
									});
								}else {
									showUI(passwordType);
								}
							}else {
								ToastUtil.showTipChoice(XYForgetPWActivity.this, response.body().msg, 2);
							}
						}
					});
				}
			});
			break;
		// Password screen: clears any earlier input and focuses the field. The strength labels are
		// linked to the field through BordUtils.onTextChanged.
		case passwordType:
			tv_title.setText("设置新密码");
			et_password.setText("");
			tv_accountsetpw.setText("登录账号："+account);
			et_password.setFocusable(true);
			et_password.setFocusableInTouchMode(true);
			et_password.requestFocus();
			BordUtils.onTextChanged(this, et_password, tv_low, tv_middle, tv_high, tv_showsafe);
			BordUtils.getBoder(this, view_bg, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, "xyyou2_bigdialogbackground.png");
			ll_mainUI.setBackground(BordUtils.getBoder(this, ll_mainUI, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
			ll_password.setVisibility(View.VISIBLE);
			btn_back.setVisibility(View.VISIBLE);
			btn_action.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// The trimmed password is stored in pw, because the delayed login on the
					// success screen reads it from there.
					pw=et_password.getText().toString().trim();
					if (TextUtils.isEmpty(pw)) {
						ToastUtil.showTipChoice(XYForgetPWActivity.this, "请输入密码", 2);
						return;
					}
					showLoading();
					// Both values are URL-encoded. If encoding throws, the empty defaults are
					// sent.
					String psw="",acc="";
					try {
						psw= URLEncoder.encode(pw,"UTF-8");
						acc= URLEncoder.encode(account,"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					StringBuilder param=new StringBuilder();
					param.append("&account="+acc);
					param.append("&password="+psw);
					String url=StringUtils.AESencryption(XYForgetPWActivity.this, param,"https://www.sdk-platform.example/sdkv2/profile/pwdSet");
					Soul.loopGet(url)
					.execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>() {}, XYForgetPWActivity.this){
						@Override
						public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {
							dismissLoading();
							XYCommonResp<XY2AESinfo>  xyCommonResp = response.body();
							if (response.body().isSuccess()) {
								String info = StringUtils.AESdecrypt(xyCommonResp.result.o, xyCommonResp.result.t);
								XY2BindPhone phoneBean=new Gson().fromJson(info, XY2BindPhone.class);
								// Same extra-check pattern as on the verify screen: a non-"0"
								// status goes through showCode before the success screen opens.
								if(!TextUtils.equals(phoneBean.status, "0")) {
									showCode(Integer.parseInt(phoneBean.status),0,phoneBean.verifyId, new XY2CodeCallback() {
										@Override
										public void success(String message) {
											showUI(succType);
										}
										@Override
										public void fail() {
										}
									});
								}else {
									showUI(succType);
								}
							}else {
								ToastUtil.showTipChoice(XYForgetPWActivity.this, response.body().msg, 2);
							}
						}
					});
				}
			});
			break;
		// Success screen: after 3000 ms, message 0 triggers automatic login with the new
		// credentials. The broadcast tells other activities listening on "activity_control" to
		// close, with close_all set to 2. The top bar is hidden, so there is no back arrow here.
		case succType:
			mhandler.sendEmptyMessageDelayed(0, 3000);
			Intent intent = new Intent("activity_control");
			intent.putExtra("close_all", 2);
			sendBroadcast(intent);
			
			BordUtils.getBoder(this, view_bg, XYTheme.littledialogbackgroundColorWidth, XYTheme.littledialogbackgroundColorHeight, "xyyou2_bigdialogbackground.png");
			ll_mainUI.setBackground(BordUtils.getBoder(this, ll_mainUI, XYTheme.dialogWidth, XYTheme.dialogHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
			rl_succ.setVisibility(View.VISIBLE);
			layout_top.setVisibility(View.GONE);
			btn_action.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * Handles the delayed message from the success screen by logging in with the stored account
	 * and the new password. On success it fills XYSdk.userInfo with the decrypted user info,
	 * overwriting its account, password and type fields. If the status is non-zero, an extra
	 * showCode check runs before loginSuccess. The activity finishes only after loginSuccess.
	 * Returning false lets the Handler's own handleMessage also run.
	 */
	private Handler mhandler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String psw="",acc="";
			try {
				psw= URLEncoder.encode(pw,"UTF-8");
				acc= URLEncoder.encode(account,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The login request adds the bd_vid and design_id values from StringUtils to the
			// account and password.
			StringBuilder params = new StringBuilder().append("&account=" + acc).append("&password=" + psw).append("&bd_vid=" + StringUtils.bdVid).append("&design_id=" + StringUtils.desginId);
			String url=StringUtils.AESencryption(XYForgetPWActivity.this, params,"https://www.sdk-platform.example/sdkv2/account/login");
			Soul.loopGet(url)
			.execute(
					new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>() {}, XYForgetPWActivity.this) {
									@Override
									public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {
										XYCommonResp<XY2AESinfo>  xyCommonResp = response.body();
										if(response.body().isSuccess()){
											String userinfo = StringUtils.AESdecrypt(xyCommonResp.result.o, xyCommonResp.result.t);
											XYSdk.userInfo = new Gson().fromJson(userinfo, XYUserInfo.class);
											//设置账号密码
											XYSdk.userInfo.account=account;
											XYSdk.userInfo.password=pw;
											// type "0" is written for every login that comes from
											// this flow.
											XYSdk.userInfo.type="0";
											
											if (!TextUtils.equals(XYSdk.userInfo.status, "0")) { 
												showCode(Integer.parseInt(XYSdk.userInfo.status),"0", 0, XYSdk.userInfo.verifyId, 
														new XY2LoginCallBack() {
														    @Override
														    public void success(String message) {
														         XYLoginCenter.instance().loginSuccess(XYForgetPWActivity.this, XYSdk.userInfo);
														         finish();
														    }
														    @Override
														    public void fail() {
														    }
												});
											} else {
												XYLoginCenter.instance().loginSuccess(XYForgetPWActivity.this, XYSdk.userInfo);
												finish();
											}
										}else{
											ToastUtil.showTipChoice(XYForgetPWActivity.this, response.body().msg, 2);
										}
									}
							});
			return false;
		}
	});
	

	/**
	 * Builds the confirm dialog once and reuses it afterwards. The ok view is labelled cancel and
	 * the cancel view is labelled open, and the click handlers follow the labels: the view showing
	 * "open" launches the app.
	 */
	private void showDialog() {
		if (dialog_check == null) {
			dialog_check = new AlertDialog.Builder(this).create();
			view_dialog = LayoutInflater.from(this).inflate(ResourcesId.getResourcesId(this, "layout", "xyyou_dialog_select"), null);
			TextView tv_content = (TextView) view_dialog.findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_content_dialog"));
			TextView tv_ok = (TextView) view_dialog.findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_ok_dialog"));
			TextView tv_cancel = (TextView) view_dialog.findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_cancel_dialog"));
			
			tv_ok.setText("取消");
			tv_cancel.setText("打开");
			BordUtils.customtextview(tv_cancel, XYTheme.buttonSize, XYTheme.buttonColor);
			tv_cancel.setBackground(BordUtils.getBoder(this, tv_cancel, 0, 0, XYTheme.mainColor,0f, 0f, 0f, XYTheme.UIRadius));
			
			tv_content.setText("是否打开“安全令牌”APP ？");
			tv_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Launches the helper app through its launcher intent. The button only appears
					// after checkApp found the package installed.
					Intent intent = getPackageManager().getLaunchIntentForPackage("com.xy.mobiletoken");
					startActivity(intent);
					dialog_check.dismiss();
				}
			});

			tv_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog_check.dismiss();
				}
			});
		}
		dialog_check.show();
		// AlertDialog builds its window content when first shown, so the custom view is set after
		// show() to replace it.
		dialog_check.setContentView(view_dialog);
	}
	
	/**
	 * 判断是否安装目标应用
	 * 
	 * @param packageName
	 *            目标应用安装后的包名
	 * @return 是否已安装目标应用
	 */
	private boolean checkApp(String packageName) {
		// Fetches the installed packages with flags 0 and collects their package names. It returns
		// true only on an exact name match, and false when the list is null.
		PackageManager mPackageManager = getPackageManager();
		List<PackageInfo> mInstalledPackages = mPackageManager.getInstalledPackages(0);
		List<String> names = new ArrayList<String>();
		if(mInstalledPackages !=null){
			for(int i = 0; i< mInstalledPackages.size();i++){
				names.add(mInstalledPackages.get(i).packageName);
			}
		}
		return names.contains(packageName);
	}
	@Override
	public void onBackPressed() {
		if (currType==succType) {
			return;
		}
		if (listType!=null&&listType.size()>1) {
			int type=listType.get(listType.size()-2);
			listType.remove(listType.size()-1);
			showUI(type,true);
		}else {
			super.onBackPressed();
		}
	}
}
