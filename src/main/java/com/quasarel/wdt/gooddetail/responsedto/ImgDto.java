package com.quasarel.wdt.gooddetail.responsedto;

/**
 * One image of a detail's gallery.
 */
public class ImgDto {
	private String img;

	/**
	 * The image's address as the server gives it.
	 */
	public String getImg() {
		return img;
	}
}
