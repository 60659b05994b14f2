package unnamed;

import android.app.Dialog;

import com.alipay.android.mini.window.IUIForm;
import com.alipay.android.mini.window.MiniEventHandleHelper;

/**
 * Before a form shows an alert: closes the dialog an earlier alert left open.
 */
public class AlertRunnable implements Runnable {

    private MiniEventHandleHelper helper;

    private IUIForm form;

    public AlertRunnable(MiniEventHandleHelper helper, IUIForm form) {
        this.helper = helper;
        this.form = form;
    }

    @Override
    public void run() {
        // Only a showing dialog is dismissed; the reference is cleared either way so the next
        // alert starts with none.
        Dialog dialog = MiniEventHandleHelper.getDialog(helper);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        MiniEventHandleHelper.setDialog(helper, null);
    }
}
