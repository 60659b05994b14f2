/*
 * Adds no behaviour: its constructor only passes the activity and dialog button on to
 * FirstButtonClickListener.
 */
package unnamed;

import com.alipay.android.mini.window.MiniPayActivity;
import com.alipay.android.mini.window.UIFormDialog;

/**
 * A dialog form's button, as FirstButtonClickListener.
 */
public class SecondButtonClickListener extends FirstButtonClickListener {

    public SecondButtonClickListener(MiniPayActivity activity, UIFormDialog.DialogButton button) {
        super(activity, button);
    }
}
