/*
 * Runnable that passes the stored title, message and buttons to the activity's showButtonDialog
 * when it runs.
 */
package unnamed;

import com.alipay.android.mini.window.MiniPayActivity;
import com.alipay.android.mini.window.UIFormDialog;

import java.util.List;

/**
 * Shows a dialog form's buttons.
 */
public class ShowButtonsTask implements Runnable {

    private MiniPayActivity activity;

    private String title;

    private String message;

    private List<UIFormDialog.DialogButton> buttons;

    /**
     * The raw List is assigned to the typed field without a check, so its elements must be
     * DialogButton objects.
     */
    public ShowButtonsTask(MiniPayActivity activity, String title, String message, List buttons) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.buttons = buttons;
    }

    @Override
    public void run() {
        MiniPayActivity.showButtonDialog(activity, title, message, buttons);
    }
}
