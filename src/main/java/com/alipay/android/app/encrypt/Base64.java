package com.alipay.android.app.encrypt;

/**
 * Base64 text of binary data; line breaks in the text are ignored.
 */
public class Base64 {

    public static byte[] decode(String text) {
        // The MIME decoder skips line breaks and other characters outside the Base64 alphabet.
        return java.util.Base64.getMimeDecoder().decode(text);
    }

    public static String encode(byte[] data) {
        // The output is one line with padding and no line breaks.
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
