/*
 * Title block whose value comes from either an image or a color. getValue starts an image load
 * with an ImageLoadCallback when an image is set, and otherwise makes the color string the value.
 * bindTitle is empty, so no title row is bound.
 */
package com.alipay.android.mini.uielement;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alipay.android.app.util.ResUtils;
import com.alipay.android.mini.util.UIPropUtil;

import org.json.JSONObject;

import unnamed.ImageLoadCallback;

public class UITitle extends BaseComponent {
    private String image;
    private String color;

    @Override
    public Object getValue() {
        // The image takes precedence; the returned value is whatever value holds at that moment,
        // unchanged by the load call.
        if (!TextUtils.isEmpty(image)) {
            
            UIPropUtil.loadImage(image, new ImageLoadCallback(this));
        } else if (!TextUtils.isEmpty(color)) {
            value = color;
        }
        
        return value;
    }

    @Override
    public String getDefaultText() {
        return "";
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if (jsonObject.has("image")) {
            image = jsonObject.optString("image");
        }
        if (jsonObject.has("color")) {
            color = jsonObject.optString("color");
        }
    }

    @Override
    protected int getLayoutId() {
        return ResUtils.getLayoutId("mini_ui_block");
    }

    @Override
    protected void bindTitle(ViewGroup titleGroup, Activity activity, boolean hideTitle) {
    }
}
