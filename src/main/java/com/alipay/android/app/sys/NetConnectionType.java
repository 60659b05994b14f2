package com.alipay.android.app.sys;

/**
 * The kind of network the device is on.
 */
public enum NetConnectionType {
    /**
     * NONE covers both no active network and one not yet connected.
     */
    WIFI, MOBILE, NONE
}
