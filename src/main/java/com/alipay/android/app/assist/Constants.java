package com.alipay.android.app.assist;

/**
 * Holds only static members. Every writer of the log files must synchronize on the same LOG_LOCK.
 */
public class Constants {

    /**
     * Guards the user log files.
     */
    public static final Object LOG_LOCK = new Object();
}
