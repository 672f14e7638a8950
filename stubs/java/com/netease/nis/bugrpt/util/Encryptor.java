/*
 * Stand-in for the NetEase crash-report SDK's encryptor (com.netease.nis.bugrpt, not served). The
 * real service's cipher is not known, so encrypt gives the Base64 (no line breaks) of the UTF-8 text.
 */
package com.netease.nis.bugrpt.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Encryptor {

    public static String encrypt(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
