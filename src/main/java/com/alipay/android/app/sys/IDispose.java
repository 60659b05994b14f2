package com.alipay.android.app.sys;

/**
 * An object that holds data or resources until it is disposed.
 */
public interface IDispose {

    /**
     * Releases what the object holds; the interface sets no rule on repeat calls.
     */
    void dispose();
}
