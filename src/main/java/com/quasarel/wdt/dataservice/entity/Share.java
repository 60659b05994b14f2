package com.quasarel.wdt.dataservice.entity;

import com.google.gson.annotations.Expose;

/**
 * A share channel of the config: flag "1" when it is on.
 */
public class Share {
	/**
	 * Any value other than "1", including null, leaves the channel off.
	 */
	@Expose
	private String flag;

	public String getFlag() {
		return flag;
	}
}
