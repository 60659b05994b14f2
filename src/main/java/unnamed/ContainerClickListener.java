package unnamed;

import android.view.View;

import com.alipay.android.mini.keyboard.MiniKeyboardUtil;
import com.alipay.android.mini.uielement.UISimplePassword;

/**
 * A tap on a six-digit password opens the SDK's keyboard for it.
 */
public class ContainerClickListener implements View.OnClickListener {

    private UISimplePassword password;

    public ContainerClickListener(UISimplePassword password) {
        this.password = password;
    }

    @Override
    public void onClick(View view) {
        // The SDK's keyboard, not the system one, for the password's own input field.
        MiniKeyboardUtil.showKeyboard(UISimplePassword.getActivity(password),
                UISimplePassword.getInputField(password));
    }
}
