package com.alipay.android.mini.window;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.android.app.data.DataProcessor;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.lib.plusin.script.ScriptExcutorCreator;
import com.alipay.android.mini.event.ActionType;
import com.alipay.android.mini.event.MiniEventArgs;
import com.alipay.android.mini.event.OnFormEventListener;
import com.alipay.android.mini.keyboard.MiniKeyboardUtil;
import com.alipay.android.mini.uielement.BaseComponent;
import com.alipay.android.mini.uielement.BaseElement;
import com.alipay.android.mini.uielement.ElementAction;
import com.alipay.android.mini.uielement.ElementFactory;
import com.alipay.android.mini.uielement.UIButton;
import com.alipay.android.mini.util.ActionUtil;
import com.alipay.android.mini.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A form of a window, made from the window's "form" JSON: its "elements", "menus",
 * "keep_background" and "keep_previous" (shown over the form before it, its child). Its events go
 * to its listener; a submission sends the elements' values to the gateway through the pay's flow.
 */
public abstract class IUIForm {

    /**
     * The action of the card scanner that hands back a card's number ("cardNumber").
     */
    public static final String READ_BANK_CARD = "com.alipay.android.app.action.READ_BANK_CARD";

    /**
     * The form's "menus" array, or null when the JSON has none.
     */
    public JSONArray menuItems;

    /**
     * Parameters the window's script adds to the form's submission (tid:update).
     */
    public JSONObject extraParams = new JSONObject();

    /**
     * The form's JSON, read again for its flags and by the subclasses.
     */
    protected JSONObject json;

    /**
     * Each entry is a BaseElement, in the order of "elements"; a component keeps its own elements.
     */
    protected List elements = new ArrayList();

    /**
     * Set by attach and back to null on dispose; it must also be an IFormShower.
     */
    protected Activity activity;

    protected ViewGroup container;

    private IUIForm parentForm;

    private IUIForm childForm;

    /**
     * Handles the form's events, with the flags of its window.
     */
    MiniEventHandleHelper helper;

    /**
     * The id of the window that shows the form; its script's executor goes when the form does.
     */
    int windowId;

    private DataProcessor processor;

    private OnFormEventListener listener;

    /**
     * Set by beforeSubmit; onSubmit reads its params, so a submission has to pass beforeSubmit
     * first.
     */
    private ActionType submitAction;

    protected IUIForm(DataProcessor processor, OnFormEventListener listener, JSONObject json,
                      boolean fullScreen) {
        this.processor = processor;
        this.listener = listener;
        this.json = json;
        menuItems = json.optJSONArray("menus");
        // Elements are made here, before any attach; a missing "elements" array is passed on as
        // null.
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
            // TextUtils.equals counts two nulls as equal, so a null name finds an element without
            // a name.
            BaseElement found = TextUtils.equals(name, element.getName()) ? element : null;
            // Depth first: a component's own elements are searched before the element after it.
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
                // An element that is complete but invalid fails the form without a toast.
                if (!element.isComplete()) {
                    String message = element.getFormatMessage();
                    if (TextUtils.isEmpty(message)) {
                        // The label with the mini_no_input text appended, e.g. a label "Card" then
                        // that text.
                        message = element.getLabel() + activity.getString(ResUtils.getStringId("mini_no_input"));
                    }
                    ((IFormShower) activity).showToast(message);
                }
                // Stops at the first failing element, so at most one message shows.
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
        // The script's parameters are merged after every element's values.
        JsonUtil.merge(values, extraParams);
        processor.submit(values.toString(), submitAction.getParamsJson().toString());
    }

    public void showLoading() {
        showLoadingText(new String[] { activity.getString(ResUtils.getStringId("mini_loading")) });
    }

    public void showLoadingText(String[] texts) {
        ((IFormShower) activity).showLines(texts);
    }

    /**
     * Its submit buttons ("submit") are enabled only while every visible element is complete
     * and valid; returns whether they are.
     */
    public boolean onValueChanged() {
        boolean complete = true;
        for (Object item : elements) {
            BaseElement element = (BaseElement) item;
            // Hidden elements count as complete; && binds tighter than ||, so a visible one needs
            // both.
            complete &= !element.isVisible() || element.isComplete() && element.isValid();
        }
        for (Object item : elements) {
            // Only top-level submit buttons; a button inside a component is not reached.
            View button = item instanceof UIButton && ((UIButton) item).isSubmit() ? ((UIButton) item).getView() : null;
            if (button != null) {
                button.setEnabled(complete);
            }
        }
        return complete;
    }

    /**
     * Back that the form takes itself: a window with keepForm stays.
     */
    public boolean handleBack(boolean keepForm) {
        // The base form keeps no back of its own: keepForm is returned as given.
        return keepForm;
    }

    /**
     * The form of a window shown over this one ("keep_previous"), or null.
     */
    public IUIForm getChildForm() {
        return childForm;
    }

    public void setChildForm(IUIForm child) {
        // A form has one child; a child already shown is dismissed and disposed first.
        if (childForm != null) {
            dismissChildForm();
        }
        childForm = child;
        // child must not be null.
        child.parentForm = this;
    }

    public void dismissChildForm() {
        IUIForm child = childForm;
        // dismiss clears childForm through the child's parent link; dispose then releases its
        // elements and executor.
        child.dismiss();
        child.dispose();
    }

    public void prepareFullPay() {
        MiniKeyboardUtil.hideKeyboard(activity, true);
    }

    /**
     * The window's job is done: the pay ends with the result the gateway returned.
     */
    public void onSuccess() {
        processor.exit();
    }

    /**
     * An alert (OK) or a confirm (OK and cancel): the params "title" and "message", and the
     * actions named by "ok" and "cancel" run on their buttons.
     */
    public void showAlert(MiniEventArgs args) {
        // Only a Confirm gets a cancel button; an alert passes null cancel text.
        String cancel = args.getActionType().type == ActionType.Type.Confirm
                ? activity.getString(ResUtils.getStringId("mini_cancel")) : null;
        ((IFormShower) activity).showDialog(args.getParam("title"), args.getParam("message"), cancel,
                actions(args.getParam("cancel")), activity.getString(ResUtils.getStringId("msp_btn_ok")),
                actions(args.getParam("ok")));
    }

    private static ActionType[] actions(String name) {
        ElementAction action = ElementAction.parse(name);
        // A missing or unparsable action name gives a button that runs nothing.
        return action == null ? new ActionType[0] : new ActionType[] { action.toActionType() };
    }

    /**
     * Asks the card scanner (another app) for a card's number; it fills the field named by the
     * first parameter.
     */
    public void readBankCard(MiniEventArgs args) {
        final String[] params = ActionUtil.splitParams(args.getActionType().getParams());
        try {
            ((IFormShower) activity).showForResult(new Intent(READ_BANK_CARD), new OnResultReceived() {
                @Override
                public void onResult(String[] results) {
                    // With no parameter, or a field without an edit text, the number is dropped.
                    BaseElement element = params.length > 0 ? findElement(params[0]) : null;
                    if (element != null && element.getEditText() != null) {
                        element.getEditText().setText(results[0]);
                    }
                }
            });
        } catch (ActivityNotFoundException e) {
            // Without an app for the action, the exception is only logged.
            LogUtils.printException(e);
        }
    }

    public void findPassword(ActionType action) {
        openWeb(action);
    }

    /**
     * Opens the page of the action's first parameter, with the cookie of its second, in the
     * SDK's web window.
     */
    public void openWeb(ActionType action) {
        String[] params = ActionUtil.splitParams(action.getParams());
        if (params.length > 0) {
            // A missing second parameter passes a null cookie, and the web window then sets none.
            openWeb(activity, params[0], params.length > 1 ? params[1] : null);
        }
    }

    public static void openWeb(Activity activity, String url, String cookie) {
        activity.startActivity(new Intent(activity, MiniWebActivity.class).putExtra("url", url)
                .putExtra("cookie", cookie).putExtra("from_mcashier", true));
    }

    /**
     * A web page opens in the SDK's web window, another address in the app that takes it.
     */
    public void openUri(ActionType action, String uri) {
        // The "http" prefix also covers "https" addresses.
        if (uri.startsWith("http")) {
            openWeb(activity, uri, null);
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            LogUtils.printException(e);
        }
    }

    /**
     * Closes the form: its views leave the window, and a form it was shown over takes the
     * events again.
     */
    public void dismiss() {
        // The keyboard goes first, so it does not stay over the window the views leave.
        MiniKeyboardUtil.hideKeyboard(activity, true);
        if (container != null) {
            container.removeAllViews();
        }
        if (parentForm != null) {
            // Clearing the parent's link lets it take the events again.
            parentForm.childForm = null;
        }
    }

    public void dispose() {
        // A child goes with its parent.
        if (childForm != null) {
            dismissChildForm();
        }
        for (Object element : elements) {
            ((BaseElement) element).dispose();
        }
        // Emptied, so a second dispose does not dispose an element twice.
        elements.clear();
        activity = null;
        // The window's script executor is released by its id.
        ScriptExcutorCreator.getInstance().releaseExcutor(windowId);
    }
}
