/*
 * Holds the home list's rows, which Gson fills from the GetMainContentList answer.
 */
package com.wowotuan.appfactory.dto;

import java.util.List;

public class MainContentListDto {
	private List<SpecialGoodsDto> list;

	public List<SpecialGoodsDto> getList() {
		return list;
	}
}
