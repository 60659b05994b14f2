package com.wowotuan.appfactory.dto;

/**
 * The city a position lies in.
 */
public class CityLocationDto {
	/**
	 * Filled by Gson from GetCityLocation's answer; null when the answer lacks it.
	 */
	private String cityname;

	public String getCityname() {
		return cityname;
	}
}
