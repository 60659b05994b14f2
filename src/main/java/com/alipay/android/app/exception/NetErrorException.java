package com.alipay.android.app.exception;

/**
 * A network failure. errorCode is the kind of failure (1 network, 2 SSL); clientErrorCode tells
 * where the client met it.
 */
public class NetErrorException extends RuntimeException {

    /**
     * Both codes are 0 until set. The exception is unchecked, so it passes through callers that
     * don't declare it.
     */
    private int errorCode;

    private int clientErrorCode;

    public NetErrorException() {
        super();
    }

    public NetErrorException(String message) {
        super(message);
    }

    /**
     * The constructors set no code. MspClient sets code 1 after building the exception.
     */
    public NetErrorException(String message, Throwable cause) {
        super(message, cause);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getClientErrorCode() {
        return clientErrorCode;
    }

    public void setClientErrorCode(int clientErrorCode) {
        this.clientErrorCode = clientErrorCode;
    }
}
