/*
 * attach replaces the container's content with an inflated mini_activity_main layout and renders
 * every element into its block area. It then asks the focusable elements for focus and calls
 * onValueChanged once, so the form's state reflects the initial values. attach also stores the
 * activity and container on the form; FormScriptable.prompt reads the stored activity.
 */
package com.alipay.android.mini.window;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.android.app.data.DataProcessor;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.mini.event.OnFormEventListener;
import com.alipay.android.mini.uielement.BaseElement;
import com.alipay.android.mini.uielement.IUIComponet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A form shown in the payment window itself: its elements one under another (layout
 * mini_activity_main).
 */
public abstract class AbstractUIForm extends IUIForm {

    protected AbstractUIForm(DataProcessor processor, OnFormEventListener listener, JSONObject json,
                             boolean fullScreen) {
        super(processor, listener, json, fullScreen);
    }

    @Override
    public void attach(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        // Clearing first means a second attach doesn't stack a second layout under the first.
        container.removeAllViews();
        // Inflated without attaching to the container and then added explicitly, so the
        // container's layout parameters still apply to it.
        View root = activity.getLayoutInflater().inflate(ResUtils.getLayoutId("mini_activity_main"),
                container, false);
        container.addView(root);
        ViewGroup content = (ViewGroup) root.findViewById(ResUtils.getId("mini_linBlocksConpent"));
        // Elements render in list order, each as a full change, into the layout's block area
        // rather than into the container itself.
        for (Object element : elements) {
            ((BaseElement) element).render(content, activity, true);
        }
        // Focus is requested only after every element has rendered, so each focusable element's
        // view already exists.
        for (Object element : elements) {
            if (((BaseElement) element).isFocusable()) {
                ((BaseElement) element).requestFocus();
            }
        }
        // Runs once after rendering and focus.
        onValueChanged();
    }

    /**
     * The form's elements that hold elements.
     */
    public List<IUIComponet> getComponents() {
        // Only top-level elements are checked, so components nested inside other components are
        // not returned; a form without components gives an empty list.
        List<IUIComponet> components = new ArrayList<IUIComponet>();
        for (Object element : elements) {
            if (element instanceof IUIComponet) {
                components.add((IUIComponet) element);
            }
        }
        return components;
    }
}
