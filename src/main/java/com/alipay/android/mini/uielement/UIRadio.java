/*
 * Builds a radio group from a JSON object held as the element value and reports the chosen entry
 * back as JSON. bindRadioGroup turns each key into a button label and keeps that key's string
 * value in valueMap under the button's id. toJson maps the group's checked id back through
 * valueMap. bindRadioGroup must run before toJson or getViewId can report anything, since both
 * read radioGroup and valueMap.
 */
package com.alipay.android.mini.uielement;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.mini.util.UIPropUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UIRadio extends BaseElement {
    /**
     * Maps each button id to the value string of its entry; ids run from 1 to n in key order.
     */
    private SparseArray valueMap;
    private RadioGroup  radioGroup;

    /**
     * 重载
     */
    @Override
    protected void bindView(Activity activity, View rootView) {
        bindRadioGroup(activity, (RadioGroup) rootView);
    }

    /**
     * 绑定视图
     * @param activity
     * @param radioGroup
     */
    protected void bindRadioGroup(Activity activity, RadioGroup radioGroup) {
        valueMap = new SparseArray();

        this.radioGroup = radioGroup;

        JSONObject json = null;
        if (getValue() != null) {
            json = (JSONObject) getValue();
        }

        if (null != json) {
            Iterator<String> keys = json.keys();
            // Ids start at 1 because i is incremented before use; for {"Yes":"1","No":"0"} in that
            // key order, "Yes" gets id 1 and "No" gets id 2.
            int i = 0;
            while (keys.hasNext()) {
                i++;
                String itemKey = keys.next();
                String itemValue = json.optString(itemKey);

                RadioButton radioButton = new RadioButton(activity);
                radioButton.setId(i);
                radioButton.setText(itemKey);
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextSize());

                // A color that fails to parse is only logged, so the button keeps its default
                // color.
                if (!TextUtils.isEmpty(getTextColor())) {
                    try {
                        int textColor = UIPropUtil.parseColor(getTextColor());
                        radioButton.setTextColor(textColor);
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }

                radioGroup.addView(radioButton);
                valueMap.put(i, itemValue);

                // Pre-checks the button whose value, not whose label, equals the element text.
                if (TextUtils.equals(getText(), itemValue)) {
                    radioButton.setChecked(true);
                }
            }
        }
    }

    @Override
    public int getViewId() {
        View viewObj = radioGroup;
        ElementFactory.ensureViewId(viewObj);
        if (null != viewObj) {
            return viewObj.getId();
        }
        // Returns 0 when the group was never bound or has been disposed.
        return 0;
    }

    @Override
    public void dispose() {
        super.dispose();
        radioGroup = null;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = getBaseJson();

        if (null != json) {
            try {
                // With nothing checked the group reports -1 and valueMap has no entry for it; the
                // null value then makes put remove the name rather than write it.
                json.put(getName(), valueMap.get(radioGroup.getCheckedRadioButtonId()));
            } catch (JSONException e) {
                LogUtils.logException(e);
            }
        }

        return json;
    }

    @Override
    protected int getLayoutId() {
        return ResUtils.getLayoutId("mini_ui_radio");
    }
}
