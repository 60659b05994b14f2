package com.wowotuan.appfactory.dto;

import java.io.Serializable;

/**
 * One ad of the home banner. type names the screen a tap opens, parameterId the item it shows.
 */
public class AdItemDto implements Serializable {
	/**
	 * A fixed version, so a serialized copy still reads after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String type;
	private String parameterId;
	private String pic;

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getParameterId() {
		return parameterId;
	}

	public String getPic() {
		return pic;
	}
}
