package com.wowotuan.appfactory.dto;

import java.util.List;

/**
 * The merchant's cities, and the address its app is downloaded from.
 */
public class CityListDto {
	private String appurl;
	/**
	 * Filled by Gson from GetCityList's answer; null when the answer has no citys.
	 */
	private List<CityDto> citys;

	public String getAppurl() {
		return appurl;
	}

	public List<CityDto> getCitys() {
		return citys;
	}
}
