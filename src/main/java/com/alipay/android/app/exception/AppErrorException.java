package com.alipay.android.app.exception;

import com.alipay.android.app.util.LogUtils;

/**
 * An error inside the SDK, with the name of the class where it happened.
 */
public class AppErrorException extends Exception {

    public AppErrorException(Class<?> source, String message) {
        // The message is prefixed with the source class, for example "BizDataSource: no biz data
        // 3".
        super(source.getSimpleName() + ": " + message);
    }

    public static void printException(Class<?> source, String message, Throwable e) {
        // This only logs at debug level and throws nothing.
        LogUtils.debug(source.getSimpleName(), message + " " + e);
    }
}
