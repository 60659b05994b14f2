package com.alipay.android.mini.util;

import android.util.Base64;

import com.alipay.android.app.encrypt.MD5;
import com.alipay.android.app.pay.GlobalConstant;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Keeps the real text of password fields, which show only masks, by the field's id; it leaves
 * only encrypted (RSA, GlobalConstant.passwordKey) or as an MD5.
 */
public class EditTextPostProcessor {

    private static Map<Integer, StringBuilder> texts = new HashMap<Integer, StringBuilder>();

    /**
     * Applies a change of the field (count characters of s from start replacing before ones).
     */
    public static synchronized void onTextChanged(int id, String s, int start, int before, int count) {
        StringBuilder text = texts.get(id);
        if (text == null) {
            text = new StringBuilder();
            texts.put(id, text);
        }
        // Mirrors TextWatcher.onTextChanged: the count new characters are taken from the field's
        // text s. For example, typing "c" after "ab" gives start 2, before 0, count 1. The end is
        // clamped to the kept length.
        text.replace(start, Math.min(start + before, text.length()), s.substring(start, start + count));
    }

    /**
     * The text, RSA-encrypted with the gateway's key and Base64-encoded.
     */
    public static synchronized String getText(int id) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // The Base64 X.509 key is parsed on every call. PKCS#1 padding is randomized, so the
            // same text encrypts differently each time.
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(GlobalConstant.passwordKey, Base64.NO_WRAP))));
            return Base64.encodeToString(cipher.doFinal(plain(id).getBytes(StandardCharsets.UTF_8)),
                    Base64.NO_WRAP);
        } catch (Exception e) {
            // Any crypto failure is rethrown unchecked instead of returning the text unencrypted.
            throw new IllegalStateException(e);
        }
    }

    public static synchronized String getTextMD5(int id) {
        return MD5.encryptMd5_32(plain(id));
    }

    public static synchronized void clear(int id) {
        texts.remove(id);
    }

    private static String plain(int id) {
        StringBuilder text = texts.get(id);
        return text == null ? "" : text.toString();
    }
}
