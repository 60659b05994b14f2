/*
 * Carries one dish of a vendor's list as Gson fills it. The @Expose marks let a Gson that skips
 * unmarked fields, such as RequestManager's, still read each field.
 */
package com.quasarel.wdt.dataservice.entity;

import com.google.gson.annotations.Expose;

/**
 * A dish of a vendor's list (getgoodslist).
 */
public class Dish {
	@Expose
	private String imgUrl;
	@Expose
	private String title;
	@Expose
	private String desc;
	@Expose
	private String price;
	@Expose
	private String firstprice;

	public String getImgUrl() {
		return imgUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getPrice() {
		return price;
	}

	public String getFirstprice() {
		return firstprice;
	}
}
