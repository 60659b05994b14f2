package com.quasarel.wdt.gooddetail.responsedto;

import java.io.Serializable;

/**
 * What the order form needs to order a goods item: the server's order number, the goods' name, its unit
 * price (yuan) and the stock left.
 */
public class GoodsOrderInfoDto implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ordernum;
	private String goodsname;
	/**
	 * Price and quantity stay strings as the server sends them, so parse them before any
	 * arithmetic.
	 */
	private String price;
	private String quantity;

	public String getOrdernum() {
		return ordernum;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public String getPrice() {
		return price;
	}

	public String getQuantity() {
		return quantity;
	}
}
