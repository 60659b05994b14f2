package com.alipay.android.app.net;

/**
 * A request a frame leads to.
 */
public class Request {
}
