package com.alipay.android.mini.uielement;

import com.alipay.android.mini.event.ActionType;

import org.json.JSONObject;

/**
 * The action an element's JSON gives it: the name of an action ("Exit"), or an object with its
 * "name" and parameters. An object without a name asks the gateway for the window its "type" and
 * "method" name, that is, it submits the form there.
 */
public class ElementAction {

    private ActionType.Type type;

    private JSONObject params;

    private ElementAction(ActionType.Type type, JSONObject params) {
        this.type = type;
        this.params = params;
    }

    /**
     * The action under key, or null when there is none or its name is no action.
     */
    public static ElementAction parse(JSONObject json, String key) {
        return parse(json.opt(key));
    }

    /**
     * The action value gives, as under parse(json, key).
     */
    public static ElementAction parse(Object value) {
        // A string is a bare name with no parameters; an object serves as its own parameters.
        JSONObject params = value instanceof JSONObject ? (JSONObject) value : new JSONObject();
        // An object without a name is Submit: {"type":"t","method":"m"} gives Submit with that
        // object as its parameters. A value that is neither a string nor an object also gives
        // Submit, with empty parameters.
        String name = value instanceof String ? (String) value : params.optString("name", "Submit");
        try {
            // The name must match an ActionType.Type constant exactly, case included, so "exit"
            // gives null while "Exit" matches.
            return value == null ? null : new ElementAction(ActionType.Type.valueOf(name), params);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public ActionType toActionType() {
        return new ActionType(type, params);
    }
}
