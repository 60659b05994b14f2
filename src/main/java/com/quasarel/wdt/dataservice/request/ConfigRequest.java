/*
 * Config request whose extra field special is always "1"; getCmd names it "Configs".
 */
package com.quasarel.wdt.dataservice.request;

import android.content.Context;

import com.google.gson.annotations.Expose;

public class ConfigRequest extends BaseRequest {

	@Expose
	protected String special = "1";

	public ConfigRequest(Context mContext) {
		super(mContext);
	}

	@Override
	public String getCmd() {
		return "Configs";
	}

}
