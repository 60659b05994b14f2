/*
 * Carries the merchant, pid and goods id of a getPtGoodsDetail request; callers fill it through
 * its setters.
 */
package com.quasarel.wdt.gooddetail.requestdto;

public class RequestPtGoodsDetailDto {
	private String merchantid;
	private String pid;
	private String goodsid;

	public void setMerchantid(String merchantid) {
		this.merchantid = merchantid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}
}
