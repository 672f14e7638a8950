package com.obbetor;

import android.app.Activity;

public class JGContext extends Activity {
	private static JGContext instance = null;
	
	/**
	 * Creates one shared instance on the first call; every later call returns that same object.
	 */
	public static JGContext getInstance() {
		if (instance == null) {
			synchronized (JGContext.class) {
				if (instance == null) {
					instance = new JGContext();
				}
			}
		}
		
		return instance;
	}
}
