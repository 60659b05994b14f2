package com.alipay.mobilesecuritysdk.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    /**
     * All HMACs here use this one key, so both the hex digests and HotpExUtil's check bytes depend
     * on these bytes.
     */
    private static final byte[] KEY = "mobilesecuritysdk.hmac".getBytes(StandardCharsets.UTF_8);

    /**
     * The HMAC-SHA1 of the UTF-8 text under the SDK's key, as 40 lowercase hex digits; null when
     * it can't be computed.
     */
    public static String digestWithHmacSha1(String str) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : hmacSha1(str.getBytes(StandardCharsets.UTF_8))) {
                // The mask turns the byte into 0..255, so each byte yields exactly two digits;
                // byte -1 becomes 255, "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] hmacSha1(byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(KEY, "HmacSHA1"));
        return mac.doFinal(data);
    }
}
