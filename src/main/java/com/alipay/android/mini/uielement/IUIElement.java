package com.alipay.android.mini.uielement;

import org.json.JSONObject;

/**
 * An element of a form.
 */
public interface IUIElement {

    /**
     * The key under which toJson puts the element's value, as UIInput does.
     */
    String getName();

    /**
     * The values the element submits, or null.
     */
    JSONObject toJson();
}
