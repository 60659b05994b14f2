/*
 * Adapts an IUIForm to the script interfaces. Window calls become ActionType events dispatched on
 * the form, node lookups search the form's element tree, and tid get/update read and write the
 * form's extraParams JSON. It keeps only the form and reads its state on each call; prompt also
 * needs the form's activity, set by attach, to be an IFormShower.
 */
package com.alipay.android.mini.window;

import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.lib.plusin.script.IScriptEventable;
import com.alipay.android.mini.event.ActionType;
import com.alipay.android.mini.event.MiniEventArgs;
import com.alipay.android.mini.lua.scriptable.IDocScriptable;
import com.alipay.android.mini.lua.scriptable.INodeScriptable;
import com.alipay.android.mini.lua.scriptable.ITidScriptable;
import com.alipay.android.mini.lua.scriptable.IUpdateScriptable;
import com.alipay.android.mini.lua.scriptable.IWinScriptable;
import com.alipay.android.mini.uielement.BaseComponent;
import com.alipay.android.mini.uielement.BaseElement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shown form as its window's script sees it (win, doc, tid and update): the script's window
 * calls become the form's actions, its nodes are the form's elements by name, and its
 * parameters go with the form's submission.
 */
public class FormScriptable implements IScriptEventable, IWinScriptable, IDocScriptable,
        ITidScriptable, IUpdateScriptable {

    private IUIForm form;

    public FormScriptable(IUIForm form) {
        this.form = form;
    }

    private void dispatch(ActionType action) {
        // The form is both the event's source and its target.
        form.dispatchEvent(form, new MiniEventArgs(action));
    }

    /**
     * Arguments are key/value pairs: ("params", url) gives {"params": url}, no arguments give an
     * empty object, and an odd last key is dropped. A put that throws ends the loop, keeping only
     * the pairs before it.
     */
    private static ActionType action(ActionType.Type type, String... params) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < params.length; i += 2) {
                json.put(params[i], params[i + 1]);
            }
        } catch (JSONException e) {
            LogUtils.printException(e);
        }
        return new ActionType(type, json);
    }

    @Override
    public void showToast(String text) {
        dispatch(action(ActionType.Type.Toast, "message", text));
    }

    @Override
    public void dismiss() {
        dispatch(action(ActionType.Type.Dismiss));
    }

    @Override
    public void exit() {
        dispatch(action(ActionType.Type.Exit));
    }

    @Override
    public void openPage(String title, String url) {
        // Only the url goes into the action, under "params"; the title is not passed on.
        dispatch(action(ActionType.Type.OpenWeb, "params", url));
    }

    @Override
    public void readSms(String key, String regex) {
        // The key goes under "params" and the regex under "regex".
        dispatch(action(ActionType.Type.ReadSms, "params", key, "regex", regex));
    }

    @Override
    public INodeScriptable getById(String id) {
        // Gives null when the form has no element by that name.
        return form.findElement(id);
    }

    @Override
    public List<INodeScriptable> getByAttr(String attr, String value) {
        List<INodeScriptable> found = new ArrayList<INodeScriptable>();
        // Depth-first in list order, so each component comes before its own elements.
        collect(form.getElements(), attr, value, found);
        return found;
    }

    private static void collect(List elements, String attr, String value, List<INodeScriptable> found) {
        for (Object item : elements) {
            BaseElement element = (BaseElement) item;
            // value must be non-null, and an element whose property is missing never matches.
            if (value.equals(element.getProperty(attr))) {
                found.add(element);
            }
            if (element instanceof BaseComponent) {
                // The recursion reaches elements at any depth of nesting.
                collect(((BaseComponent) element).getElements(), attr, value, found);
            }
        }
    }

    @Override
    public boolean validate() {
        return form.validate(null);
    }

    @Override
    public boolean update(String key, String value) {
        try {
            // A repeated key overwrites the earlier value; false is returned only when the JSON
            // object rejects the put.
            form.extraParams.put(key, value);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    public String get() {
        // Gives the whole parameter set as one JSON text.
        return form.extraParams.toString();
    }

    /**
     * Asks in a dialog whether to update; its OK runs the update of url.
     */
    @Override
    public boolean prompt(String title, String text, String url, String img) {
        // Fails with a ClassCastException if the activity doesn't implement IFormShower.
        IFormShower shower = (IFormShower) form.activity;
        shower.showDialog(title, text, form.activity.getString(ResUtils.getStringId("mini_cancel")),
                new ActionType[0], form.activity.getString(ResUtils.getStringId("msp_btn_ok")),
                new ActionType[] { action(ActionType.Type.Update, "params", url) });
        // Returns true once the dialog has been requested, before the user answers.
        return true;
    }
}
