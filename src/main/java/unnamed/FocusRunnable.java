/*
 * Focuses the password's input field and then opens the SDK keyboard on it. When the field is
 * null, nothing happens.
 */
package unnamed;

import com.alipay.android.mini.keyboard.MiniKeyboardUtil;
import com.alipay.android.mini.uielement.UISimplePassword;
import com.alipay.android.mini.widget.CustomSimplePasswordEditText;

/**
 * Gives a six-digit password the focus and opens the SDK's keyboard for it.
 */
public class FocusRunnable implements Runnable {

    private UISimplePassword password;

    public FocusRunnable(UISimplePassword password) {
        this.password = password;
    }

    @Override
    public void run() {
        CustomSimplePasswordEditText field = UISimplePassword.getInputField(password);
        if (field != null) {
            // Focus comes first, so the field already holds it when showKeyboard runs.
            field.requestFocus();
            MiniKeyboardUtil.showKeyboard(UISimplePassword.getActivity(password), field);
        }
    }
}
