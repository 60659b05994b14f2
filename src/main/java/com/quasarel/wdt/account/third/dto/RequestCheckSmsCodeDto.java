package com.quasarel.wdt.account.third.dto;

/**
 * Has the server check the SMS code sent to the phone for the flag.
 */
public class RequestCheckSmsCodeDto extends RequestVerifyCodeDto {
	/**
	 * Gson writes these alongside the inherited fields, phone and flag included.
	 */
	private String smscode;
	private String verifycode;

	public void setSmscode(String smscode) {
		this.smscode = smscode;
	}

	public void setVerifycode(String verifycode) {
		this.verifycode = verifycode;
	}
}
