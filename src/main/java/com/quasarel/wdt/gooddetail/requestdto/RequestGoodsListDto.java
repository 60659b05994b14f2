package com.quasarel.wdt.gooddetail.requestdto;

/**
 * A page of the merchant's goods: page p, sort order and tag; isSend 1 asks for the tags too.
 * loadFromCache stays on the device: it lets the first page come from the copy kept last time.
 */
public class RequestGoodsListDto {
	/**
	 * The page number is carried as text.
	 */
	private String p;
	private String sort;
	private String tag;
	private String merchantid;
	private String pid;
	/**
	 * Because isSend is an int, an unset value is 0, not absent.
	 */
	private int isSend;
	/**
	 * transient keeps this field out of Gson's and Java's serialization, so it stays on the
	 * device.
	 */
	private transient boolean loadFromCache;

	public void setP(String p) {
		this.p = p;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setMerchantid(String merchantid) {
		this.merchantid = merchantid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setIsSend(int isSend) {
		this.isSend = isSend;
	}

	public void setLoadFromCache(boolean loadFromCache) {
		this.loadFromCache = loadFromCache;
	}

	public String getSort() {
		return sort;
	}

	public String getTag() {
		return tag;
	}

	public boolean isLoadFromCache() {
		return loadFromCache;
	}
}
