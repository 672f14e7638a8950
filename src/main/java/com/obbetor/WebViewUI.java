/*
 * Shows web content in a JGUIBase dialog. The base constructor first calls initview, which
 * inflates jg_dialog_webview from U8SDK's context, sizes the WebView and builds mDialog. It then
 * calls initEvent, which configures the WebView and the dialog's back-key handling. show displays
 * the dialog and then loads a URL, by GET or, when post data is given, by POST; the back image
 * dismisses the dialog.
 */
package com.obbetor;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.u8.sdk.U8SDK;
import com.xy.common.xysdk.util.DensityUtil;

import org.apache.http.util.EncodingUtils;

public class WebViewUI extends JGUIBase implements View.OnClickListener {

	private WebView mWebView;
	private ImageView mBackImageView;

	private void onCreate() {
		@SuppressLint("InflateParams")
		View view = View.inflate(
				U8SDK.getInstance().getContext(),
				getResId(U8SDK.getInstance().getContext(), "layout",
						"jg_dialog_webview"), null);
		mWebView = (WebView) view.findViewById(getResId(U8SDK.getInstance()
				.getContext(), "id", "wv_dialog"));
		mBackImageView = (ImageView) (view.findViewById(getResId(U8SDK
				.getInstance().getContext(), "id", "p8_dialogview_back")));
		Bundle resolution = DensityUtil.getResilution(U8SDK.getInstance()
				.getContext());
		// The cast needs wv_dialog's parent in the layout to be a LinearLayout. Each side is the
		// reported resolution minus 10 dp: a Width of 1080 with dip2px returning 30 gives 1050.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mWebView
				.getLayoutParams();
		params.width = resolution.getInt("Width")
				- DensityUtil.dip2px(U8SDK.getInstance().getContext(), 10.0F);
		params.height = resolution.getInt("Height")
				- DensityUtil.dip2px(U8SDK.getInstance().getContext(), 10.0F);
		mDialog = getDialog(U8SDK.getInstance().getContext(), view);
		mBackImageView.setOnClickListener(this);
	}
		
	
	@Override
	protected void initview() {
		onCreate();
	}


	@Override
	@SuppressWarnings("deprecation")
	protected void initEvent() {
		setWebView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView() {
		// Every link opens inside this WebView; returning true stops the system from handing the
		// URL to another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.requestFocusFromTouch();
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back with page history steps back one page and then closes the dialog. Without
				// history, returning false leaves the key to the dialog's default handling, which
				// cancels it.
				if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()){
					mWebView.goBack();
					dismiss();
					return true;
				}
				return false;
			}
		});
	}

	public void show(String url){
		super.show();
		mWebView.loadUrl(url);
	}
	
	/**
	 * A null postData loads the URL by GET; otherwise the string is sent as the UTF-8 encoded POST
	 * body.
	 */
	public void show(String url,String postData){
		super.show();
		if(postData == null)
			mWebView.loadUrl(url);
		
		else
			mWebView.postUrl(url,  EncodingUtils.getBytes(postData, "UTF-8"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Loading is stopped before the WebView is destroyed, and clearing the field makes a
		// repeated call skip this block.
		if (mWebView != null) {
			mWebView.stopLoading();
			mWebView.destroy();
			mWebView = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Closing through the back image only hides the dialog; the WebView and its page are kept
		// for the next show.
		if (v.getId() == mBackImageView.getId())
			mDialog.dismiss();
	}
}
