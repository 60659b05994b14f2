/*
 * Service connection that stores the bound pay service on the helper and wakes every thread
 * waiting on the helper's lock. On disconnect it clears the stored service.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.mini.window.MiniEventHandleHelper;

/**
 * The connection to the wallet app's pay service: hands the service to the helper that waits
 * for it.
 */
public class PayServiceConnection implements ServiceConnection {

    private MiniEventHandleHelper helper;

    public PayServiceConnection(MiniEventHandleHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Object lock = MiniEventHandleHelper.getLock(helper);
        // Setting the service and calling notifyAll under the same lock means a waiter that checks
        // the service while holding that lock cannot miss the wake-up.
        synchronized (lock) {
            MiniEventHandleHelper.setPayService(helper, IAlixPay.Stub.asInterface(service));
            lock.notifyAll();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        MiniEventHandleHelper.setPayService(helper, null);
    }
}
