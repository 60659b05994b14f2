package unnamed;

import com.alipay.android.mini.event.ActionType;
import com.alipay.android.mini.uielement.ElementAction;
import com.alipay.android.mini.uielement.UIButton;

/**
 * A button was clicked: its action goes to the form, and an SMS button starts counting down.
 */
public class ClickCallback implements Runnable {

    private UIButton button;

    public ClickCallback(UIButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        // The element's own action wins; the event action is used only when it is null.
        ElementAction action = button.getAction() != null ? button.getAction() : button.getEventAction();
        button.dispatchEvent(button, ActionType.createEventArgs(action));
        // Runs after the dispatch, for every button that is clicked.
        button.startCountdown();
    }
}
