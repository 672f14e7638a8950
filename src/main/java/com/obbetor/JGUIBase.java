/*
 * Abstract base for SDK dialogs built on JGContext. Its constructor runs the subclass's initview
 * and then initEvent, so a subclass builds its views and assigns mDialog in initview and can rely
 * on them in initEvent. The two getDialog variants and getCustomSizeDialog each build a
 * JGBaseDialog with the add_dialog style, no title bar, a transparent background, full-screen
 * flags and centred gravity. They differ only in where the content comes from and how big the
 * window is. show and dismiss then act on mDialog, and log instead when it is null.
 */
package com.obbetor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.u8.sdk.U8SDK;
import com.u8.sdk.utils.MyLogger;

public abstract class JGUIBase extends JGContext {

	public static Dialog LoginDialog;
	protected JGBaseDialog mDialog;
	
	/**
	 * This runs inside the base constructor, before any subclass field initializer. A subclass
	 * field with an initializer would overwrite what initview set. mDialog is still null here,
	 * so LoginDialog is never read.
	 */
	protected JGUIBase(){
		if(mDialog == null || !LoginDialog.isShowing()){
			initview();
			initEvent();
		}
	}
	
	/**
	 * Looks up a resource by name in the context's own package, so layouts, styles and ids can be
	 * found by string; getIdentifier returns 0 when nothing matches.
	 */
	public static int getResId(Context context, String type, String name) {
		String packageName = context.getPackageName();
		return context.getResources().getIdentifier(name,
				type, packageName);
	}
	
	protected abstract void initview();
	protected abstract void initEvent();
	/**
	 * Reads the orientation from the configuration of U8SDK's context, not from any dialog window.
	 */
	protected boolean isPortrait() {
		return U8SDK.getInstance().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
	
	public JGBaseDialog getDialog(final Context context,String layoutName) {
		JGBaseDialog dialog = new JGBaseDialog(context, getResId(context, "style", "add_dialog"));
		Window window = dialog.getWindow();   
		// The no-title feature has to be requested before setContentView below, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();   
		// -1 is MATCH_PARENT, so both the window layout and its attributes span the whole screen.
		window.setLayout(-1, -1);  
		lp.width = -1;   
		lp.height = -1; 
		window.setAttributes(lp);
		
		dialog.setContentView(context.getResources().getIdentifier(layoutName, "layout",context.getPackageName()));
		dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		return dialog;
	}
	
	/**
	 * verHeight and verWidth are fractions of the display size. On a 1080x1920 display, 0.8 and
	 * 0.9 give lp.height 1536 and lp.width 972, with the result truncated toward zero.
	 */
	public JGBaseDialog getCustomSizeDialog(final Context context,String layoutName,double verHeight,double verWidth) {
		JGBaseDialog dialog = new JGBaseDialog(context, getResId(context, "style", "add_dialog"));
		Window window = dialog.getWindow();   
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
			
		
		dialog.setContentView(context.getResources().getIdentifier(layoutName, "layout",context.getPackageName()));
		dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		 
		 
		 
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setGravity(Gravity.CENTER);
		
		 
		window.setLayout(-1, -1);
		
		// The context must be an Activity here, because its WindowManager supplies the display;
		// any other Context fails this cast.
		WindowManager m = ((Activity)context).getWindowManager();
        Display display = m.getDefaultDisplay();
        
		WindowManager.LayoutParams lp = window.getAttributes();
		// These fractional sizes replace the full-screen size set by setLayout just above, because
		// setAttributes is applied last.
		lp.height = (int)( display.getHeight() * verHeight );
        lp.width = (int)(display.getWidth() * verWidth);
        
		window.setAttributes(lp);
		 
		return dialog;
		
	}
	
	
	
	public JGBaseDialog getDialog(final Context context,View view) {
		JGBaseDialog dialog = new JGBaseDialog(context, getResId(context, "style", "add_dialog"));
		
		Window window = dialog.getWindow();   
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		
		dialog.setCanceledOnTouchOutside(false);
		
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setGravity(Gravity.CENTER);
		
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setLayout(-1, -1);
		window.setAttributes(lp);
		// Unlike the layout-name variant, this one takes a view the caller has already inflated,
		// so the caller keeps references to its children.
		dialog.setContentView(view);
		dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		return dialog;		
	}
	
    public void show(){
		if (mDialog != null)
			mDialog.show();
	    else
			MyLogger.LHLog().i("show Dialog Is empty");		
     }
    
    
    public void show(int a){
		if (mDialog != null)
			mDialog.show();
	    else
			MyLogger.LHLog().i("show Dialog Is empty");		
     }
    
	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		} else
			MyLogger.LHLog().i("dismiss Dialog Is empty");
	}
}
