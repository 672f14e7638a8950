/*
 * Shows toasts from any thread. The public methods choose a context (the SDK context or an
 * activity), turn string resource ids into text and pick a duration, with short as the default.
 * The last showCustomToast then calls showToast directly on the main thread or posts it to a
 * main-looper Handler. A null context or a null or empty message shows nothing.
 */
package com.u8.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.u8.sdk.U8SDK;

public class ToastUtil {
	/**
	 * Checked only by the two showToastInUiThread methods; the other entry points ignore it.
	 */
	private static boolean isShow = true;

	/**
	 * 短时间显示Toast
	 * @param message
	 */
	public static void showShortToast(String message) {
		showCustomToast(U8SDK.getInstance().getContext(), message, Toast.LENGTH_SHORT);
	}

	/**
	 * 短时间显示Toast
	 * @param stringId
	 */
	public static void showShortToast(int stringId) {
		showCustomToast(U8SDK.getInstance().getContext(), stringId, Toast.LENGTH_SHORT);
	}

	/**
	 * 长时间显示Toast
	 * @param message
	 */
	public static void showLongToast(String message) {
		showCustomToast(U8SDK.getInstance().getContext(), message, Toast.LENGTH_LONG);
	}

	/**
	 * 长时间显示Toast
	 * @param stringId
	 */
	public static void showLongToast(int stringId) {
		showCustomToast(U8SDK.getInstance().getContext(), stringId, Toast.LENGTH_LONG);
	}
	
	
	/**
	 * 在ui线程上显示Toast
	 * 
	 * @param activity
	 * @param msg
	 */
	public static void showToastInUiThread(final Activity activity, final String msg) {
		// A null activity returns before anything is queued.
		if (!isShow || activity == null)
			return;
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The thread check in the final overload runs again here and finds the main
				// thread, so no second post occurs.
				showCustomToast(activity, msg);
			}
		});
	}

	/**
	 * 在ui线程上显示Toast
	 * 
	 * @param activity
	 * @param stringId
	 */
	public static void showToastInUiThread(final Activity activity, final int stringId) {
		if (!isShow || activity == null)
			return;
		
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				showCustomToast(activity, stringId);
			}
		});
		
	}

	/**
	 * 显示Toast
	 * @param stringId
	 */
	private static void showCustomToast(Context context, int stringId) {
		// The id is resolved through the context's resources before the duration defaults to
		// short.
		showCustomToast(context, context.getResources().getString(stringId));
	}

	/**
	 * 显示Toast
	 * @param message
	 */
	private static void showCustomToast(Context context, String message) {
		showCustomToast(context, message, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示Toast
	 * @param stringId
	 * @param duration
	 */
	private static void showCustomToast(Context context, int stringId, int duration) {
		showCustomToast(context, context.getResources().getString(stringId), duration);
	}
	
	/**
	 * 显示Toast
	 * @param msg
	 * @param duration
	 */
	private static void showCustomToast(final Context context, final String msg, final int duration) {
		if (context == null)
			return;

        // A background thread without a looper has a null myLooper, which never equals the main
        // looper, so that case posts.
        if(Looper.myLooper() == Looper.getMainLooper()){
            showToast(context, msg, duration);
        }else { // 如果当前是非UI线程，post到UI线程执行展示Toast
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, msg, duration);
                }
            });
        }
	}

	public static void showToast(Context context, String message, int duration){
		// Unlike showCustomToast, this does not switch threads itself.
		if(message == null){
			return;
		}
		if (message.length() > 0) {
			Toast.makeText(context, message, duration).show();
		}
	}
}
