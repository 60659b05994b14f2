/*
 * Carries the merchant, pid and id of a getPtDetail request; callers fill it through its setters.
 */
package com.quasarel.wdt.gooddetail.requestdto;

public class RequestPtDetailsDto {
	private String merchantid;
	private String pid;
	private String id;

	public void setMerchantid(String merchantid) {
		this.merchantid = merchantid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setId(String id) {
		this.id = id;
	}
}
