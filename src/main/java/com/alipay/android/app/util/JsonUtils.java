package com.alipay.android.app.util;

import com.alipay.android.app.encrypt.TriDes;

public class JsonUtils {

    /**
     * Encrypts a request's JSON with the key the gateway shares (Triple-DES, Base64).
     */
    public static String encrypt(String key, String json) {
        // Any text is accepted; it is not parsed as JSON here.
        return TriDes.encrypt(key, json);
    }
}
