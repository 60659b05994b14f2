package com.alipay.android.mini.lua;

import com.alipay.android.app.monitor.MonitorThread;

/**
 * Takes the errors of window scripts: they are reported and the window goes on.
 */
public class LuaErrorHandler {

    /**
     * Only reports: nothing is rethrown, so the caller goes on after the failed script.
     */
    public static void handle(Throwable e) {
        MonitorThread.getInstance().reportError(e, "lua script error");
    }
}
