package com.alipay.android.app.assist;

import com.alipay.android.app.util.LogUtils;

/**
 * Records the SDK's usage events in the log.
 */
public class LogAgent {

    public static void logEvent(String category, String event, String value, String info) {
        LogUtils.debug(category, event + " " + value + " [" + info + "]");
    }
}
