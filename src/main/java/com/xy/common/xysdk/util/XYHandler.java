/*
 * Provides one process-wide Handler that forwards every message to a single replaceable listener.
 */
package com.xy.common.xysdk.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
public class XYHandler extends Handler {
	private HandleMsgListener listener;

	private XYHandler() {/* 私有的构造函数 */
	};

	public static XYHandler getInstance() {
		return Holder.HANDLER;
	}

	private static class Holder {
		/**
		 * Created on the first getInstance call, so it binds to the Looper of the thread making
		 * that call.
		 */
		private static final XYHandler HANDLER = new XYHandler();
	}

	@Override
	public void handleMessage(Message msg) {
		// A message arriving before a listener is set throws NullPointerException.
		listener.handleMsg(msg);
	}

	public void setHandleMsgListener(HandleMsgListener listener) {
		this.listener = listener;
	}

	public interface HandleMsgListener {
		public void handleMsg(Message msg);
	}
}
