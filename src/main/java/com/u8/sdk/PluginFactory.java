package com.u8.sdk;

/**
 * Makes the channel's plugins: 1 the user plugin (XyUser), 2 the pay plugin (XyPay), each with the game Activity.
 */
public class PluginFactory {
	public static final int TYPE_USER = 1;
	public static final int TYPE_PAY = 2;

	private static PluginFactory instance;

	public static PluginFactory getInstance() {
		if (instance == null) {
			instance = new PluginFactory();
		}
		return instance;
	}

	public Object initPlugin(int type) {
		switch (type) {
			case TYPE_USER:
				return new XyUser(U8SDK.getInstance().getContext());
			case TYPE_PAY:
				return new XyPay(U8SDK.getInstance().getContext());
			default:
				return null;
		}
	}
}
