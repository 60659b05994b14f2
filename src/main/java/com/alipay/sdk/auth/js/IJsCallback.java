package com.alipay.sdk.auth.js;

/**
 * Takes the bridge's answers to the page.
 */
public interface IJsCallback {
    void onCallback(CallInfo callInfo);
}
