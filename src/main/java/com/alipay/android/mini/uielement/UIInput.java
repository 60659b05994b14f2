/*
 * Binds a labelled EditText to the element and reports every edit as a ValueChanged event. For
 * password fields each change is also mirrored into EditTextPostProcessor under this object's
 * hashCode. toJson then submits that mirrored text RSA-encrypted with an "encryptType" marker, not
 * the plain value, and dispose drops the mirror. Until bindView runs, or after dispose, there is
 * no EditText, and getValue falls back to the parsed value.
 */
package com.alipay.android.mini.uielement;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.mini.event.ActionType;
import com.alipay.android.mini.event.MiniEventArgs;
import com.alipay.android.mini.util.EditTextPostProcessor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A field the user types into, with its label: a text field ("input", its value the first
 * text) or a password field ("password", whose text leaves RSA-encrypted as a six-digit
 * password does).
 */
public class UIInput extends BaseElement {

    private boolean password;

    private EditText editText;

    UIInput(boolean password) {
        this.password = password;
    }

    @Override
    protected int getLayoutId() {
        // Password and plain fields use different layouts, so the field is looked up by a
        // different id in each.
        return ResUtils.getLayoutId(password ? "mini_ui_password" : "mini_ui_lable_input");
    }

    @Override
    protected void bindView(Activity context, View view) {
        ((TextView) view.findViewById(ResUtils.getId("mini_input_lable"))).setText(getLabel());
        editText = (EditText) view.findViewById(ResUtils.getId(password ? "mini_input_et_password"
                : "mini_input_et"));
        // TextWatcher calls onTextChanged before afterTextChanged, so the mirrored text is already
        // updated when the ValueChanged event goes out.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The key is hashCode, which toJson and dispose also use. Example: typing "1" into
                // an empty field gives start 0, before 0, count 1 and appends "1"; deleting it
                // gives before 1, count 0 and removes it.
                EditTextPostProcessor.onTextChanged(UIInput.this.hashCode(), s.toString(), start, before,
                        count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                dispatchEvent(UIInput.this,
                        new MiniEventArgs(new ActionType(ActionType.Type.ValueChanged)));
            }
        });
        // The watcher is attached before this setText, so pre-filling a text field also mirrors
        // the text and fires ValueChanged. Password fields are never pre-filled.
        if (value != null && !password) {
            editText.setText(value.toString());
        }
    }

    @Override
    public EditText getEditText() {
        return editText;
    }

    /**
     * The view that takes the input.
     */
    public View getInputView() {
        return getEditText();
    }

    /**
     * The text typed.
     */
    @Override
    public Object getValue() {
        // Before bindView or after dispose, editText is null and the parsed value is returned.
        return editText != null ? editText.getText().toString() : value;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = getBaseJson();
        try {
            if (password) {
                // This submits the encrypted mirror, not the EditText's masked content; a cipher
                // failure surfaces as IllegalStateException, which the catch below does not take.
                json.put(getName(), EditTextPostProcessor.getText(hashCode()));
                json.put("encryptType", "RSA");
            } else {
                json.put(getName(), getValue());
            }
        } catch (JSONException e) {
            // A failed put is only logged, and the partly filled object is still returned.
            LogUtils.logException(e);
        }
        return json;
    }

    @Override
    public void dispose() {
        // Clearing the mirror drops the password text; with editText null, later getValue calls
        // return the parsed value.
        EditTextPostProcessor.clear(hashCode());
        editText = null;
        super.dispose();
    }
}
