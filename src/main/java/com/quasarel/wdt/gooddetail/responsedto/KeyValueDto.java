/*
 * Holds a key/value pair; PtGoodsDetailsDto keeps a list of them as its deliveryType.
 */
package com.quasarel.wdt.gooddetail.responsedto;

public class KeyValueDto {
	private String key;
	private String value;

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
