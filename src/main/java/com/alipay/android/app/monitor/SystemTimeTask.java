package com.alipay.android.app.monitor;

import android.content.Context;

import com.alipay.android.app.data.BizDataSource;
import com.alipay.android.app.sys.DeviceInfo;
import com.alipay.android.app.sys.NetConnectionType;

/**
 * A background job of the SDK that TaskManager runs now and then: run() does the work, stop()
 * stops it, onError(Throwable) hears of its failures and needsNetwork() tells whether it needs the
 * network.
 */
public abstract class SystemTimeTask {

    private final Context context;

    public SystemTimeTask(Context context) {
        this.context = context;
    }

    /**
     * By default failures are ignored.
     */
    public void onError(Throwable tr) {
    }

    /**
     * A payment is on screen, and background work waits for it.
     */
    protected boolean isPaying() {
        // Any pay created and not yet removed counts, even when its window has closed.
        return BizDataSource.getInstance().getBizCount() > 0;
    }

    /**
     * The task has what it needs: a network, when needsNetwork() says it wants one.
     */
    protected boolean isNetworkReady() {
        // A task that needs no network is always ready.
        return !needsNetwork() || DeviceInfo.getNetConnectionType() != NetConnectionType.NONE;
    }

    protected Context getContext() {
        return context;
    }

    protected abstract void stop();

    protected abstract void run();

    protected abstract boolean needsNetwork();
}
