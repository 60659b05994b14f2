package com.alipay.android.mini.uielement;

import android.view.View;

import com.alipay.android.mini.window.IUIForm;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Makes a form's elements from their JSON, by "type": label, button, checkbox, link,
 * simplepassword, combobox, icon, line, radio, richtext, selectbutton, textarea, webview, input,
 * password, and the components block, component and title (with their own "elements").
 */
public class ElementFactory {

    /**
     * Adds the elements of list to into, leaving out those of a type it doesn't know. They
     * dispatch their events to form; parent is the component that holds them, or null.
     */
    public static void createElements(JSONArray list, IUIForm form, BaseComponent parent,
                                      boolean fullScreen, List into) {
        // A null list adds nothing, and entries that aren't objects are skipped.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject json = list.optJSONObject(i);
            // An entry without a known type is left out, together with its children.
            BaseElement element = json == null ? null : newElement(json.optString("type"));
            if (element != null) {
                // The owner is set before parsing, and children are built before the component is
                // added, so every element enters the list complete.
                element.setOwner(form, parent, fullScreen);
                element.parseJson(json);
                if (element instanceof BaseComponent) {
                    // Children get this component as their parent and go into its own elements
                    // list, to any depth.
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
        } else if ("component".equals(type)) {
            return new UIComponent();
        } else if ("title".equals(type)) {
            return new UITitle();
        } else if ("combobox".equals(type)) {
            return new UICombox();
        } else if ("icon".equals(type)) {
            return new UIIcon();
        } else if ("line".equals(type)) {
            return new UILine();
        } else if ("radio".equals(type)) {
            return new UIRadio();
        } else if ("richtext".equals(type)) {
            return new UIRichText();
        } else if ("selectbutton".equals(type)) {
            return new UISelectButton();
        } else if ("textarea".equals(type)) {
            return new UITextArea();
        } else if ("webview".equals(type)) {
            return new UIWebView();
        } else if ("input".equals(type) || "password".equals(type)) {
            // input and password share UIInput; the flag marks the password kind.
            return new UIInput("password".equals(type));
        }
        return null;
    }

    /**
     * Gives view an id of its own when it has none.
     */
    public static void ensureViewId(View view) {
        if (view != null && view.getId() == View.NO_ID) {
            // generateViewId gives an id that no other generated id uses; it needs API 17 or
            // later.
            view.setId(View.generateViewId());
        }
    }
}
