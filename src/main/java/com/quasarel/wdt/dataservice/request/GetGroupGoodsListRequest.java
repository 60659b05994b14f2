/*
 * Group goods request carrying vendorid, type, location, p and lo through setters; unset fields
 * stay null.
 */
package com.quasarel.wdt.dataservice.request;

import android.content.Context;

import com.google.gson.annotations.Expose;

public class GetGroupGoodsListRequest extends BaseRequest {

	@Expose
	private String vendorid;
	/**
	 * This type field is the only one GetDishListRequest lacks.
	 */
	@Expose
	private String type;
	@Expose
	private String location;
	@Expose
	private String p;
	@Expose
	private String lo;

	public GetGroupGoodsListRequest(Context mContext) {
		super(mContext);
	}

	public void setVendorid(String vendorid) {
		this.vendorid = vendorid;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setP(String p) {
		this.p = p;
	}

	public void setLo(String lo) {
		this.lo = lo;
	}

}
