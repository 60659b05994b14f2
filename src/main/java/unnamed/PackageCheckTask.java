package unnamed;

import android.app.Activity;

import com.alipay.android.mini.window.MiniEventHandleHelper;

/**
 * While an install is awaited: once the window ends without it, stops listening for installs.
 */
public class PackageCheckTask implements Runnable {

    private MiniEventHandleHelper helper;

    public PackageCheckTask(MiniEventHandleHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        Activity activity = MiniEventHandleHelper.getActivity(helper);
        if (!activity.isFinishing()) {
            // Re-posts itself every 1000 ms while the window is open, and stops only once the
            // activity is finishing.
            MiniEventHandleHelper.getHandler(helper).postDelayed(this, 1000);
            return;
        }
        try {
            activity.unregisterReceiver(MiniEventHandleHelper.getPackageAddedReceiver(helper));
        } catch (IllegalArgumentException e) {
            // the install came and the receiver let go already
        }
    }
}
