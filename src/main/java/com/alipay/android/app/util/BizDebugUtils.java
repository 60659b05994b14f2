package com.alipay.android.app.util;

import android.content.Context;

/**
 * Debug helpers: stand-ins for device functions while testing the payment flow.
 */
public class BizDebugUtils {

    /**
     * Sends no SMS: the message only goes to the log.
     */
    public static void sendFakeSms(Context ctx, String phone, String text) {
        // Written only when GlobalConstant.DEBUG is on; otherwise the call does nothing.
        LogUtils.debug("fake sms to " + phone + ": " + text);
    }
}
