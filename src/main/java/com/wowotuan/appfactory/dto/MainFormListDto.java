/*
 * Wraps a list of SpecialGoodsDto rows, which can only be read back through getList.
 */
package com.wowotuan.appfactory.dto;

import java.util.List;

public class MainFormListDto {
	private List<SpecialGoodsDto> list;

	public List<SpecialGoodsDto> getList() {
		return list;
	}
}
