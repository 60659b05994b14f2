package com.alipay.android.app.monitor;

import com.alipay.android.app.util.LogUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

import unnamed.CrashReportTask;

/**
 * Collects the SDK's error reports and request times into the log, and handles the crashes of the
 * host's threads (GlobalContext.init makes it their handler).
 */
public class MonitorThread implements Thread.UncaughtExceptionHandler {

    private static MonitorThread instance = new MonitorThread();

    public static MonitorThread getInstance() {
        return instance;
    }

    public void reportError(Throwable e, String message) {
        reportError(e, message, null);
    }

    public void reportError(Throwable e, String message, String info) {
        // Info is added in brackets only when present. reportError(e, "load", "k") logs "load [k]:
        // " followed by e.
        LogUtils.logError(message + (info == null ? "" : " [" + info + "]") + ": " + e);
    }

    public void reportException(Throwable e, String message) {
        // Like reportError, but never with info.
        LogUtils.logError(message + ": " + e);
    }

    public void reportRequestTime(long millis, String url) {
        LogUtils.info("request " + url + " took " + millis + "ms");
    }

    /**
     * A crash: the crash report takes its stack trace and message, and ends the process.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        StringWriter trace = new StringWriter();
        // The full stack trace is taken as text before the report runs.
        e.printStackTrace(new PrintWriter(trace));
        // The report runs on the crashing thread itself, and e.getMessage() may be null.
        new CrashReportTask(this, new StringBuilder(trace.toString()), e.getMessage()).run();
    }
}
