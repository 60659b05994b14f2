/*
 * Broadcast receiver that unregisters itself from the helper's activity on its first broadcast,
 * without reading the intent.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.android.mini.window.MiniEventHandleHelper;

/**
 * The downloaded APK got installed: stops listening for installs.
 */
public class PackageAddedReceiver extends BroadcastReceiver {

    private MiniEventHandleHelper helper;

    public PackageAddedReceiver(MiniEventHandleHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The receiver must have been registered on this same activity, or unregisterReceiver
        // throws IllegalArgumentException.
        MiniEventHandleHelper.getActivity(helper).unregisterReceiver(this);
    }
}
