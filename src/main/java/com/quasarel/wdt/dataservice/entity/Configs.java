package com.quasarel.wdt.dataservice.entity;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The merchant's app config, read from the JSON that ConfigResponse caches.
 */
public class Configs {
	@SerializedName("toolbar")
	private List<Toolbar> toolbars;
	@SerializedName("style")
	private List<Style> styles;
	private UIColor color;
	private List<Share> shares;
	private String brandname;

	/**
	 * The theme colour of title bars and marks.
	 */
	public int getBgColor() {
		// color must be set to a string Color.parseColor reads, such as "#RRGGBB". Anything else
		// throws.
		return Color.parseColor(color.getAndroid());
	}

	/**
	 * The app's layout style: "1" puts the city button in the home title.
	 */
	public String getStyle() {
		// Only the first style counts. With no styles this gives "", never null.
		return styles == null || styles.isEmpty() ? "" : styles.get(0).getId();
	}

	public List<Toolbar> getToolbars() {
		return toolbars;
	}

	public List<Share> getShares() {
		return shares;
	}

	public String getBrandname() {
		return brandname;
	}
}
