/*
 * Carries the city, goods, merchant, session and pid values of a goods-info request. Each field
 * can only be set through its setter, and any field left unset stays null.
 */
package com.quasarel.wdt.gooddetail.requestdto;

public class RequestGetgoodsinfoDto {
	private String cityid;
	private String goodsid;
	private String merchantid;
	private String sessionid;
	private String pid;

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public void setMerchantid(String merchantid) {
		this.merchantid = merchantid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
