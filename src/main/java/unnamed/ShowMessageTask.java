/*
 * Runnable that shows its message as a custom toast in the given context.
 */
package unnamed;

import android.content.Context;

import com.alipay.android.mini.widget.CustomToast;
import com.alipay.android.mini.window.MiniPayActivity;

/**
 * Shows a message of the window as a toast.
 */
public class ShowMessageTask implements Runnable {

    private MiniPayActivity activity;

    private Context context;

    private String message;

    public ShowMessageTask(MiniPayActivity activity, Context context, String message) {
        this.activity = activity;
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        // A finishing activity gets no toast, so a task posted just before the window closes shows
        // nothing.
        if (!activity.isFinishing()) {
            CustomToast.showToast(context, message);
        }
    }
}
