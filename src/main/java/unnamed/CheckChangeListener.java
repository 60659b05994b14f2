/*
 * Turns a CustomCheckbox toggle into a ValueChanged event, dispatched from the UICheckBox element
 * so the form hears about it.
 */
package unnamed;

import com.alipay.android.mini.event.ActionType;
import com.alipay.android.mini.event.MiniEventArgs;
import com.alipay.android.mini.uielement.UICheckBox;
import com.alipay.android.mini.widget.CustomCheckbox;

/**
 * A check box was toggled: the form learns its values changed.
 */
public class CheckChangeListener implements CustomCheckbox.OnCheckChangeListener {

    private UICheckBox checkBox;

    public CheckChangeListener(UICheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public void onCheckChanged(CustomCheckbox view, boolean checked) {
        // The event carries only the ValueChanged type, not the checked flag or the toggled view.
        checkBox.dispatchEvent(checkBox, new MiniEventArgs(new ActionType(ActionType.Type.ValueChanged)));
    }
}
