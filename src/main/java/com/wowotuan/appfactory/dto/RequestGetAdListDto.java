/*
 * Request body for GetAdList. Gson serializes its three write-only fields, so the field names are
 * the JSON key names the server sees.
 */
package com.wowotuan.appfactory.dto;

public class RequestGetAdListDto {
	private String merchantid;
	private String pid;
	private String sessionid;

	public void setMerchantid(String merchantid) {
		this.merchantid = merchantid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
}
