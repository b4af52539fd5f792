package com.talvetra.gamesdk.utils;

import android.util.Base64;

/**
 * Stand-in for the SDK's Base64 decoder: null for text that is not Base64.
 */
public class HPayBASE64 {
    public static byte[] decode(String text) {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
