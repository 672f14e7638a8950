/*
 * Linear equals search of a string array; a null array or null item returns false.
 */
package com.u8.sdk.utils;

public class Arrays {
	public static boolean contain(String[] array, String item) {
		if (array == null || item == null) {
			return false;
		}
		for (String s : array) {
			if (item.equals(s)) {
				return true;
			}
		}
		return false;
	}
}
