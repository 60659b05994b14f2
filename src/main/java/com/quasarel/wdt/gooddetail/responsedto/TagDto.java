package com.quasarel.wdt.gooddetail.responsedto;

/**
 * A tag the goods list can be filtered by.
 */
public class TagDto {
	private String id;
	private String name;
}
