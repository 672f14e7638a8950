package com.obbetor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.u8.sdk.U8SDK;

public class JGContext extends Activity {
	private static JGContext instance = null;
	
	/**
	 * Creates one shared instance on the first call; every later call returns that same object.
	 * A plain constructor attaches no base context, so the application's (from U8SDK.init) is
	 * attached: resources, preferences and services answer as the application's.
	 */
	public static JGContext getInstance() {
		if (instance == null) {
			synchronized (JGContext.class) {
				if (instance == null) {
					instance = new JGContext();
					instance.attachBaseContext(U8SDK.getInstance().getApplication());
				}
			}
		}
		
		return instance;
	}

	/**
	 * This Activity was never started, so it has no Instrumentation of its own: activities are
	 * started through the base context, as from the application (with FLAG_ACTIVITY_NEW_TASK).
	 */
	@Override
	public void startActivity(Intent intent, Bundle options) {
		getBaseContext().startActivity(intent, options);
	}
}
