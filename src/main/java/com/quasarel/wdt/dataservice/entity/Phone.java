/*
 * Wraps one phone number; its @Expose field survives an expose-only Gson.
 */
package com.quasarel.wdt.dataservice.entity;

import com.google.gson.annotations.Expose;

/**
 * A phone number to call.
 */
public class Phone {
	@Expose
	private String phone;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
