package com.quasarel.wdt.dataservice.response;

import com.google.gson.annotations.Expose;
import com.quasarel.wdt.dataservice.entity.Dish;

import java.util.List;

/**
 * A page of a vendor's dishes; p is the next page, empty after the last one.
 */
public class DishesResponse extends BaseResponse {
	@Expose
	private String p;
	/**
	 * Gson matches the JSON key to this field's name, so renaming the field changes what is read.
	 */
	@Expose
	private List<Dish> dishs;

	public String getP() {
		return p;
	}

	public List<Dish> getDishs() {
		return dishs;
	}
}
