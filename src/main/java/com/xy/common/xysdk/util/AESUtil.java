package com.xy.common.xysdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The backend protocol's cipher: AES-128/CBC/PKCS5, its key the MD5 of the key text and its IV the MD5 of the
 * seed (the request's time t), the cipher text in Base64.
 */
public class AESUtil {

    public static String Encrypt(String plain, String key, String ivSeed) throws Exception {
        if (plain == null) {
            return null;
        }
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key, ivSeed).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(out);
    }

    public static String Decrypt(String cipherText, String key, String ivSeed) throws Exception {
        if (cipherText == null) {
            return null;
        }
        byte[] in = Base64.getDecoder().decode(cipherText.trim());
        return new String(cipher(Cipher.DECRYPT_MODE, key, ivSeed).doFinal(in), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, String ivSeed) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] k = md5.digest(key.getBytes(StandardCharsets.UTF_8));
        byte[] iv = md5.digest(String.valueOf(ivSeed).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
