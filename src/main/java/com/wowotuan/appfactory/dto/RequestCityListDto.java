/*
 * Request body for GetCityList. Gson writes its merchantid and pid fields as the JSON keys.
 */
package com.wowotuan.appfactory.dto;

public class RequestCityListDto {
	private String merchantid;
	private String pid;

	public void setMerchantid(String merchantid) {
		this.merchantid = merchantid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
