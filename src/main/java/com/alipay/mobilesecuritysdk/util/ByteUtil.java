package com.alipay.mobilesecuritysdk.util;

public class ByteUtil {

    /**
     * Copies src into dest from offset on.
     */
    public static void appendByteArray(byte[] dest, byte[] src, int offset) {
        // dest needs room for src.length bytes from offset, or arraycopy throws.
        System.arraycopy(src, 0, dest, offset, src.length);
    }
}
