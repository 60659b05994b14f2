package com.alipay.mobilesecuritysdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Null counts as blank without throwing. trim() drops every char up to U+0020, so tabs and
 * newlines are blank too.
 */
public class CommonUtils {

    /**
     * True for null and for text of spaces only.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * The 20 bytes of the SHA-1 digest of the UTF-8 text.
     */
    public static byte[] sha1ByByte(String str) {
        try {
            // Every Java platform must offer SHA-1, so the catch only rethrows unchecked. A null
            // str throws NullPointerException.
            return MessageDigest.getInstance("SHA-1").digest(str.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
