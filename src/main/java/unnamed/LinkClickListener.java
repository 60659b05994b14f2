/*
 * Turns a tap on a link element into an event that the link dispatches with its action.
 */
package unnamed;

import android.view.View;

import com.alipay.android.mini.event.ActionType;
import com.alipay.android.mini.uielement.UILink;

/**
 * A link was clicked: its action goes to the form.
 */
public class LinkClickListener implements View.OnClickListener {

    private UILink link;

    public LinkClickListener(UILink link) {
        this.link = link;
    }

    @Override
    public void onClick(View view) {
        // A link without an action ignores taps.
        if (link.getAction() != null) {
            link.dispatchEvent(link, ActionType.createEventArgs(link.getAction()));
        }
    }
}
