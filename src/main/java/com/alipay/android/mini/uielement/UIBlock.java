/*
 * Renders a form block and, when its JSON marks it "editable", adds a vertical row container to
 * the block's view whose children come from a DragListAdapter over the block's elements. parseJson
 * has to run before render, because render reads the editable flag. setEditMode may be called
 * before render: it keeps the flag, and render applies it once the adapter exists.
 */
package com.alipay.android.mini.uielement;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alipay.android.app.util.ResUtils;
import com.alipay.android.mini.widget.DragListAdapter;

import org.json.JSONObject;

/**
 * A block of a form: a group of elements shown and hidden together. An "editable" block shows
 * its rows (components) by their "channels" element through a DragListAdapter, which shows their
 * drag handles in edit mode.
 */
public class UIBlock extends BaseComponent {

    private boolean editable;

    private boolean editMode;

    private DragListAdapter adapter;

    private LinearLayout rows;

    protected UIBlock() {
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        // A missing "editable" key leaves the block as a plain, non-editable one.
        editable = json.optBoolean("editable", false);
    }

    @Override
    protected int getLayoutId() {
        return ResUtils.getLayoutId("mini_ui_block");
    }

    @Override
    public void render(ViewGroup parent, Activity context, boolean fullChange) {
        super.render(parent, context, fullChange);
        if (editable) {
            adapter = new DragListAdapter(context, ResUtils.getLayoutId("mini_list_item_handle_right"),
                    ResUtils.getId("drag_text"));
            adapter.setItems(elements);
            rows = new LinearLayout(context);
            rows.setOrientation(LinearLayout.VERTICAL);
            ((ViewGroup) getView()).addView(rows);
            // Applies the stored edit mode, which also fills the rows for the first time, so a
            // mode set before render takes effect.
            setEditMode(editMode);
        }
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Before render, or on a non-editable block, there is no adapter, so only the flag is
        // kept.
        if (adapter != null) {
            adapter.setEditMode(editMode);
            // Rows are rebuilt from scratch on every mode change; clearing first keeps rows from
            // being added twice, and passing null means no old row view is reused.
            rows.removeAllViews();
            for (int i = 0; i < adapter.getCount(); i++) {
                rows.addView(adapter.getView(i, null, rows));
            }
        }
    }
}
