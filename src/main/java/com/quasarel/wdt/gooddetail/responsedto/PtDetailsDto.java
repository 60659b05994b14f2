package com.quasarel.wdt.gooddetail.responsedto;

import com.quasarel.wdt.dataservice.entity.Phone;

import java.util.List;

/**
 * An activity (promotion): its texts, images, rich HTML description and the phones to call.
 */
public class PtDetailsDto {
	private String name;
	private String desc;
	private String date;
	private String richdesc;
	private List<ImgDto> imgs;
	/**
	 * CallDialog takes this list as it is. Each entry becomes a button that shows and dials its
	 * number.
	 */
	private List<Phone> phones;

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getDate() {
		return date;
	}

	public String getRichdesc() {
		return richdesc;
	}

	public List<ImgDto> getImgs() {
		return imgs;
	}

	public List<Phone> getPhones() {
		return phones;
	}
}
