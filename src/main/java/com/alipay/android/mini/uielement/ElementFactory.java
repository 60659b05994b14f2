package com.alipay.android.mini.uielement;

import android.view.View;

import com.alipay.android.mini.window.IUIForm;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Makes a form's elements from their JSON, by "type": label, button, checkbox, link,
 * simplepassword and block (with its own "elements").
 */
public class ElementFactory {

    /**
     * Adds the elements of list to into, leaving out those of a type it doesn't know. They
     * dispatch their events to form; parent is the component that holds them, or null.
     */
    public static void createElements(JSONArray list, IUIForm form, BaseComponent parent,
                                      boolean fullScreen, List into) {
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject json = list.optJSONObject(i);
            BaseElement element = json == null ? null : newElement(json.optString("type"));
            if (element != null) {
                element.setOwner(form, parent, fullScreen);
                element.parseJson(json);
                if (element instanceof BaseComponent) {
                    createElements(json.optJSONArray("elements"), form, (BaseComponent) element,
                            fullScreen, ((BaseComponent) element).elements);
                }
                into.add(element);
            }
        }
    }

    private static BaseElement newElement(String type) {
        if ("label".equals(type)) {
            return new UILabel();
        } else if ("button".equals(type)) {
            return new UIButton();
        } else if ("checkbox".equals(type)) {
            return new UICheckBox();
        } else if ("link".equals(type)) {
            return new UILink();
        } else if ("simplepassword".equals(type)) {
            return new UISimplePassword();
        } else if ("block".equals(type)) {
            return new UIBlock();
        }
        return null;
    }

    /**
     * Gives view an id of its own when it has none.
     */
    public static void ensureViewId(View view) {
        if (view != null && view.getId() == View.NO_ID) {
            view.setId(View.generateViewId());
        }
    }

    public static void assignViewId(View view) {
        ensureViewId(view);
    }
}
