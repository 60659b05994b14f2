package com.alipay.android.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.android.app.monitor.MonitorThread;
import com.alipay.android.app.util.LogUtils;

/**
 * Hears whether a script's SMS (phone:msg) was sent ("com.alipay.receiver.sms.sent") and
 * delivered ("com.alipay.receiver.sms.successed"), with the time it took since "time_start".
 */
public class SmsSendReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a "time_start" extra the start counts as 0, so took is then the whole current
        // time in milliseconds.
        long took = System.currentTimeMillis() - intent.getLongExtra("time_start", 0);
        // Any result code but RESULT_OK is reported as an error, with the action as the message.
        if (getResultCode() == Activity.RESULT_OK) {
            LogUtils.info(intent.getAction() + " in " + took + "ms");
        } else {
            MonitorThread.getInstance().reportError(
                    new IllegalStateException("sms result " + getResultCode()), intent.getAction());
        }
    }
}
