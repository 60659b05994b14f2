package com.alipay.mobilesecuritysdk.util;

import java.util.Arrays;

public class HotpExUtil {

    /**
     * Check bytes of data, as HOTP makes them: length bytes of its HMAC-SHA1, from the offset
     * that the digest's last byte picks.
     */
    public static byte[] process(byte[] data, int length) throws Exception {
        byte[] hash = CryptoUtil.hmacSha1(data);
        // With the 20-byte digest and length 4 this is (low nibble) % 17; a last byte 0x2c gives
        // 12, so bytes 12..15. The modulo keeps offset + length at most 20. length must be 1..20.
        int offset = (hash[hash.length - 1] & 0x0f) % (hash.length - length + 1);
        return Arrays.copyOfRange(hash, offset, offset + length);
    }
}
