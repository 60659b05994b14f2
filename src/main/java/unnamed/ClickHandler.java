package unnamed;

import android.view.View;

import com.alipay.android.mini.uielement.UIButton;

/**
 * A button's click listener: runs its callback while the button is enabled.
 */
public class ClickHandler implements View.OnClickListener {

    private UIButton button;

    private ClickCallback callback;

    public ClickHandler(UIButton button, ClickCallback callback) {
        this.button = button;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // A disabled view ignores the click even when the listener is called.
        if (view.isEnabled()) {
            callback.run();
        }
    }
}
