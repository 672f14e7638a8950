package com.xy.common.xysdk.util;

import com.u8.sdk.utils.EncryptUtils;

/**
 * MD5 of a text, for the request signs.
 */
public class MD5Utils {

    /**
     * The MD5 of s (UTF-8) as 32 lower-case hex digits.
     */
    public static String MD5(String s) {
        return EncryptUtils.md5(s);
    }
}
