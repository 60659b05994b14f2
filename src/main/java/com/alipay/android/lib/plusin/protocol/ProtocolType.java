package com.alipay.android.lib.plusin.protocol;

/**
 * The kinds of gateway data the SDK turns into frames.
 */
public enum ProtocolType {
    /**
     * The only value, so every frame the SDK builds is of this kind.
     */
    Mini
}
