/*
 * Broadcast receiver that keeps the window's helper and biz data. When a broadcast carries the
 * certified flag set to true, it asks biz's controller to refresh.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.android.app.data.BizUiData;
import com.alipay.android.mini.window.MiniEventHandleHelper;

/**
 * The real-name certification came back: once certified, the window asks the gateway again.
 */
public class CertifiedReceiver extends BroadcastReceiver {

    private MiniEventHandleHelper helper;

    private BizUiData biz;

    public CertifiedReceiver(MiniEventHandleHelper helper, BizUiData biz) {
        this.helper = helper;
        this.biz = biz;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as false, so only an explicit true sets off the refresh; any other
        // broadcast is ignored.
        if (intent.getBooleanExtra(MiniEventHandleHelper.CERTIFIED_KEY, false)) {
            biz.getController().refresh();
        }
    }
}
