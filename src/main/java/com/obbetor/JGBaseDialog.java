/*
 * A Dialog subclass that only adds the three Dialog constructors and an onKeyDown override. The
 * back-key branch is empty, so every key event, back included, still reaches Dialog's own
 * handling, and the class behaves like a plain Dialog.
 */
package com.obbetor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class JGBaseDialog extends Dialog {

	public JGBaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public JGBaseDialog(Context context, int theme) {
		super(context, theme);
	}

	public JGBaseDialog(Context context) {
		super(context);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        { 
			// the back key is still passed on to the default handling
        }
		return super.onKeyDown(keyCode, event);
	}
}
