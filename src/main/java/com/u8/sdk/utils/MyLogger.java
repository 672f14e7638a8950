package com.u8.sdk.utils;

import android.util.Log;

import java.util.Hashtable;

public class MyLogger {
	/** 输出日志语句IDE标签 */
	public static final String tag = "U8SDK2_xserver";
	private static final int logLevel = Log.VERBOSE;

	/**
	 * This single flag controls every output method. logLevel is not checked anywhere.
	 */
	private static boolean logFlag = true;
	private static final String LIUHAI = "liuhai";
	private static Hashtable<String, MyLogger> sLoggerTable = new Hashtable<String, MyLogger>();
	private String mClassName;
	private static MyLogger klog;

	/**
	 * 构建类
	 * @param name
	 */
	private MyLogger(String name) {
		mClassName = name;
	}

	/**
	 * 获取liuhai的静态日志对象
	 * @return
	 */
	public static MyLogger LHLog (){
		// Every caller of LHLog shares this one instance, named "liuhai".
		if(klog == null){
			klog = new MyLogger(LIUHAI);
		}
		return klog;
	}

	/**
	 * 按名称获取日志对象
	 * @param name
	 */
	private static MyLogger getLogger(String name) {
		// The loggers are cached by name in a Hashtable, so each name yields one instance.
		MyLogger l = sLoggerTable.get(name);
		if (l == null) {
			l = new MyLogger(name);
			sLoggerTable.put(name, l);
		}
		return l;
	}

	/**
	 * 获取方法名称
	 */
	private String getFunctionName() {
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();

		if (sts == null) {
			return null;
		}

		// Frames for native methods, for Thread (getStackTrace itself) and for MyLogger's own
		// methods are skipped. The first frame left is the caller, giving for example "liuhai-[
		// main; U8Pay.java; 58-line; run ]".
		for (StackTraceElement st : sts) {
			if (st.isNativeMethod()) {
				continue;
			}

			if (st.getClassName().equals(Thread.class.getName())) {
				continue;
			}

			if (st.getClassName().equals(this.getClass().getName())) {
				continue;
			}

			return mClassName + "-[ " + Thread.currentThread().getName()
					+ "; " + st.getFileName() + "; " + st.getLineNumber()
					+ "-line; " + st.getMethodName() + " ]";
		}

		// null is returned when every frame was skipped. The callers then log the bare message.
		return null;
	}

	/**
	 * Send an info log message.
	 * @param msg The message you would like logged.
	 */
	public void i(Object msg) {
		if (logFlag) {
			String name = getFunctionName();
			if (name != null) {
				Log.i(tag, name + " - " + msg);
			} else {
				Log.i(tag, msg.toString());
			}
		}
	}

	/**
	 * Send a debug log message.
	 * @param msg The message you would like logged.
	 */
	public void d(Object msg) {
		if (logFlag) {
			String name = getFunctionName();
			if (name != null) {
				Log.d(tag, name + " - " + msg);
			} else {
				Log.d(tag, msg.toString());
			}
		}
	}

	/**
	 * Send a verbose log message.
	 * @param msg The message you would like logged.
	 */
	public void v(Object msg) {
		if (logFlag) {
			String name = getFunctionName();
			if (name != null) {
				Log.v(tag, name + " - " + msg);
			} else {
				Log.v(tag, msg.toString());
			}
		}
	}

	/**
	 * Send a WARN log message
	 * @param msg The message you would like logged.
	 */
	public void w(Object msg) {
		if (logFlag) {
			String name = getFunctionName();
			if (name != null) {
				Log.w(tag, name + " - " + msg);
			} else {
				Log.w(tag, msg.toString());
			}
		}
	}

	/**
	 * Send an error log message.
	 * @param msg The message you would like logged.
	 */
	public void e(Object msg) {
		if (logFlag) {
			String name = getFunctionName();
			if (name != null) {
				Log.e(tag, name + " - " + msg);
			} else {
				Log.e(tag, msg.toString());
			}
		}

	}

	/**
	 * Send a ERROR log message and log the exception.
	 * @param e An exception to log
	 */
	public void e(Exception e) {
		if (logFlag) {
			// Only the fixed text "error" and the stack trace are logged here, without the caller
			// location.
			Log.e(tag, "error", e);
		}
	}

	/**
	 * Send a ERROR log message and log the exception.
	 * @param msg The message you would like logged.
	 * @param tr An exception to log
	 */
	public void e(String msg, Throwable tr) {
		if (logFlag) {
			String name = getFunctionName();
			// name already begins with mClassName, so the class name appears twice. When name is
			// null it prints as "null".
			String str = "{Thread:" + Thread.currentThread().getName() + "}"
					+ "[" + mClassName + name + ":] " + msg + "\n";
			Log.e(tag, str, tr);
		}
	}
}
