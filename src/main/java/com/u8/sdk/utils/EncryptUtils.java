/*
 * Returns hex digest strings: md5 and sha both go to encrypt, which hashes the UTF-8 bytes with
 * MessageDigest and formats them through hex. Blank input or an algorithm that cannot be loaded
 * yields null instead of an exception.
 */
package com.u8.sdk.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 加密相关工具类
 */
public class EncryptUtils {
	/**
	 * 
	 * @param str
	 * @return 十六进制摘要字符串
	 */
	public static String md5(String str){
		return encrypt(str, "md5");
	}

	/**
	 * 
	 * @param str
	 * @return 十六进制摘要字符串
	 */
	public static String sha(String str){
		return encrypt(str, "sha");
	}
	/**
	 * 
	 * @param str
	 * @param type
	 *            摘要算法名，为空时使用MD5
	 * @return 十六进制摘要字符串
	 */
	private static String encrypt(String str, String type) {
		// Whitespace-only input also gives null, so md5("  ") is null.
		if (str == null || str.trim().length() == 0) {
			return null;
		}
		String algorithm = "MD5";

		if (type != null && type.trim().length() != 0) {
			algorithm = type;
		}
		String resultString = null;
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			md.reset();
			md.update(str.getBytes(Charset.forName("UTF-8")));
			resultString = hex(md.digest());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	/**
	 * 转换字节
	 * @param bytes
	 * @return
	 */
	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; ++i) {
			// Masking with 0xFF removes the sign and OR 0x100 forces three hex digits, so two
			// always remain after substring: 0x0A gives "10a" and then "0a", and -1 gives "1ff"
			// and then "ff". A 16-byte MD5 digest becomes 32 characters.
			sb.append(Integer.toHexString((bytes[i] & 0xFF) | 0x100).substring(
					1, 3));
		}
		return sb.toString();
	}
}
