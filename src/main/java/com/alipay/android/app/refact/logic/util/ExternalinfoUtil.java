package com.alipay.android.app.refact.logic.util;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * Reads the merchant's order string (external_info): key=value pairs joined by '&', values
 * optionally in double quotes, e.g. subject="Tea"&total_fee="3.50".
 */
public class ExternalinfoUtil {

    /**
     * The value of key, or null when the order string has none.
     */
    public static String getValue(String key, String externalInfo) {
        if (TextUtils.isEmpty(externalInfo)) {
            return null;
        }
        // A value holding '&' is split at it too; quotes don't protect it.
        for (String pair : externalInfo.split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pairs with no key or no '='. The first match wins, and later duplicates
            // are ignored.
            if (eq > 0 && pair.substring(0, eq).trim().equals(key)) {
                String value = pair.substring(eq + 1).trim();
                // Only one pair of surrounding quotes is removed, e.g. "3.50" in quotes gives
                // 3.50. A lone quote stays.
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    /**
     * Only the first request carries the order string (with its ldc data); later requests carry
     * a window's values as a JSON object.
     */
    public static boolean hasParsedLdc(String subject) {
        // Leading spaces are ignored; null gives false.
        return subject != null && subject.trim().startsWith("{");
    }

    public static String getLdcData(String subject) {
        return getValue("ldc", subject);
    }

    /**
     * A debug build's local answer: msp/local_test.json on the external storage.
     */
    public static String getLocalTestUrl() {
        // Builds the address only; the file need not exist.
        return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "msp/local_test.json"))
                .toString();
    }
}
