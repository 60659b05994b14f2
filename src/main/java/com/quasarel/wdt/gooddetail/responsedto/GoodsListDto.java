package com.quasarel.wdt.gooddetail.responsedto;

import java.util.List;

/**
 * A page of goods, the tags when asked for, and p: the next page, empty after the last one.
 */
public class GoodsListDto {
	private List<NormalGoodsDto> gbs;
	private List<TagDto> tags;
	/**
	 * A string as the server sends it. Paging stops when it is empty.
	 */
	private String p;

	public List<NormalGoodsDto> getGbs() {
		return gbs;
	}

	public List<TagDto> getTags() {
		return tags;
	}

	public String getP() {
		return p;
	}
}
