package com.alipay.android.app.exception;

/**
 * A gateway answer the SDK can't work with.
 */
public class FailOperatingException extends Exception {

    /**
     * Checked, so callers must catch or declare it.
     */
    public FailOperatingException(String message) {
        super(message);
    }
}
