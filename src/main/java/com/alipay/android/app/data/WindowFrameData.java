/*
 * A window frame carrying a name, id, payload and action list, plus string attribute and property
 * maps and a cache map. parse sets the window type from the "win" object, and isDefaultType
 * reports whether that type is 1. dispose empties the maps and drops most references.
 */
package com.alipay.android.app.data;

import android.text.TextUtils;

import com.alipay.android.app.net.Request;
import com.alipay.android.app.net.Response;
import com.alipay.android.lib.plusin.ui.WindowData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WindowFrameData extends WindowData {

	private String name;

	private int windowId;

	private JSONObject payload;

	private JSONArray actions;

	private int windowType;

	private Map<String, String> attributes = new HashMap<String, String>();
	
	private Map<String, String> properties = new HashMap<String, String>();

	private Map cache;

	public WindowFrameData(Request request, Response response, String name,
			int windowId, JSONObject payload, JSONArray actions) {
		super(request, response);
		this.name = name;
		this.windowId = windowId;
		this.payload = payload;
		this.actions = actions;
		cache = new HashMap();
	}

	@Override
	public String getName() {
		return name;
	}
	
	public String getProperty ( String key  ){
		if ( properties.containsKey(key)){
			return properties.get(key);
		}
		return null;		
	}

	/**
	 * An empty key is ignored. An empty or null value removes a key that is already present, but
	 * for an absent key it is stored as given, so "" or null can enter the map.
	 */
	public void setAttribute(String key, String value) {
		if (!TextUtils.isEmpty(key)) {
			if (TextUtils.isEmpty(value) && attributes.containsKey(key)) {
				attributes.remove(key);
				return;
			}

			attributes.put(key, value);
		}
	}

	@Override
	public void parse(JSONObject jsonObject) {
		super.parse(jsonObject);
		// Without a "win" key the window type is left unchanged. It is 0 before any successful
		// parse, so isDefaultType is then false.
		if (jsonObject == null || !jsonObject.has("win")) {
			return;
		}

		setPartialUpdate(false);

		JSONObject object = jsonObject.optJSONObject("win");
		// A missing or "default" type gives 1 and "transparent_dialog" gives 2, both compared
		// ignoring case; any other string gives 3.
		String type = object.optString("type");
		if (TextUtils.isEmpty(type) || "default".equalsIgnoreCase(type)) {
			windowType = 1;
		} else if ("transparent_dialog".equalsIgnoreCase(type)) {
			windowType = 2;
		} else {
			windowType = 3;
		}
	}

	public int getWindowId() {
		return windowId;
	}
	
	public void setProperty(String key , String value){
		if ( !TextUtils.isEmpty(key)){
			if ( TextUtils.isEmpty(value) && properties.containsKey(key)){
				properties.remove(key);
				return;
			}
			
			properties.put(key, value);
		}
	}

	public JSONObject getPayload() {
		return payload;
	}

	@Override
	public int getWindowType() {
		return windowType;
	}

	/**
	 * Afterwards attributes and cache are null, so getAttributes and getCache return null and
	 * setAttribute would fail. properties is emptied but kept.
	 */
	@Override
	public void dispose() {
		super.dispose();
		cache.clear();
		attributes.clear();
		properties.clear();
		attributes = null;
		cache = null;
		actions = null;
		payload = null;
		name = null;
	}

	@Override
	public boolean isDefaultType() {
		return windowType == 1;
	}

	public Map getCache() {
		return cache;
	}

	public JSONArray getActions() {
		return actions;
	}

	public Map getAttributes() {
		return attributes;
	}
}
