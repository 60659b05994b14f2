/*
 * Runnable that dismisses the activity's progress dialog, if there is one, and clears the stored
 * reference.
 */
package unnamed;

import com.alipay.android.mini.widget.MiniProgressDialog;
import com.alipay.android.mini.window.MiniPayActivity;

/**
 * A form was removed: the progress shown for it ends.
 */
public class UpdateProgressTask implements Runnable {

    private MiniPayActivity activity;

    private String formId;

    public UpdateProgressTask(MiniPayActivity activity, String formId) {
        this.activity = activity;
        this.formId = formId;
    }

    @Override
    public void run() {
        MiniProgressDialog dialog = MiniPayActivity.getProgressDialog(activity);
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field makes ShowTextsTask build a fresh dialog next time instead of
            // reusing the dismissed one.
            MiniPayActivity.setProgressDialog(activity, null);
        }
    }
}
