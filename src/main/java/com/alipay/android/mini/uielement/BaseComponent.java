package com.alipay.android.mini.uielement;

import android.app.Activity;
import android.view.ViewGroup;

import com.alipay.android.mini.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * An element that holds elements ("elements" in its JSON) and renders them into its own view.
 */
public abstract class BaseComponent extends BaseElement implements IUIComponet {

    protected List elements = new ArrayList();

    protected BaseComponent() {
    }

    public List getElements() {
        return elements;
    }

    @Override
    public void render(ViewGroup parent, Activity context, boolean fullChange) {
        super.render(parent, context, fullChange);
        for (Object element : elements) {
            ((BaseElement) element).render((ViewGroup) getView(), context, fullChange);
        }
    }

    /**
     * Its elements' values.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = getBaseJson();
        for (Object element : elements) {
            JsonUtil.merge(json, ((BaseElement) element).toJson());
        }
        return json;
    }

    @Override
    public void dispose() {
        for (Object element : elements) {
            ((BaseElement) element).dispose();
        }
        super.dispose();
    }
}
