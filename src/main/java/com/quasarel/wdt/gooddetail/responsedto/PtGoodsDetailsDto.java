package com.quasarel.wdt.gooddetail.responsedto;

import java.util.List;

/**
 * A goods item. goodproperty "1": it can be bought; goodtype "1": a voucher used in store between
 * the xiaofei times, else goods delivered as delivertype's bits say (1 by post to deliverscope, 2
 * picked up in store); flag "1": sold out.
 */
public class PtGoodsDetailsDto {
	/**
	 * Every flag and number here is a string, so compare values like "1" with equals, not ==.
	 */
	private String quantity;
	private String goodproperty;
	private String goodtype;
	private String xiaofeistarttime;
	private String xiaofeiendtime;
	private String deliverscope;
	/**
	 * A bit set held as text, so parse it to an int before testing bits. For example, "3" is 1 |
	 * 2: by post and picked up in store.
	 */
	private String delivertype;
	private String flag;
	private String goodsname;
	private String goodsdesc;
	private String showprice;
	private String price;
	private String starttime;
	private String endtime;
	private String richdesc;
	private List<ImgDto> imgs;
	private List<BranchDto> branchs;
	/**
	 * Each entry pairs a delivery key with its text. It is only set here, never read.
	 */
	private List<KeyValueDto> deliveryType;

	public String getQuantity() {
		return quantity;
	}

	public String getGoodproperty() {
		return goodproperty;
	}

	public String getGoodtype() {
		return goodtype;
	}

	public String getXiaofeistarttime() {
		return xiaofeistarttime;
	}

	public String getXiaofeiendtime() {
		return xiaofeiendtime;
	}

	public String getDeliverscope() {
		return deliverscope;
	}

	public String getDelivertype() {
		return delivertype;
	}

	public String getFlag() {
		return flag;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public String getGoodsdesc() {
		return goodsdesc;
	}

	public String getShowprice() {
		return showprice;
	}

	public String getPrice() {
		return price;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getRichdesc() {
		return richdesc;
	}

	public List<ImgDto> getImgs() {
		return imgs;
	}

	public List<BranchDto> getBranchs() {
		return branchs;
	}

	public void setDeliveryType(List<KeyValueDto> deliveryType) {
		this.deliveryType = deliveryType;
	}
}
