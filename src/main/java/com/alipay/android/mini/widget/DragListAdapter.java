/*
 * Adapts a list of UI elements to rows that each show a text label and a drag handle. The label
 * comes from a child element named "channels" inside each item. In edit mode every row shows its
 * handle on one background. Otherwise the handle is hidden and each row gets a top, middle or
 * bottom background from its position, so the list reads as one block. Insert and remove change
 * the shared list directly, with no change notification.
 */
package com.alipay.android.mini.widget;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.android.app.util.ResUtils;
import com.alipay.android.mini.uielement.BaseComponent;
import com.alipay.android.mini.uielement.BaseElement;
import com.alipay.android.mini.uielement.IUIElement;
import com.alipay.android.mini.util.BlockEditModeUtil;
import com.alipay.android.mini.util.UIPropUtil;

import java.util.ArrayList;
import java.util.List;

public class DragListAdapter extends BaseAdapter {
    protected ArrayList items;
    private boolean editMode = false;
    private Activity activity;

    /**
     * The resource arguments are ignored. The context must be an Activity, or the cast throws
     * ClassCastException.
     */
    public DragListAdapter(Context context, int itemResource, int itemTextResource) {
        activity = (Activity) context;
    }

    public void removeItem(Object item) {
        items.remove(item);
    }

    public void insertItem(Object item, int index) {
        // The item must be an IUIElement, and index must be from 0 to the current size.
        items.add(index, (IUIElement) item);
    }

    public void setItems(List aItems) {
        // The caller's list is kept, not copied, and must be an ArrayList, or the cast fails.
        items = (ArrayList) aItems;
    }

    public void setEditMode(boolean edit) {
        editMode = edit;
    }

    public int getCount() {
        // Before setItems is called the adapter reports no rows, so getView is not asked for any.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        IUIElement element = (IUIElement) items.get(position);
        // A new row is inflated on every call. The convertView passed in is not reused.
        View itemView = LayoutInflater.from(this.activity).inflate(ResUtils.getLayoutId("mini_list_item_handle_right"), null);
        BaseElement item = BlockEditModeUtil.getInstance().findElement((BaseComponent) element, "channels");
        TextView text = (TextView) itemView.findViewById(ResUtils.getId("drag_text"));
        // If the layout has no text view, or the item has no "channels" element, the bare row is
        // returned with no label or background set.
        if (text != null && item != null) {
            text.setText(item.getText());
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, item.getFontSize());
            text.setTextColor(UIPropUtil.parseColor(item.getFontColor()));
            ImageView image = (ImageView) itemView.findViewById(ResUtils.getId("drag_handle"));
            if (this.editMode) {
                image.setVisibility(View.VISIBLE);
                itemView.setBackgroundResource(ResUtils.getDrawableId("mini_input_bg"));
            } else {
                image.setVisibility(View.GONE);
                int size = this.items.size();
                // Background by position: with 3 items, row 0 gets the top background, row 1 the
                // middle one and row 2 the bottom one. A single item uses mini_input_bg, the same
                // as edit mode.
                if (size > 1) {
                    if (position == 0) {
                        itemView.setBackgroundResource(ResUtils.getDrawableId("mini_block_not_margin_top_bg"));
                    } else if (position == size - 1) {
                        itemView.setBackgroundResource(ResUtils.getDrawableId("mini_block_not_margin_bottom_bg"));
                    } else {
                        itemView.setBackgroundResource(ResUtils.getDrawableId("mini_block_not_margin_middle_bg"));
                    }
                } else {
                    itemView.setBackgroundResource(ResUtils.getDrawableId("mini_input_bg"));
                }
            }
        }
        return itemView;
    }
}
