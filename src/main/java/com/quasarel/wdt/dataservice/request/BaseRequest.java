package com.quasarel.wdt.dataservice.request;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.quasarel.wdt.R;

/**
 * A data-service request: names its command and sends the merchant with its own @Expose fields.
 */
public class BaseRequest {
	@Expose
	protected String merchantid;
	@Expose
	protected String pid;

	public BaseRequest(Context mContext) {
		// Both values come from string resources, so each build sends its own merchant.
		merchantid = mContext.getString(R.string.merchantid);
		pid = mContext.getString(R.string.pid);
	}

	/**
	 * Subclasses name their command; this base gives none.
	 */
	public String getCmd() {
		return null;
	}
}
