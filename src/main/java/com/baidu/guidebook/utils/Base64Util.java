package com.baidu.guidebook.utils;

import android.util.Base64;

public class Base64Util {

    public static String encode(byte[] bytes) {
        // NO_WRAP keeps the output on one line, as a header value needs.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Throws IllegalArgumentException when the text is not Base64.
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
