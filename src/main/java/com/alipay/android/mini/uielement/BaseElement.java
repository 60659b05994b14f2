/*
 * Common state and lifecycle of every form element, which window scripts also see as a node.
 * parseJson fills the fields from the element's JSON. render inflates the subclass's layout into a
 * parent, then calls attachView, applyView, bindView, setupClickListener and bindEvents in that
 * order, and applies visibility last. dispatchEvent first fires any bound script function and then
 * passes the event to the owning form. Validation is the chain validate, checkValid, isValid,
 * isComplete, so a subclass can step in at any level.
 */
package com.alipay.android.mini.uielement;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alipay.android.app.util.LogUtils;
import com.alipay.android.mini.event.ActionType;
import com.alipay.android.mini.event.MiniEventArgs;
import com.alipay.android.mini.lua.LuaScriptExcutor;
import com.alipay.android.mini.lua.scriptable.INodeScriptable;
import com.alipay.android.mini.window.IUIForm;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.luaj.vm2.LuaValue;

/**
 * An element of a form, made from its JSON: "name", "value", "text", "label", "image", "color",
 * "font-size", "required", "underline", "visible", "extra", "style" and its "action". It renders
 * into its layout, whose view the element binds in attachView, applyView or bindView, and submits
 * its values with toJson.
 */
public abstract class BaseElement implements IUIElement, INodeScriptable {

    /**
     * Used when the JSON has no font-size, and as the initial value before parseJson.
     */
    private static final float DEFAULT_FONT_SIZE = 16;

    protected ElementAction action;

    protected ElementAction eventAction;

    protected View.OnClickListener clickListener;

    protected boolean focusable = true;

    protected boolean fullScreen = true;

    protected String text;

    /**
     * Whatever JSON type "value" held, or null; isComplete tests its string form.
     */
    public Object value;

    protected boolean visible = true;

    private String name;

    private String label;

    private String image;

    private String color;

    private float fontSize = DEFAULT_FONT_SIZE;

    private boolean required;

    private boolean underline;

    private Object extraInfo;

    private Style style = new Style();

    /**
     * Set only through setSubmitValue; until then getBaseJson submits nothing for this element.
     */
    private String submitValue;

    private View view;

    private BaseComponent parent;

    private IUIForm form;

    /**
     * Keyed by the lowercased event name, so binding "onClick" matches fireScriptEvent("onclick").
     */
    private Map<String, LuaValue> scriptEvents = new HashMap<String, LuaValue>();

    /**
     * Sets the form the element dispatches its events to and the component it sits in (or null).
     */
    void setOwner(IUIForm form, BaseComponent parent, boolean fullScreen) {
        // ElementFactory calls this before parseJson, so the form and parent are known while the
        // element is built.
        this.form = form;
        this.parent = parent;
        this.fullScreen = fullScreen;
    }

    public void parseJson(JSONObject json) {
        // A missing key leaves these fields null; label instead defaults to an empty string.
        name = json.optString("name", null);
        value = json.opt("value");
        text = json.optString("text", null);
        label = json.optString("label", "");
        image = json.optString("image", null);
        color = json.optString("color", null);
        // For example, {"font-size": 14} gives 14f, and a missing key gives 16.
        fontSize = (float) json.optDouble("font-size", DEFAULT_FONT_SIZE);
        required = json.optBoolean("required", false);
        underline = json.optBoolean("underline", false);
        visible = json.optBoolean("visible", true);
        extraInfo = json.opt("extra");
        JSONObject styleJson = json.optJSONObject("style");
        // Only max-height is read from the style; without a style object it stays null.
        style.maxHeight = styleJson == null ? null : styleJson.optString("max-height", null);
        // Null when there is no action or its name is no ActionType.Type.
        action = ElementAction.parse(json, "action");
    }

    protected abstract int getLayoutId();

    /**
     * Inflates the element's layout into parent and binds it.
     */
    public void render(ViewGroup parent, Activity context, boolean fullChange) {
        // The view is inflated without attaching and then added, so view holds this element's own
        // root rather than the parent.
        view = context.getLayoutInflater().inflate(getLayoutId(), parent, false);
        parent.addView(view);
        attachView(context, view);
        applyView(context, view);
        bindView(context, view);
        // The hooks run only after view is set, and click setup and event binding come after the
        // subclass has bound its view.
        setupClickListener();
        bindEvents();
        // Visibility is applied through setVisibility, so a false "visible" leaves the view GONE
        // and takes up no space.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void attachView(Activity context, View view) {
    }

    protected void applyView(Activity context, View view) {
    }

    protected void bindView(Activity context, View view) {
    }

    protected void setupClickListener() {
    }

    protected void bindEvents() {
    }

    public void setClickHandler(View.OnClickListener handler) {
        clickListener = handler;
    }

    public void dispatchEvent(Object sender, MiniEventArgs args) {
        // A ValueChanged action fires "onchange" and any other action fires "onclick". Off the
        // main thread the script call is only queued, so the form may handle the event before the
        // script runs.
        fireScriptEvent(args.getActionType().type == ActionType.Type.ValueChanged ? "onchange" : "onclick");
        if (form != null) {
            form.dispatchEvent(sender, args);
        }
    }

    public View getView() {
        return view;
    }

    public int getViewId() {
        // An id is generated first, so any rendered element returns a non-zero id; before render
        // the result is 0.
        ElementFactory.ensureViewId(view);
        return view != null ? view.getId() : 0;
    }

    public void setVisibility(int visibility) {
        // The flag is kept even without a view, so a later render applies it.
        visible = visibility == View.VISIBLE;
        if (getView() != null) {
            getView().setVisibility(visibility);
        }
    }

    public boolean isFocusable() {
        return focusable;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isBlockItem() {
        // True only when the element sits directly in a UIBlock.
        return parent instanceof UIBlock;
    }

    public BaseComponent getParentElement() {
        return parent;
    }

    public void requestFocus() {
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    public void onGuideDone() {
        requestFocus();
    }

    /**
     * Complete when not required or when it has a value.
     */
    public boolean isComplete() {
        // A required element with value "" is incomplete, while a value of 0 gives "0" and is
        // complete.
        return !required || (getValue() != null && !TextUtils.isEmpty(getValue().toString()));
    }

    public boolean isValid() {
        return isComplete();
    }

    public boolean checkValid() {
        return isValid();
    }

    public boolean validate() {
        return checkValid();
    }

    /**
     * The message for an entry that doesn't validate; null gives the form's own.
     */
    public String getFormatMessage() {
        return null;
    }

    public EditText getEditText() {
        return null;
    }

    public void clearInput() {
    }

    public void startCountdown() {
    }

    public void setSubmitValue(String submitValue) {
        this.submitValue = submitValue;
    }

    /**
     * The values every element submits: its submit value under its name, once one is set.
     */
    public JSONObject getBaseJson() {
        JSONObject json = new JSONObject();
        // Both the name and a submit value are needed; otherwise the object stays empty.
        if (name != null && submitValue != null) {
            try {
                json.put(name, submitValue);
            } catch (JSONException e) {
                // The error is logged and the element submits an empty object.
                LogUtils.logException(e);
            }
        }
        return json;
    }

    public JSONObject toBaseJson() {
        return getBaseJson();
    }

    @Override
    public JSONObject toJson() {
        return getBaseJson();
    }

    public String getAttribute(String key) {
        // Keys match case-insensitively; only name and visible are readable, and any other key
        // gives null.
        if ("name".equalsIgnoreCase(key)) {
            return name;
        } else if ("visible".equalsIgnoreCase(key)) {
            return String.valueOf(visible);
        }
        return null;
    }

    public boolean setAttribute(String key, String value) {
        if ("visible".equalsIgnoreCase(key)) {
            // Only "true", in any case, shows the element; "yes" or null hides it.
            setVisibility(Boolean.parseBoolean(value) ? View.VISIBLE : View.GONE);
            return true;
        }
        return false;
    }

    public String getProperty(String key) {
        return getAttribute(key);
    }

    public boolean setProperty(String key, String value) {
        return setAttribute(key, value);
    }

    /**
     * Binds a function of the window's script to an event of the element: "onchange" runs it when
     * the element's value changes, "onclick" for the element's other events, and for its clicks
     * when the element takes none itself.
     */
    @Override
    public void bindEvent(String event, LuaValue func) {
        // Binding the same event again replaces the earlier function.
        scriptEvents.put(event.toLowerCase(), func);
        View target = getView();
        // A click listener is added only when the view exists and has none. Before render the
        // function is only stored, and dispatchEvent can still fire it.
        if ("onclick".equalsIgnoreCase(event) && target != null && !target.hasOnClickListeners()) {
            target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fireScriptEvent("onclick");
                }
            });
        }
    }

    private void fireScriptEvent(String event) {
        // An event with no bound function does nothing.
        final LuaValue func = scriptEvents.get(event);
        if (func != null) {
            LuaScriptExcutor.post(new Runnable() {
                @Override
                public void run() {
                    func.call();
                }
            });
        }
    }

    public void dispose() {
        // After dispose, getView returns null, and events reach neither a form nor a script.
        view = null;
        form = null;
        scriptEvents.clear();
    }

    @Override
    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    public String getLabel() {
        return label;
    }

    public String getImage() {
        return image;
    }

    public String getColor() {
        return color;
    }

    public float getFontSize() {
        return fontSize;
    }

    public float getTextSize() {
        return fontSize;
    }

    public String getTextColor() {
        return color;
    }

    public String getFontColor() {
        return color;
    }

    public Style getStyle() {
        return style;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isUnderline() {
        return underline;
    }

    public Object getExtraInfo() {
        return extraInfo;
    }

    public ElementAction getAction() {
        return action;
    }

    /**
     * The element's "style": its "max-height" (dip) for a list.
     */
    public static class Style {

        /**
         * Kept as the string given in the JSON; nothing here parses it.
         */
        private String maxHeight;

        public String getMaxHeight() {
            return maxHeight;
        }
    }

    /**
     * The action bound to the element's click by a window's script, if any.
     */
    public ElementAction getEventAction() {
        // Nothing in this class assigns eventAction, so it is null unless a subclass sets it.
        return eventAction;
    }
}
