package com.alipay.android.app.monitor;

import android.content.Context;

import com.alipay.android.app.data.BizDataSource;
import com.alipay.android.app.sys.DeviceInfo;
import com.alipay.android.app.sys.NetConnectionType;

/**
 * A background job of the SDK that TaskManager runs now and then: f() does the work, e() stops
 * it, a(Throwable) hears of its failures and g() tells whether it needs the network.
 */
public abstract class SystemTimeTask {

    private final Context context;

    public SystemTimeTask(Context context) {
        this.context = context;
    }

    public void a(Throwable tr) {
    }

    /**
     * A payment is on screen, and background work waits for it.
     */
    protected boolean b() {
        return BizDataSource.getInstance().getBizCount() > 0;
    }

    /**
     * The task has what it needs: a network, when g() says it wants one.
     */
    protected boolean c() {
        return !g() || DeviceInfo.getNetConnectionType() != NetConnectionType.NONE;
    }

    protected Context d() {
        return context;
    }

    protected abstract void e();

    protected abstract void f();

    protected abstract boolean g();
}
