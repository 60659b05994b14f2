package com.alipay.mobilesecuritysdk.deviceID;

import com.alipay.android.app.encrypt.TriDes;

/**
 * Encryption of the ids this SDK keeps and sends: Triple-DES under a seed, as Base64.
 */
public class SecurityUtils {

    private static final String SEED = "mobilesecuritysdk.seed.01";

    /**
     * decrypt needs the same seed that encrypt was given.
     */
    public static String getSeed() {
        return SEED;
    }

    public static String encrypt(String seed, String plainText) {
        return TriDes.encrypt(seed, plainText);
    }

    /**
     * Null when the text was not encrypted under this seed.
     */
    public static String decrypt(String seed, String cipherText) {
        try {
            return TriDes.decrypt(seed, cipherText);
        } catch (IllegalArgumentException e) {
            // Text TriDes cannot decode gives null instead of an exception.
            return null;
        }
    }
}
