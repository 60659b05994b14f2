package com.alipay.android.mini.uielement;

import com.alipay.android.app.util.ResUtils;

import org.json.JSONObject;

/**
 * A block of a form: a group of elements shown and hidden together. An "editable" block can be
 * put in edit mode.
 */
public class UIBlock extends BaseComponent {

    private boolean editable;

    private boolean editMode;

    protected UIBlock() {
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        editable = json.optBoolean("editable", false);
    }

    @Override
    protected int getLayoutId() {
        return ResUtils.getLayoutId("mini_ui_block");
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
