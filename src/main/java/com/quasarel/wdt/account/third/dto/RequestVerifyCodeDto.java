package com.quasarel.wdt.account.third.dto;

/**
 * Asks the server to send an SMS code to the phone; flag tells what the code is for ("2" find
 * password, "4" change the bound mobile number).
 */
public class RequestVerifyCodeDto {
	/**
	 * The field names are the request's JSON keys as Gson writes them. Unset fields are omitted.
	 */
	private String merchantid;
	private String phone;
	private String pid;
	private String sessionid;
	private String flag;

	public void setMerchantid(String merchantid) {
		this.merchantid = merchantid;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
