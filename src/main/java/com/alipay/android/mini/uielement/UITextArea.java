/*
 * Binds a multi-line EditText to the element: text size and optional color come from the style,
 * the label becomes the hint, and the element value becomes the initial text. toJson reads the
 * field's current text, so bindEditText must have run and dispose must not yet have cleared
 * editText.
 */
package com.alipay.android.mini.uielement;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.mini.util.UIPropUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UITextArea extends BaseElement {
    private EditText editText;
    
    protected UITextArea() {
        
    }

    /**
     * 重载
     */
    @Override
    protected void bindView(Activity activity, View rootView) {
        bindEditText(activity, (EditText)rootView);
    }
    
    /**
     * 绑定视图
     * @param activity
     * @param editText
     */
    protected void bindEditText(Activity activity, EditText editText) {
        this.editText = editText;
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextSize());
        // A color that cannot be parsed is only logged, and the default color stays.
        if(!TextUtils.isEmpty(getTextColor())) {
            try {
                int textColor = UIPropUtil.parseColor(getTextColor());
                editText.setTextColor(textColor);
            }
            catch(Exception e) {
               LogUtils.logException(e);
            }
        }
        
        editText.setHint(getLabel());
        // A non-string value is shown through its toString.
        if(getValue() != null)
            editText.setText(getValue().toString());
    }
    
    @Override
    public void parseJson(JSONObject jsonObject) {
        // Adds nothing to the base parsing.
        super.parseJson(jsonObject);
    }

    @Override
    public int getViewId() {
        View viewObj = editText;
        ElementFactory.ensureViewId(viewObj);
        if (null != viewObj) {
            return viewObj.getId();
        }
        // Returns 0 when not bound or after dispose.
        return 0;
    }

    @Override
    public void dispose() {
        super.dispose();
        editText = null;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = getBaseJson();
        
        if (null != json) {
            try {
                json.put(getName(), editText.getText().toString());
            } catch (JSONException e) {
                LogUtils.logException(e);
            }
        }
        
        return json;
    }

    @Override
    protected int getLayoutId() {
        return ResUtils.getLayoutId("mini_ui_textarea");
    }
}
