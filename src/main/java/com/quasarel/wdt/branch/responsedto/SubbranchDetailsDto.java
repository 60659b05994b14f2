package com.quasarel.wdt.branch.responsedto;

import com.quasarel.wdt.gooddetail.responsedto.ImgDto;
import com.quasarel.wdt.gooddetail.responsedto.NormalGoodsDto;

import java.util.ArrayList;
import java.util.List;

/**
 * A branch (store): its name, video, phones, hours, traffic, description, address with its
 * location ("lon,lat"), website, goods and images. isappointment and istakeout are "1" when the
 * branch takes bookings or delivers.
 */
public class SubbranchDetailsDto {
	private String name;
	private String mediaUrl;
	private String mediaTitle;
	private String website;
	/**
	 * An ArrayList rather than a List, so it can go into an Intent as the map screen's "phones"
	 * extra.
	 */
	private ArrayList<PhoneDto> phones;
	private String address;
	private String businesshours;
	private String desc;
	private String traffic;
	/**
	 * These are strings, not booleans; compare them with "1" as text.
	 */
	private String isappointment;
	private String istakeout;
	/**
	 * Takeout and booking have their own phone lists, apart from phones.
	 */
	private List<PhoneDto> takeoutphones;
	private List<PhoneDto> appointphones;
	/**
	 * A single "lon,lat" string, longitude first.
	 */
	private String location;
	private List<NormalGoodsDto> gbs;
	private List<ImgDto> imgs;

	public String getName() {
		return name;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public String getMediaTitle() {
		return mediaTitle;
	}

	public String getWebsite() {
		return website;
	}

	public ArrayList<PhoneDto> getPhones() {
		return phones;
	}

	public String getAddress() {
		return address;
	}

	public String getBusinesshours() {
		return businesshours;
	}

	public String getDesc() {
		return desc;
	}

	public String getTraffic() {
		return traffic;
	}

	public String getIsappointment() {
		return isappointment;
	}

	public String getIstakeout() {
		return istakeout;
	}

	public List<PhoneDto> getTakeoutphones() {
		return takeoutphones;
	}

	public List<PhoneDto> getAppointphones() {
		return appointphones;
	}

	public String getLocation() {
		return location;
	}

	public List<NormalGoodsDto> getGbs() {
		return gbs;
	}

	public List<ImgDto> getImgs() {
		return imgs;
	}
}
