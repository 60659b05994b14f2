package com.alipay.android.app.util;

public class ExceptionUtils {

    /**
     * An error message with its code, e.g. "encrtyedStr_empty(4)".
     */
    public static String buildMessage(String key, int code) {
        // E.g. buildMessage("response_data_empty", 5) gives "response_data_empty(5)".
        return key + "(" + code + ")";
    }
}
