/*
 * Forwards a tap on an icon to the icon's own event dispatch, as event arguments built from one of
 * its actions.
 */
package unnamed;

import android.view.View;

import com.alipay.android.mini.event.ActionType;
import com.alipay.android.mini.uielement.ElementAction;
import com.alipay.android.mini.uielement.UIIcon;

/**
 * An icon was clicked: its action goes to the form.
 */
public class IconClickListener implements View.OnClickListener {

    private UIIcon icon;

    public IconClickListener(UIIcon icon) {
        this.icon = icon;
    }

    @Override
    public void onClick(View view) {
        // The plain action takes priority, and the event action is used only when there is none;
        // it may itself be null.
        ElementAction action = icon.getAction() != null ? icon.getAction() : icon.getEventAction();
        icon.dispatchEvent(icon, ActionType.createEventArgs(action));
    }
}
