/*
 * Holds shared string keys and integer codes for downloads, fragment selection, intent extras and
 * payment arguments.
 */
package com.xy.common.xysdk.util;

public class XYConstants {
	public static final String DOWNLOAD_FOLDER_NAME = "CVTapkDownloads";
	/**
	 * The concatenation yields "/0CVTgameDownload/CVTapkDownloads".
	 */
	public static final String DOWNLOAD_FOLDER_NAME_GAME = "/0CVTgameDownload/"
			+ DOWNLOAD_FOLDER_NAME;

	public static final String IS_CHANGE_ACCOUNT = "is change account";

	/**
	 * activity prarms key
	 */
	public static final String SELECTED_FRAGMENT = "selected fragment";

	/**
	 * account fragment 类型（登陆，注册，找回密码（包含两步））
	 */
	public static final String ACCOUNT_FRAGMENT_TYPE = "account fragment type";
	/**
	 * fragment 类型
	 */
	public static final int ACCOUNT_FRAGMENT = 0;// 0=登陆
	/**
	 * Fragment codes take the distinct values 0 to 6; a new fragment needs a value not already
	 * used.
	 */
	public static final int FORUM_FRAGMENT = 1;// 1=论坛
	public static final int GIFT_FRAGMENT = 2;// 2=礼包
//	忘记密码
	public static final int CHANGE_PWD_FRAGMENT = 3;
//	加载账号管理界面
	public static final int ACCOUNT_SECURITY_FRAGMENT = 4;
//	绑定手机
    public static final int BIND_PHONE_FRAGMENT = 5;
    public static final int RECHARGE_FRAGMENT = 6;

	/**
	 * fragment intent 传递的参数key
	 */
	public static final String DATA = "data";
	public static final String PWD = "pwd";
//	用户操作
	public static final String OPERATION="operation";
	/**
	 * Operation codes start at 100, outside the 0 to 6 fragment range.
	 */
	public static final int OPERATION_SHOW=100;
	public static final int OPERATION_HIDE=101;
	
	/**
	 * pay arg
	 */
	public static final String PAY_ARG = "pay.arg";
	public static final String HASH_CODE = "hash_code";
	
	/**
	 * 包名
	 */
	public static final String PACAGE_NAME = "com.xy.mobiletoken";
}
