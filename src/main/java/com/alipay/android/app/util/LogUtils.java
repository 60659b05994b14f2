/*
 * Wraps android.util.Log under one tag. The other methods forward to debug, info, logError or
 * printException.
 */
package com.alipay.android.app.util;

import android.util.Log;

import com.alipay.android.app.pay.GlobalConstant;

/**
 * The SDK's log. Debug lines, which may hold request and response data, are written only when
 * GlobalConstant.DEBUG is on.
 */
public class LogUtils {

    private static final String TAG = "msp";

    public static void log(String msg) {
        debug(msg);
    }

    public static void logWithTag(String tag, String msg) {
        debug(tag, msg);
    }

    public static void e(String msg) {
        logError(msg);
    }

    public static void printExceptionStackTrace(Throwable e) {
        printException(e);
    }

    public static void logException(Throwable e) {
        printException(e);
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (GlobalConstant.DEBUG) {
            // String.valueOf turns a null message into "null", since Log.d rejects a null message.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void printDebug(String msg) {
        debug(msg);
    }

    public static void printLog(String msg) {
        debug(msg);
    }

    public static void printTagLog(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String msg) {
        if (GlobalConstant.DEBUG) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    /**
     * Errors and exceptions are written whatever the DEBUG setting.
     */
    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void printException(Throwable e) {
        // Logged at error level with the stack trace.
        Log.e(TAG, "exception", e);
    }
}
