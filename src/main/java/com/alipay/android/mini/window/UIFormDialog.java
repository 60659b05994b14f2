/*
 * Builds the dialog's buttons once, in the constructor, from the form JSON. On attach it hands the
 * title, message and that button list to the activity. It makes no views of its own.
 */
package com.alipay.android.mini.window;

import android.app.Activity;
import android.view.ViewGroup;

import com.alipay.android.app.data.DataProcessor;
import com.alipay.android.mini.event.ActionType;
import com.alipay.android.mini.event.OnFormEventListener;
import com.alipay.android.mini.uielement.ElementAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A form shown as a dialog over the window: its "title", "message" and up to three "buttons",
 * each with its "text" and "action".
 */
public class UIFormDialog extends IUIForm {

    /**
     * One button of the dialog: its label, and the actions it runs when pressed (none or one).
     */
    public static class DialogButton {
        public String text;

        public ActionType[] actions;
    }

    private List<DialogButton> buttons = new ArrayList<DialogButton>();

    public UIFormDialog(DataProcessor processor, OnFormEventListener listener, JSONObject json) {
        super(processor, listener, json, false);
        JSONArray list = json.optJSONArray("buttons");
        // A missing "buttons" array gives no buttons. An entry that is not an object still adds a
        // button, with empty text and no actions.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            ElementAction action = item == null ? null : ElementAction.parse(item, "action");
            DialogButton button = new DialogButton();
            button.text = item == null ? "" : item.optString("text");
            button.actions = action == null ? new ActionType[0] : new ActionType[] { action.toActionType() };
            buttons.add(button);
        }
    }

    @Override
    public void attach(Activity activity, ViewGroup container) {
        // The activity is kept for the base class's methods that use it; the container is not
        // used.
        this.activity = activity;
        ((IFormShower) activity).showList(json.optString("title"), json.optString("message"), buttons);
    }
}
