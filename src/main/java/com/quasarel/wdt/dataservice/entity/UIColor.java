/*
 * Gson model holding an android value, an ios value and a style list; it has no setters, so only
 * deserialization fills its fields.
 */
package com.quasarel.wdt.dataservice.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

public class UIColor {

	@Expose
	private String android;
	
	@Expose
	private String ios;
	
	@Expose
	private List<Style> styles;

	public String getAndroid() {
		return android;
	}

	public String getIos() {
		return ios;
	}

	public List<Style> getStyles() {
		return styles;
	}
}
