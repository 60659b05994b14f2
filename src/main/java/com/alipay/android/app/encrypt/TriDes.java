/*
 * Encrypts and decrypts text with Triple-DES. run is also shared with Des, which asks for DES with
 * an 8-byte key.
 */
package com.alipay.android.app.encrypt;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple-DES (ECB, PKCS5 padding) of UTF-8 text, as Base64. The key's UTF-8 bytes, cut or
 * zero-padded to 24, are the cipher key.
 */
public class TriDes {

    public static String encrypt(String key, String plainText) {
        return Base64.encode(run(Cipher.ENCRYPT_MODE, "DESede", 24, key, plainText.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String key, String cipherText) {
        return new String(run(Cipher.DECRYPT_MODE, "DESede", 24, key, Base64.decode(cipherText)), StandardCharsets.UTF_8);
    }

    static byte[] run(int mode, String algorithm, int keyLength, String key, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
            // Copying to keyLength cuts a longer key and pads a shorter one with zero bytes; for
            // example, a 10-byte key gets 14 zeros to reach DESede's 24.
            byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), keyLength);
            cipher.init(mode, new SecretKeySpec(keyBytes, algorithm));
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalArgumentException(algorithm + " failed", e);
        }
    }
}
