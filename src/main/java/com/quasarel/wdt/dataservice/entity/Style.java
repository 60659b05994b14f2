/*
 * Holds a style id; Configs.getStyle returns the first style's id.
 */
package com.quasarel.wdt.dataservice.entity;

import com.google.gson.annotations.Expose;

public class Style {
	@Expose
	private String id;

	public String getId() {
		return id;
	}
}
