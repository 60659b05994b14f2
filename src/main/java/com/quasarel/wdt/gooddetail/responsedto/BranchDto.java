package com.quasarel.wdt.gooddetail.responsedto;

/**
 * A branch that sells a goods item, with its phone.
 */
public class BranchDto {
	private String name;
	private String phone;

	public String getName() {
		return name;
	}

	/**
	 * The number SubbranchCallDialog dials. It also shows it after the name on the button.
	 */
	public String getPhone() {
		return phone;
	}
}
