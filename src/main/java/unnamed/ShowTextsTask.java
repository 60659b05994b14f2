/*
 * Runnable that reuses the activity's progress dialog, creating and storing one when none exists,
 * and shows the given lines in it.
 */
package unnamed;

import android.text.TextUtils;

import com.alipay.android.mini.widget.MiniProgressDialog;
import com.alipay.android.mini.window.MiniPayActivity;

/**
 * Shows the window's progress dialog with the given lines.
 */
public class ShowTextsTask implements Runnable {

    private MiniPayActivity activity;

    private String[] lines;

    public ShowTextsTask(MiniPayActivity activity, String[] lines) {
        this.activity = activity;
        this.lines = lines;
    }

    @Override
    public void run() {
        MiniProgressDialog dialog = MiniPayActivity.getProgressDialog(activity);
        if (dialog == null) {
            dialog = MiniPayActivity.setProgressDialog(activity, new MiniProgressDialog(activity));
        }
        // The lines are joined with newlines; for example, {"Paying", "Please wait"} shows as two
        // lines of text.
        dialog.setMessage(TextUtils.join("\n", lines));
        dialog.show();
    }
}
