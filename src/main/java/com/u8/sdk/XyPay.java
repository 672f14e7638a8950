/*
 * Sends a payment by converting a PayParams into strings and passing them to the JGGame
 * singleton's Pay call; every payment method is reported as supported.
 */
package com.u8.sdk;

import android.app.Activity;

import com.obbetor.JGGame;

public class XyPay implements IPay {
	private Activity context;

	public XyPay(Activity context) {
		this.context = context;
	}

	@Override
	public boolean isSupportMethod(String method) {
		return true;
	}
	
	@Override
	public void pay(PayParams params) {

		String price = String.valueOf(params.getPrice());
		String uid = params.getUid();
		String roleName = params.getRoleName();
		String productId = params.getProductId();//商品ID

		String roleId = params.getRoleId();
		// Price and server number go through String.valueOf, so numeric values arrive as their
		// decimal text.
		String serverId = String.valueOf(params.getServernumber());
		String orderId = params.getOrderID();
		String productName = params.getProductDesc();
		JGGame.getInstance().Pay(price, uid, roleName, productId, roleId, serverId, orderId, productName);
	}
}
