package com.wowotuan.appfactory.dto;

import java.io.Serializable;

/**
 * A city the merchant serves. py is its pinyin ("quanguo" for the whole country), nameIndex the
 * letter group it is listed under.
 */
public class CityDto implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String nameIndex;
	/**
	 * py has no setter, so a city built through the setters keeps py null.
	 */
	private String py;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameIndex() {
		return nameIndex;
	}

	public void setNameIndex(String nameIndex) {
		this.nameIndex = nameIndex;
	}

	public String getPy() {
		return py;
	}
}
