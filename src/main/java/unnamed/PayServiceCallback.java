/*
 * Binder callback that builds an explicit intent from the package and class names it receives,
 * adds any extras, and starts that activity from the helper's activity; the calling pid is not
 * used.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.alipay.android.app.IRemoteServiceCallback;
import com.alipay.android.mini.window.MiniEventHandleHelper;

/**
 * The wallet app's pay service asks the paying app to start one of its activities.
 */
public class PayServiceCallback extends IRemoteServiceCallback.Stub {

    private MiniEventHandleHelper helper;

    public PayServiceCallback(MiniEventHandleHelper helper) {
        this.helper = helper;
    }

    @Override
    public void startActivity(String packageName, String className, int callingPid, Bundle extras) {
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Because the start goes through an activity context, the intent needs no new-task flag.
        MiniEventHandleHelper.getActivity(helper).startActivity(intent);
    }
}
