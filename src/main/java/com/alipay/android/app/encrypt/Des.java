package com.alipay.android.app.encrypt;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

/**
 * DES (ECB, PKCS5 padding) of UTF-8 text stored as Base64; the key's first 8 bytes are the
 * cipher key.
 */
public class Des {

    /**
     * The plain text, or null when the text doesn't decrypt with the key.
     */
    public static String decrypt(String cipherText, String key) {
        try {
            // Bad Base64, a wrong key or a null key all throw RuntimeExceptions, so each gives
            // null. A key shorter than 8 bytes is zero-padded.
            return new String(TriDes.run(Cipher.DECRYPT_MODE, "DES", 8, key, Base64.decode(cipherText)),
                    StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
