/*
 * Has no behaviour of its own: it hands its activity and dialog button straight to the
 * FirstButtonClickListener constructor.
 */
package unnamed;

import com.alipay.android.mini.window.MiniPayActivity;
import com.alipay.android.mini.window.UIFormDialog;

/**
 * A dialog form's button, as FirstButtonClickListener.
 */
public class ThirdButtonClickListener extends FirstButtonClickListener {

    public ThirdButtonClickListener(MiniPayActivity activity, UIFormDialog.DialogButton button) {
        super(activity, button);
    }
}
