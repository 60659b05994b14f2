package com.alipay.android.app.assist;

import com.alipay.android.app.util.LogUtils;

/**
 * Records the SDK's usage events in the log.
 */
public class LogAgent {

    /**
     * A form of the payment window shows.
     */
    public static void onFormShow() {
        // Value and info are empty, so the logged text reads "formShow  []".
        logEvent("MiniPay", "formShow", "", "");
    }

    public static void logEvent(String category, String event, String value, String info) {
        // This is logged at debug level only.
        LogUtils.debug(category, event + " " + value + " [" + info + "]");
    }
}
