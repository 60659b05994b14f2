/*
 * Hashes text as the MD5 of its UTF-8 bytes and returns the digest as lowercase hex.
 */
package com.alipay.android.app.encrypt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    public static String encryptMd5_32(String text) {
        return encryptMd5_32_byte(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * The MD5 digest as 32 lowercase hex digits.
     */
    public static String encryptMd5_32_byte(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // Masking gives the unsigned value, so byte -1 becomes 255 and prints "ff". %02x
                // pads 10 to "0a", keeping 32 digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
