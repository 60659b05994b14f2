/*
 * UIComponent is a component that may carry an image URL, read from "image" in parseJson.
 * Rendering only sets its visibility from the visible flag and, when a URL exists, starts an
 * asynchronous load whose callback receives this component and the parent view group.
 */
package com.alipay.android.mini.uielement;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.android.app.util.ResUtils;
import com.alipay.android.mini.util.UIPropUtil;

import org.json.JSONObject;

import unnamed.ComponentImageCallback;

/**
 * 组件对象
 */
public class UIComponent extends BaseComponent {

	private String imageUrl;

	protected UIComponent() {
	}

	@Override
	public void render(ViewGroup parent, Activity context, boolean fullChange) {
		// Hidden components use GONE, so they take up no layout space.
		setVisibility(visible ? View.VISIBLE : View.GONE);

		if (!TextUtils.isEmpty(imageUrl)) {
			UIPropUtil.loadImage(imageUrl, new ComponentImageCallback(this, parent));
		}
	}

	@Override
	protected int getComponentLayoutId() {
		return ResUtils.getLayout("mini_ui_component");
	}

	@Override
	public void parseJson(JSONObject json) {
		super.parseJson(json);

		if (json.has("image")) {
			imageUrl = json.optString("image");
		}
	}

	@Override
	public void dispose() {
		super.dispose();
	}
}
