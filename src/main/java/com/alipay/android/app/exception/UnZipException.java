package com.alipay.android.app.exception;

/**
 * Compressed gateway data that doesn't unpack to what the gateway signed.
 */
public class UnZipException extends Exception {

    /**
     * Checked, so callers must catch or declare it.
     */
    public UnZipException(String message) {
        super(message);
    }
}
