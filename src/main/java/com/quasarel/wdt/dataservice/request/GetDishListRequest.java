/*
 * Request for the "getgoodslist" command. The setters fill exposed fields for Gson to serialize,
 * and any field left unset stays null.
 */
package com.quasarel.wdt.dataservice.request;

import android.content.Context;

import com.google.gson.annotations.Expose;

public class GetDishListRequest extends BaseRequest {

	@Expose
	private String vendorid;
	@Expose
	private String location;
	/**
	 * p and lo are sent exactly as set, with no checking here.
	 */
	@Expose
	private String p;
	@Expose
	private String lo;

	public GetDishListRequest(Context mContext) {
		super(mContext);
	}

	public void setVendorid(String vendorid) {
		this.vendorid = vendorid;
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

	@Override
	public String getCmd() {
		return "getgoodslist";
	}

}
