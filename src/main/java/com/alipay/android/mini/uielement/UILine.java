/*
 * Shows a line whose view, when an image is named, gets that image through an asynchronous
 * callback. The line reports no view id and serializes to null.
 */
package com.alipay.android.mini.uielement;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.alipay.android.app.util.ResUtils;
import com.alipay.android.mini.util.UIPropUtil;

import org.json.JSONObject;

import unnamed.LineImageCallback;

public class UILine extends BaseElement {

    @Override
    protected void applyView(Activity context, View view) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // Applies to SDK levels above Honeycomb and switches the view to software rendering.
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        if (!TextUtils.isEmpty(getImage())) {
            // The callback gets both the element and its view, so it can apply the image once
            // loaded.
            UIPropUtil.loadImage(getImage(), new LineImageCallback(this, view));
        }
    }

    @Override
    protected int getLayoutId() {
        return ResUtils.getLayoutId("mini_ui_line");
    }

    @Override
    public int getViewId() {
        // Always 0, since a line has no addressable view.
        return 0;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
