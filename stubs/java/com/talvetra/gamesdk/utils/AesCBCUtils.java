package com.talvetra.gamesdk.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the SDK's AES-CBC helper: decrypts Base64 text with the key, which is also the IV.
 */
public class AesCBCUtils {
    public static String decrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] keyBytes = key.getBytes("utf-8");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
                new IvParameterSpec(keyBytes));
        return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "utf-8");
    }
}
