/*
 * Enables the button's view again and puts back the element's own text, replacing any countdown
 * text. It does nothing when the button has no view.
 */
package unnamed;

import android.widget.Button;

import com.alipay.android.mini.uielement.UIButton;

/**
 * Enables a button again with its own text.
 */
public class EnableRunnable implements Runnable {

    private UIButton button;

    public EnableRunnable(UIButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        Button view = UIButton.getButton(button);
        if (view != null) {
            view.setEnabled(true);
            view.setText(button.getText());
        }
    }
}
