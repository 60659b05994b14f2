/*
 * UIIcon shows an image taken from getImage(), falling back to the string form of the value. A URL
 * starting with "net" gets a time query parameter, so each load requests a distinct URL. The
 * "filter" string from JSON is stored and exposed through a static getter for the load callback.
 * Clicks are wired only when an action or event action exists.
 */
package com.alipay.android.mini.uielement;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alipay.android.app.util.ResUtils;
import com.alipay.android.mini.util.UIPropUtil;

import org.json.JSONObject;

import unnamed.IconClickListener;
import unnamed.IconLoadCallback;

/**
 * 图标对象
 */
public class UIIcon extends BaseElement {

	private View view;

	private String filter;

	protected UIIcon() {
		super();
	}

	@Override
	protected void attachView(Activity context, View imgView) {
		this.view = imgView;

		loadImage();
	}

	private void loadImage() {
		// 加载图标
		String imageUrl = getImage();
		if (TextUtils.isEmpty(imageUrl)) {
			if (getValue() != null) {
				imageUrl = getValue().toString();
			}
		}

		if (!TextUtils.isEmpty(imageUrl)) {
			ImageView img = (ImageView) view;

			String url = imageUrl;
			// 加戳
			if (!url.startsWith("local") && url.startsWith("net")) {
				if (url.contains("?"))
					url += "&time=" + System.currentTimeMillis();
				else
					url += "?time=" + System.currentTimeMillis();
			}

			UIPropUtil.loadImageInto(url, img, new IconLoadCallback(this, img));
		}
	}

	/**
	 * A static hook that lets helper classes rerun the load, for example to retry.
	 */
	public static void triggerLoad(UIIcon icon) {
		icon.loadImage();
	}

	public static String getFilter(UIIcon obj) {
		return obj.filter;
	}

	@Override
	protected int getLayoutId() {
		return ResUtils.getLayout("mini_ui_image");
	}

	@Override
	protected void setupClickListener() {
		// Nothing is wired before a view has been attached.
		if (view == null)
			return;

		if (getEventAction() != null || action != null) {
			setClickHandler(new IconClickListener(this));
			view.setOnClickListener(clickListener);
		}
	}

	@Override
	public void parseJson(JSONObject json) {
		super.parseJson(json);

		// 图片过滤器
		if (json.has("filter")) {
			filter = json.optString("filter");
		}

	}

	@Override
	public int getViewId() {
		ElementFactory.ensureViewId(view);
		return view != null ? view.getId() : 0;
	}

	@Override
	public JSONObject toJson() {
		return getBaseJson();
	}

	@Override
	public void dispose() {
		super.dispose();

		view = null;
	}
}
