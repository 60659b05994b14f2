package com.alipay.android.app.pay.channel;

/**
 * The channel the host app ships through, as its channel.config names it.
 */
public class ChannelInfo {

    private String appKey;

    /**
     * appKey is kept as given; null is not checked.
     */
    public ChannelInfo(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
