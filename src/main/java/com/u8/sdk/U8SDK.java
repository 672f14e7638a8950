/*
 * Singleton that holds the game Activity, its Application and the channel parameters, starts the
 * user and pay plugins, and relays plugin results to a single IU8SDKListener. The game's Activity
 * lifecycle calls are logged and then forwarded to the XY SDK set through setActivityCallback,
 * together with the stored Activity. getContext, getApplication and getSDKParams return null until
 * init has run. Results and lifecycle calls that arrive before a listener or callback is set are
 * dropped without notice.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.utils.MyLogger;
import com.xy.common.XYSDKInterface;

import org.json.JSONObject;

/**
 * The U8 layer's centre: it keeps the game Activity and the channel parameters, makes the plugins,
 * and hands the plugins' results to the one listener (the channel, com.obbetor.channel.U8).
 */
public class U8SDK {
	private static U8SDK instance;

	private Activity context;
	private Application application;
	private SDKParams sdkParams;
	private IU8SDKListener listener;
	/** The XY SDK, which gets the game Activity's lifecycle. */
	private XYSDKInterface activityCallback;

	/**
	 * Created on first use; every later call returns the same object.
	 */
	public static U8SDK getInstance() {
		if (instance == null) {
			instance = new U8SDK();
		}
		return instance;
	}

	private U8SDK() {
	}

	public void setSDKListener(IU8SDKListener listener) {
		this.listener = listener;
	}

	/**
	 * The parameters come first: the user plugin's constructor reads them.
	 */
	public void init(Activity activity) {
		this.context = activity;
		this.application = activity.getApplication();
		// SDKParams reads developer_config.properties from the assets; a missing file is only
		// logged and leaves the parameters empty, so getString then returns null.
		this.sdkParams = new SDKParams(activity);
		// The stored Activity must already be set at this point, since PluginFactory passes
		// getContext() to the plugins it builds.
		U8User.getInstance().init();
		U8Pay.getInstance().init();
	}

	public void setActivityCallback(XYSDKInterface callback) {
		this.activityCallback = callback;
	}

	public Activity getContext() {
		return context;
	}

	public Application getApplication() {
		return application;
	}

	public SDKParams getSDKParams() {
		return sdkParams;
	}

	/**
	 * Each result relay drops its result when no listener is set, so setSDKListener has to be
	 * called before the plugins report.
	 */
	public void onLoginResult(JSONObject result) {
		if (listener != null) {
			listener.onLoginResult(result);
		}
	}

	public void onPayResult(JSONObject result) {
		if (listener != null) {
			listener.onPayResult(result);
		}
	}

	public void onLogout() {
		if (listener != null) {
			listener.onLogout();
		}
	}

	public void onUpdateUrl(String url) {
		if (listener != null) {
			listener.onUpdateUrl(url);
		}
	}

	/**
	 * Unlike the other lifecycle calls, onCreate only logs and is not forwarded to the XY SDK.
	 */
	public void onCreate() {
		MyLogger.LHLog().d("onCreate");
	}

	/**
	 * The callback receives the Activity stored by init, not one from the caller; before init that
	 * Activity is null.
	 */
	public void onStart() {
		MyLogger.LHLog().d("onStart");
		if (activityCallback != null) {
			activityCallback.onStart(context);
		}
	}

	public void onResume() {
		MyLogger.LHLog().d("onResume");
		if (activityCallback != null) {
			activityCallback.onResume(context);
		}
	}

	public void onPause() {
		MyLogger.LHLog().d("onPause");
		if (activityCallback != null) {
			activityCallback.onPause(context);
		}
	}

	public void onStop() {
		MyLogger.LHLog().d("onStop");
		if (activityCallback != null) {
			activityCallback.onStop(context);
		}
	}

	public void onRestart() {
		MyLogger.LHLog().d("onRestart");
		if (activityCallback != null) {
			activityCallback.onRestart(context);
		}
	}

	public void onDestroy() {
		MyLogger.LHLog().d("onDestroy");
		if (activityCallback != null) {
			activityCallback.onDestroy(context);
		}
	}

	public void onNewIntent(Intent intent) {
		MyLogger.LHLog().d("onNewIntent");
		if (activityCallback != null) {
			activityCallback.onNewIntent(context, intent);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyLogger.LHLog().d("onActivityResult " + requestCode + " " + resultCode);
		if (activityCallback != null) {
			activityCallback.onActivityResult(context, requestCode, resultCode, data);
		}
	}
}
