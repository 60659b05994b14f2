/*
 * Base of elements that contain other elements. render draws the component's own block layout,
 * then a title label when it has text, then each child into its own view. toJson merges the
 * children's values into the component's base JSON, and dispose disposes the children before
 * itself. ElementFactory fills elements while it parses the component's JSON.
 */
package com.alipay.android.mini.uielement;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.android.app.util.ResUtils;
import com.alipay.android.mini.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * An element that holds elements ("elements" in its JSON) and renders them into its own view.
 */
public abstract class BaseComponent extends BaseElement implements IUIComponet {

    /**
     * Raw list; the casts below require every entry to be a BaseElement, which ElementFactory's
     * createElements guarantees.
     */
    protected List elements = new ArrayList();

    protected BaseComponent() {
    }

    public List getElements() {
        return elements;
    }

    @Override
    protected int getLayoutId() {
        return getComponentLayoutId();
    }

    /**
     * Subclasses override this to use another layout; getLayoutId routes BaseElement.render
     * through it.
     */
    protected int getComponentLayoutId() {
        return ResUtils.getLayoutId("mini_ui_block");
    }

    /**
     * The title the component shows: its text.
     */
    public String getDefaultText() {
        return getText();
    }

    /**
     * Shows the component's title above its elements, unless hideTitle.
     */
    protected void bindTitle(ViewGroup titleGroup, Activity activity, boolean hideTitle) {
        // The title is inflated without attaching and then added, so it lands first in the group,
        // above the children rendered after it.
        if (!hideTitle) {
            TextView title = (TextView) activity.getLayoutInflater().inflate(
                    ResUtils.getLayoutId("mini_ui_label"), titleGroup, false);
            title.setText(getDefaultText());
            titleGroup.addView(title);
        }
    }

    @Override
    public void render(ViewGroup parent, Activity context, boolean fullChange) {
        // super.render inflates and binds the component's own view; getView is null before this
        // call.
        super.render(parent, context, fullChange);
        // The title is hidden when the text is null or empty.
        bindTitle((ViewGroup) getView(), context, TextUtils.isEmpty(getDefaultText()));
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
            // Each child's values are merged into the component's object, so a component submits
            // its children's fields in one flat JSON object.
            JsonUtil.merge(json, ((BaseElement) element).toJson());
        }
        return json;
    }

    @Override
    public void dispose() {
        // Children are disposed first, while the component still holds them.
        for (Object element : elements) {
            ((BaseElement) element).dispose();
        }
        super.dispose();
    }
}
