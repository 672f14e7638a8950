/*
 * Builds two dialogs entirely in code, with sizes from DimensUtils and DensityUtil and drawables
 * looked up by name through ResourcesId. The loading dialog is fullscreen and translucent, with a
 * spinning image above a message. The exit dialog shows an ad image above a row of two buttons. It
 * reads the ad list as JSON from PreferenceUtils and finishes the host Activity on either button
 * or on cancel, so its Context must be an Activity. Both methods return the dialog without showing
 * it.
 */
package com.xy.common.xysdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * @ClassName: DialogUtils 
 * @Description: 弹出框工具类
 */
public class DialogUtils {

	/**
	 * 显示正在加载界面
	 */
	public static Dialog createLoadingDialog(Context context, String infoStr) {

		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.VERTICAL);
		// These minimums keep the panel from collapsing below 60dp by 30dp when the message is
		// very short.
		layout.setMinimumWidth(DimensUtils.get60dp(context));
		layout.setMinimumHeight(DimensUtils.get30dp(context));

		ImageView loadingImage = new ImageView(context);
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(context, 60),DensityUtil.dip2px(context, 30));
		// 间隔
		imageParams.setMargins(DimensUtils.get30dp(context), DimensUtils.get20dp(context),
				DimensUtils.get30dp(context), DimensUtils.get20dp(context));
		loadingImage.setLayoutParams(imageParams);
		loadingImage.setImageResource(ResourcesId.getResourcesId(context, "drawable", "xyyou_com_xy_xysdk_iv_bg"));

		// Pivots at 0.5 of the view's own width and height turn the image about its centre. With a
		// linear interpolator and 1500 ms per 360 degrees, it spins at a steady 240 degrees a
		// second.
		RotateAnimation animation = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// 旋转
		animation.setRepeatCount(Animation.INFINITE);
		animation.setDuration(1500);
		animation.setInterpolator(new LinearInterpolator());
		loadingImage.startAnimation(animation);

		TextView textView = new TextView(context);
		LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		loadingParams.setMargins(0, DimensUtils.get15dp(context), 0,
				DimensUtils.get20dp(context));
		loadingParams.gravity = Gravity.CENTER;
		textView.setLayoutParams(loadingParams);
		textView.setTextColor(Color.parseColor("#616161"));
		textView.setTextSize(15);
		textView.setText("正在加载中。。。");
		textView.setGravity(Gravity.CENTER);

		layout.addView(loadingImage);
		layout.addView(textView);

		// When infoStr is empty, the default text set above stays; otherwise the caller's message
		// replaces it.
		if (StringUtils.isEmpty(infoStr)) {
			textView.setText("正在加载中。。。");
		} else {
			textView.setText(infoStr);
		}

		// Cancelable, so the back key can dismiss the loading dialog.
		Dialog loadingDialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout);

		return loadingDialog;
	}
	
	/**退出**************************************************/
	public static Dialog doLogout(final Context context) {
		LinearLayout linearlayout = new LinearLayout(context);
		linearlayout.setOrientation(LinearLayout.VERTICAL);
		
		linearlayout.setLayoutParams(new LinearLayout.LayoutParams(DimensUtils.get308dp(context), DimensUtils.get60dp(context)));
		// A height of 0 with weight 1 makes the ad image take whatever vertical space the button
		// row leaves.
		LinearLayout.LayoutParams adLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,1);
		final ImageView adImage = new ImageView(context);
		adImage.setLayoutParams(adLayoutParams);
		adImage.setScaleType(ImageView.ScaleType.FIT_XY);
		linearlayout.addView(adImage);
		
		final Dialog alertDialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
		alertDialog.setContentView(linearlayout);
		alertDialog.setCanceledOnTouchOutside(true);
		// A bundled exit image is shown first and stays in place when there is no stored ad or it
		// fails to load.
		adImage.setImageDrawable(context.getResources().getDrawable(ResourcesId.getResourcesId(context, "drawable", "xyyou_exit_ad_img")));
		AsyncBitmapLoader imageLoader = new AsyncBitmapLoader();
		
		try {
			@SuppressWarnings("unchecked")
			List<ADImageBean> adList = (List<ADImageBean>)JSONHelper.parseCollection(PreferenceUtils.getAd(context), List.class, ADImageBean.class);
			if(adList != null && adList.size() > 0){
				// Only the first ad in the list is used.
				final ADImageBean ad = adList.get(0);
				// A non-null return is set right away. The callback sets the bitmap on the view if
				// it arrives later.
				Bitmap bitmap = imageLoader.loadBitmap(adImage, ad.getImg_url(), new AsyncBitmapLoader.ImageCallBack() {
					
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}
				});
				
				if (bitmap != null) {
					adImage.setImageBitmap(bitmap);
				}
			
				// Clicking the ad opens its link with an ACTION_VIEW intent started from the given
				// context.
				adImage.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent();
						mIntent.setAction(Intent.ACTION_VIEW);
				    	mIntent.setData(Uri.parse(ad.getLink()));
				    	context.startActivity(mIntent);
					}
				});
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		LinearLayout buttonRow = new LinearLayout(context);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		linearlayout.addView(buttonRow);
		// This one params object is shared by both buttons. A zero width with weight 1 splits the
		// row evenly, and each button is 45dp high.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DimensUtils.get45dp(context),1);
		final Button buttonquit = new Button(context);
		buttonquit.setLayoutParams(params);
		buttonquit.setText("退出游戏");
		buttonRow.addView(buttonquit);
		buttonquit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the Activity finishes, so its window is not left
				// attached to a finished Activity.
				alertDialog.dismiss();
				((Activity) context).finish();
			}
        });
		buttonquit.setBackgroundDrawable(context.getResources().getDrawable(ResourcesId.getResourcesId(context, "drawable", "xyyou_exit_btn_selector")));
        Button buttonGoForum = new Button(context);
		buttonGoForum.setText("进入论坛");
		buttonRow.addView(buttonGoForum);
		buttonGoForum.setLayoutParams(params);
		buttonGoForum.setBackgroundDrawable(context.getResources().getDrawable(ResourcesId.getResourcesId(context, "drawable", "xyyou_enter_forum_btn_selector")));
		buttonGoForum.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				alertDialog.dismiss();
				// Like the quit button, this dismisses the dialog and finishes the host Activity.
				Activity hostActivity = (Activity) context;
				
				hostActivity.finish();
			}
		});
		// Cancelling, by the back key or by a touch outside (enabled above), also finishes the
		// Activity. Every way of closing this dialog therefore ends the host screen.
		alertDialog.setOnCancelListener(new Dialog.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				Activity hostActivity = (Activity) context;
				hostActivity.finish();
			}

		
		});
		Window win = alertDialog.getWindow();
        WindowManager.LayoutParams windowParams = win.getAttributes();
        
        // The window width and height are written into the attribute object returned by
        // getAttributes, as 308dp by 200dp.
        windowParams.width = DimensUtils.get308dp(context);
        windowParams.height = DimensUtils.get200dp(context);
		return alertDialog;
	}
}
