package unnamed;

import android.view.View;

import com.alipay.android.mini.event.ActionType;
import com.alipay.android.mini.uielement.ElementAction;
import com.alipay.android.mini.uielement.UILabel;

/**
 * A toggling label was clicked: runs its "true" action, or its "false" one when toggled off,
 * and toggles.
 */
public class LabelClickListener implements View.OnClickListener {

    private UILabel label;

    public LabelClickListener(UILabel label) {
        this.label = label;
    }

    @Override
    public void onClick(View view) {
        boolean enabled = UILabel.isEnabled(label);
        // The action comes from the state before the toggle: an enabled label runs its true
        // action.
        ElementAction action = ElementAction.parse(enabled ? UILabel.getTrueAction(label)
                : UILabel.getFalseAction(label));
        // The state flips on every click, even when no action parses.
        UILabel.setEnabled(label, !enabled);
        if (action != null) {
            label.dispatchEvent(label, ActionType.createEventArgs(action));
        }
    }
}
