/*
 * UICombox shows a Spinner with an optional label on its left. Its value is a JSONObject whose
 * keys become the spinner items and whose values are what gets submitted. attachLayout builds the
 * key list and a key → value map, and preselects the key that equals the element's text. toJson
 * writes the mapped value of the selected key under the element's name. It relies on attachLayout
 * having built the map first.
 */
package com.alipay.android.mini.uielement;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下拉框 <br>
 * 
 * label：下拉框左侧显示的文字信息；有则显示，无则不显示
 */
public class UICombox extends BaseElement {

	protected UICombox() {
	}

	private Spinner spinner;

	private String label;

	/**
	 * Key → string value, with keys holding the display order from json.keys() iteration.
	 */
	private Map options;
	private List keys;

	@Override
	protected int getLayoutId() {
		return ResUtils.getLayout("mini_ui_combobox");
	}

	@Override
	protected void attachView(Activity context, View view) {
		attachLayout(context, (LinearLayout) view);
	}

	protected void attachLayout(Activity context, LinearLayout parent) {
		spinner = (Spinner) parent.findViewById(ResUtils.getId("mini_combox_spinner"));

		TextView tv = (TextView) parent.findViewById(ResUtils.getId("mini_combox_label"));
		// An empty or missing label hides the TextView entirely.
		if (TextUtils.isEmpty(label)) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(label);
		}

		// The value must be a JSONObject or null, otherwise this cast throws.
		JSONObject json = (JSONObject) getValue();
		if (json != null) {
			options = new HashMap();
			keys = new ArrayList();

			String key;
			// The loop's update clause adds each key after the body maps it, keeping the list and
			// map in step: {"A":"1","B":"2"} gives keys [A, B] and options {A=1, B=2}.
			for (Iterator iterator = json.keys(); iterator.hasNext(); keys.add(key)) {
				key = (String) iterator.next();
				options.put(key, json.optString(key));
			}

			ArrayAdapter adapter = new ArrayAdapter(context, ResUtils.getLayout("mini_ui_label"), keys);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			// Only an exact match on a key selects it; otherwise the spinner keeps its default
			// selection.
			if (keys.contains(getText())) {
				spinner.setSelection(keys.indexOf(getText()));
			}
		}
	}

	@Override
	public void parseJson(JSONObject json) {
		super.parseJson(json);
		if (json.has("label")) {
			label = json.optString("label");
		}
	}

	@Override
	public int getViewId() {
		ElementFactory.ensureViewId(spinner);
		return spinner != null ? spinner.getId() : 0;
	}

	@Override
	public void dispose() {
		super.dispose();

		spinner = null;
		label = null;
	}

	@Override
	public JSONObject toJson() {
		JSONObject ret = getBaseJson();

		if (ret != null) {
			try {
				// Submits the value mapped to the selected key, not the displayed key.
				ret.put(getName(), options.get(spinner.getSelectedItem()));
			} catch (JSONException e) {
				LogUtils.printException(e);
			}
		}

		return ret;
	}

}
