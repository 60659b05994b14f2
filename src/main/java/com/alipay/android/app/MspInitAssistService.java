/*
 * Builds one shared instance on the first call after the SDK's global context exists, loading the
 * channel config and keeping channel info made from its "app_key" property. Until a context
 * exists, getInstance returns null and tries again on the next call.
 */
package com.alipay.android.app;

import android.content.Context;

import com.alipay.android.app.pay.channel.ChannelInfo;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.ChannelConfig;

/**
 * Reads the host app's channel settings once the SDK has started.
 */
public class MspInitAssistService {

    private static MspInitAssistService instance;

    private ChannelInfo channelInfo;

    private MspInitAssistService(Context ctx) {
        ChannelConfig config = new ChannelConfig();
        config.loadConfig(ctx);
        channelInfo = new ChannelInfo(config.getProperty("app_key"));
    }

    /**
     * Null until the SDK has started.
     */
    public static synchronized MspInitAssistService getInstance() {
        Context ctx = GlobalContext.getInstance().getContext();
        // Once built, the instance stays even if the global context changes later. Synchronization
        // keeps two threads from each building one.
        if (instance == null && ctx != null) {
            instance = new MspInitAssistService(ctx);
        }
        return instance;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }
}
