/*
 * Logging helpers that use one tag. They turn an exception's stack trace into text and write each
 * message of a list to the info log.
 */
package com.alipay.mobilesecuritysdk.deviceID;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class LOG {

    private static final String TAG = "mobilesecuritysdk";

    public static String getStackString(Exception e) {
        StringWriter text = new StringWriter();
        // The trace is written into the StringWriter, so the returned text holds the whole trace.
        e.printStackTrace(new PrintWriter(text));
        return text.toString();
    }

    public static void logMessage(List<String> messages) {
        for (String message : messages) {
            Log.i(TAG, message);
        }
    }
}
