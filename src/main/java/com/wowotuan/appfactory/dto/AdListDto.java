/*
 * Holds the home banner's ads as a list of AdItemDto.
 */
package com.wowotuan.appfactory.dto;

import java.util.List;

public class AdListDto {
	private List<AdItemDto> list;

	public List<AdItemDto> getList() {
		return list;
	}
}
