/*
 * Runnable that builds a non-cancelable alert dialog from a stored title, message and button
 * texts. Pressing a button hands that button's action array to the activity's fireActions. It
 * keeps only the values passed in, and each call to run builds and shows a new dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alipay.android.mini.event.ActionType;
import com.alipay.android.mini.window.MiniPayActivity;

/**
 * Shows a two-button dialog; each button runs its actions.
 */
public class ShowActionDialogTask implements Runnable {

    private MiniPayActivity activity;

    private String title;

    /**
     * Passed unchanged to fireActions when the positive button is pressed.
     */
    private ActionType[] positiveActions;

    private ActionType[] negativeActions;

    private String content;

    private String positiveText;

    private String negativeText;

    public ShowActionDialogTask(MiniPayActivity activity, String title, ActionType[] positiveActions,
                                ActionType[] negativeActions, String content, String positiveText,
                                String negativeText) {
        this.activity = activity;
        this.title = title;
        this.positiveActions = positiveActions;
        this.negativeActions = negativeActions;
        this.content = content;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    @Override
    public void run() {
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so it
        // ends only through one of its two buttons, and each button also dismisses it.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(content).setCancelable(false)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.fireActions(positiveActions);
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.fireActions(negativeActions);
                    }
                }).show();
    }
}
