package com.alipay.android.mini.window;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alipay.android.app.data.DataProcessor;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.mini.event.ActionType;
import com.alipay.android.mini.event.MiniEventArgs;
import com.alipay.android.mini.event.OnFormEventListener;
import com.alipay.android.mini.keyboard.MiniKeyboardUtil;
import com.alipay.android.mini.uielement.BaseComponent;
import com.alipay.android.mini.uielement.BaseElement;
import com.alipay.android.mini.uielement.ElementFactory;
import com.alipay.android.mini.util.ActionUtil;
import com.alipay.android.mini.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A form of a window, made from the window's "form" JSON: its "elements", "menus",
 * "keep_background" and "keep_previous". Its events go to its listener; a submission sends the
 * elements' values to the gateway through the pay's flow.
 */
public abstract class IUIForm {

    public JSONArray menuItems;

    /**
     * Parameters the window's script adds to the form's submission (tid:update).
     */
    public JSONObject extraParams = new JSONObject();

    protected JSONObject json;

    protected List elements = new ArrayList();

    protected Activity activity;

    private DataProcessor processor;

    private OnFormEventListener listener;

    private ActionType submitAction;

    protected IUIForm(DataProcessor processor, OnFormEventListener listener, JSONObject json,
                      boolean fullScreen) {
        this.processor = processor;
        this.listener = listener;
        this.json = json;
        menuItems = json.optJSONArray("menus");
        ElementFactory.createElements(json.optJSONArray("elements"), this, null, fullScreen, elements);
    }

    public abstract void attach(Activity activity, ViewGroup container);

    public boolean isKeepBackground() {
        return json.optBoolean("keep_background", false);
    }

    public boolean isKeepPrevious() {
        return json.optBoolean("keep_previous", false);
    }

    public List getElements() {
        return elements;
    }

    public void dispatchEvent(Object sender, MiniEventArgs args) {
        listener.onFormEvent(sender, args);
    }

    /**
     * The element named name, in the form or in one of its components.
     */
    public BaseElement findElement(String name) {
        return findElement(elements, name);
    }

    private static BaseElement findElement(List list, String name) {
        for (Object item : list) {
            BaseElement element = (BaseElement) item;
            BaseElement found = TextUtils.equals(name, element.getName()) ? element : null;
            if (found == null && element instanceof BaseComponent) {
                found = findElement(((BaseComponent) element).getElements(), name);
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Each visible element must validate; the first that is incomplete shows its message (or
     * its label and "no input").
     */
    public boolean validate(ActionType action) {
        for (Object item : elements) {
            BaseElement element = (BaseElement) item;
            if (element.isVisible() && !element.validate()) {
                if (!element.isComplete()) {
                    String message = element.getFormatMessage();
                    if (TextUtils.isEmpty(message)) {
                        message = element.getLabel() + activity.getString(ResUtils.getStringId("mini_no_input"));
                    }
                    ((IFormShower) activity).showToast(message);
                }
                return false;
            }
        }
        return true;
    }

    public boolean beforeSubmit(ActionType action) {
        submitAction = action;
        return true;
    }

    /**
     * Sends the elements' values to the gateway action of the submission.
     */
    public void onSubmit(Object view) {
        JSONObject values = new JSONObject();
        for (Object element : elements) {
            JsonUtil.merge(values, ((BaseElement) element).toJson());
        }
        JsonUtil.merge(values, extraParams);
        processor.submit(values.toString(), submitAction.getParamsJson().toString());
    }

    public void showLoading() {
        showLoadingText(new String[] { activity.getString(ResUtils.getStringId("mini_loading")) });
    }

    public void showLoadingText(String[] texts) {
        ((IFormShower) activity).showLines(texts);
    }

    public boolean onValueChanged() {
        return false;
    }

    /**
     * Back that the form takes itself; none here.
     */
    public boolean handleBack(boolean keepForm) {
        return false;
    }

    public IUIForm getChildForm() {
        return null;
    }

    public void dismissChildForm() {
    }

    public void prepareFullPay() {
        MiniKeyboardUtil.hideKeyboard(activity, true);
    }

    public void onSuccess() {
    }

    public void showAlert(MiniEventArgs args) {
    }

    public void readBankCard(MiniEventArgs args) {
    }

    public void findPassword(ActionType action) {
        openWeb(action);
    }

    /**
     * Opens the page of the action's first parameter in the SDK's web window.
     */
    public void openWeb(ActionType action) {
        String[] params = ActionUtil.splitParams(action.getParams());
        if (params != null && params.length > 0) {
            activity.startActivity(new Intent(activity, MiniWebActivity.class).putExtra("url", params[0]));
        }
    }

    public void openUri(ActionType action, String uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            LogUtils.printException(e);
        }
    }

    public void dismiss() {
        MiniKeyboardUtil.hideKeyboard(activity, true);
    }

    public void dispose() {
        for (Object element : elements) {
            ((BaseElement) element).dispose();
        }
        elements.clear();
        activity = null;
    }
}
