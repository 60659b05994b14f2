/*
 * Request with no fields beyond BaseRequest; getCmd names it "AdvertisingList".
 */
package com.quasarel.wdt.dataservice.request;

import android.content.Context;

public class AdvertisingListRequest extends BaseRequest {

	public AdvertisingListRequest(Context mContext) {
		super(mContext);
	}

	@Override
	public String getCmd() {
		return "AdvertisingList";
	}

}
