/*
 * Request body for GetCityLocation. Gson turns its pid and location fields into the posted JSON.
 */
package com.wowotuan.appfactory.dto;

public class RequestCityLocationDto {
	private String pid;
	private String location;

	public void setPid(String pid) {
		this.pid = pid;
	}

	/**
	 * "lon,lat"
	 */
	public void setLocation(String location) {
		this.location = location;
	}
}
