/*
 * Builds the body of the "push" command: the base merchant fields plus the stored push token and
 * the chosen city id. Both are read from shared preferences with "" as the default.
 */
package com.quasarel.wdt.dataservice.request;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.quasarel.wdt.publicresource.util.Config;
import com.wowotuan.appfactory.utility.Util;

/**
 * Registers the device's push token with the city it follows.
 */
public class PushRequest extends BaseRequest {
	@Expose
	private String token;
	@Expose
	private String cityid;

	public PushRequest(Context mContext) {
		super(mContext);
		token = Util.getStringFromShares(mContext, "prefs_str_token_xg", "");
		cityid = Util.getStringFromShares(mContext, Config.PREFS_CHOICE_CITY_ID, "");
	}

	@Override
	public String getCmd() {
		return "push";
	}
}
