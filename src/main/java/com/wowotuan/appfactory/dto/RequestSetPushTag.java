/*
 * Request body for SetPushTag. Gson posts location, merchantid and userid as JSON, and the answer
 * is only checked for ret.
 */
package com.wowotuan.appfactory.dto;

public class RequestSetPushTag {
	private String location;
	private String merchantid;
	private String userid;

	public void setLocation(String location) {
		this.location = location;
	}

	public void setMerchantid(String merchantid) {
		this.merchantid = merchantid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
