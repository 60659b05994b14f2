package com.alipay.android.app.refact.logic.decorator;

import com.alipay.android.app.refact.logic.request.RequestConfig;

/**
 * One step of the request and response chain: each step does its part and hands on to the next.
 */
public abstract class BaseDecorator {

    /**
     * Null at the end of the chain, and when the no-argument constructor is used.
     */
    protected BaseDecorator nextDecorator;

    protected RequestConfig requestConfig;

    public BaseDecorator() {
    }

    public BaseDecorator(BaseDecorator nextDecorator) {
        this.nextDecorator = nextDecorator;
    }

    /**
     * Not passed on to nextDecorator; each step of the chain needs its own call.
     */
    public void setRequestConfig(RequestConfig requestConfig) {
        this.requestConfig = requestConfig;
    }

    public abstract String handleRequest(String data, String url);

    public abstract String handleResponse(String data);
}
