package com.alipay.android.app.monitor;

import com.alipay.android.app.util.LogUtils;

/**
 * Collects the SDK's error reports and request times into the log.
 */
public class MonitorThread {

    private static MonitorThread instance = new MonitorThread();

    public static MonitorThread getInstance() {
        return instance;
    }

    public void reportError(Throwable e, String message) {
        reportError(e, message, null);
    }

    public void reportError(Throwable e, String message, String info) {
        LogUtils.logError(message + (info == null ? "" : " [" + info + "]") + ": " + e);
    }

    public void reportException(Throwable e, String message) {
        LogUtils.logError(message + ": " + e);
    }

    public void reportRequestTime(long millis, String url) {
        LogUtils.info("request " + url + " took " + millis + "ms");
    }
}
