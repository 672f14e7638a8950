/*
 * Routes a verified user back into the payment flow by user type. accountType, on the lazily
 * created singleton, reopens the pay layout for type 2. For types 3 to 5 it checks
 * settings.nonage_limit_pay: "1" shows the anti-addiction dialog on the context cast to an
 * Activity, and any other value reopens the pay layout. Other types do nothing.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.content.Context;

import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.bean.XY2RealNameBean;

public class XYRealNameCenter {
	private static XYRealNameCenter instance;

	private XYRealNameCenter() {
	}

	public static XYRealNameCenter instance() {
		if (instance == null) {
			instance = new XYRealNameCenter();
		}
		return instance;
	}

	public void accountType(XY2RealNameBean bean, Context context) {
		switch (bean.usertype) {
			case 2:
				XYPayDialogActivity.showLayout();
				break;
			case 3:
				noADealWith(context);
				break;
			case 4:
				noADealWith(context);
				break;
			case 5:
				noADealWith(context);
				break;

			default:
				break;
		}
	}

	private void noADealWith(Context context) {
		if(XYSdk.settings.nonage_limit_pay.equals("1")){
			XYLoginCenter.instance().AntiAddictionDialog((Activity) context, 6, 3, 10086, 10086);
		}else {
			XYPayDialogActivity.showLayout();
		}

	}
}
