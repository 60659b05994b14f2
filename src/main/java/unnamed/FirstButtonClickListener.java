/*
 * Dialog click listener for one form button. It first dismisses the activity's dialogs and then
 * fires the button's actions; the order matters if an action opens a dialog of its own, since
 * dismissing afterwards could close it. The which argument is ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.alipay.android.mini.window.MiniPayActivity;
import com.alipay.android.mini.window.UIFormDialog;

/**
 * A dialog form's button: closes the window's dialogs and runs the button's actions.
 */
public class FirstButtonClickListener implements DialogInterface.OnClickListener {

    private MiniPayActivity activity;

    private UIFormDialog.DialogButton button;

    public FirstButtonClickListener(MiniPayActivity activity, UIFormDialog.DialogButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MiniPayActivity.dismissActivityDialogs(activity);
        activity.fireActions(button.actions);
    }
}
