/*
 * Handles a pick in a select button's option list by looking up the option's value by row,
 * recording it as the selection, checking that row and raising a value-changed event.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.alipay.android.mini.event.ActionType;
import com.alipay.android.mini.event.MiniEventArgs;
import com.alipay.android.mini.uielement.UISelectButton;

/**
 * An option of a select list was picked: it is marked and becomes the list's value.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {

    private UISelectButton button;

    public ItemClickListener(UISelectButton button) {
        this.button = button;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the button's value list directly, so that list must be in the same
        // order as the rows shown.
        String value = (String) UISelectButton.getValues(button).get(position);
        UISelectButton.setSelectedValue(button, value);
        UISelectButton.getListView(button).setItemChecked(position, true);
        button.dispatchEvent(button,
                new MiniEventArgs(new ActionType(ActionType.Type.ValueChanged)));
    }
}
