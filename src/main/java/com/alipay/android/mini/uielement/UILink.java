/*
 * Turns a link element into a clickable text view. applyView stores the view, sets its width to
 * wrap content, and shows the base text, underlined through HTML when isUnderline() holds.
 * bindEvents attaches LinkClickListener only if a view was already stored, so applyView must come
 * first. toJson adds the element's name and value to the base JSON.
 */
package com.alipay.android.mini.uielement;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.android.app.util.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LinkClickListener;

public class UILink extends BaseElement {
    private TextView linkView = null;

    @Override
    protected void applyView(Activity context, View view) {
        applyTextView(context, (TextView) view);

    }

    @Override
    protected void bindEvents() {
        if (linkView != null) {
            linkView.setOnClickListener(new LinkClickListener(this));
		}
    }

    protected void applyTextView(Activity context, TextView tv) {
        this.linkView = tv;
        ViewGroup.LayoutParams params = linkView.getLayoutParams();
        if (params != null) {
            // The existing params object is changed in place, so the view keeps its other layout
            // settings.
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        if (getText() != null) {
            if (isUnderline()) {
                // Only the underlined path parses HTML; plain text is shown as written, markup
                // included.
                tv.setText(Html.fromHtml("<u>" + getText() + "</u>"));
            } else {
                tv.setText(getText());
            }
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getFontSize());
    }

    @Override
    protected int getLayoutId() {
        return ResUtils.getLayoutId("mini_ui_link");
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = toBaseJson();
        try {
            // A null value or one with an empty string is left out; name "agree" with value "1"
            // adds "agree":"1".
            if (!(getValue() == null || TextUtils.isEmpty(getValue().toString()))) {
                json.put(getName(), getValue().toString());
            }
        } catch (JSONException e) {
			// The JSONException is printed and the base JSON is still returned.
			e.printStackTrace();
		}
        return json;
    }

    @Override
    public int getViewId() {
        int id = 0;
        if (linkView != null) {
            ElementFactory.ensureViewId(linkView);
            // Stays 0 when no view has been applied or after dispose.
            id = linkView.getId();
        }
        return id;
    }

    @Override
    public void dispose() {
        super.dispose();
        linkView = null;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);

    }

}
