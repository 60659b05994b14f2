/*
 * Gson fills each row from an answer's list by field name. Only getters exist, so a row is
 * read-only once parsed.
 */
package com.wowotuan.appfactory.dto;

/**
 * One row of the home list. type: 1 promotion, 2 boutique, 3 offer (an activity), 4 vote.
 */
public class SpecialGoodsDto {
	private String id;
	private int type;
	private String name;
	private String desc;
	private String img;
	/**
	 * price and showprice stay as the server's strings and are never parsed as numbers.
	 */
	private String price;
	private String showprice;
	/**
	 * The server's text, not a boolean, so compare it as a string.
	 */
	private String hasMedia;

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getImg() {
		return img;
	}

	public String getPrice() {
		return price;
	}

	public String getShowprice() {
		return showprice;
	}

	public String getHasMedia() {
		return hasMedia;
	}
}
