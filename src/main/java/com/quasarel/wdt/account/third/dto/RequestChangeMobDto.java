package com.quasarel.wdt.account.third.dto;

/**
 * Binds newphone to the account of phone, given the SMS code sent to newphone.
 */
public class RequestChangeMobDto {
	/**
	 * Gson sends these fields by name, so renaming one changes the request's keys. Fields left
	 * null are left out.
	 */
	private String merchantid;
	private String phone;
	private String newphone;
	private String pid;
	private String sessionid;
	private String smscode;
	private String verifycode;

	public void setMerchantid(String merchantid) {
		this.merchantid = merchantid;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setNewphone(String newphone) {
		this.newphone = newphone;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public void setSmscode(String smscode) {
		this.smscode = smscode;
	}

	public void setVerifycode(String verifycode) {
		this.verifycode = verifycode;
	}
}
